/*
 * Listing model for Carga records in two columns, code and name, with rows and refresh handled by
 * TableModelLista.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Carga;

public class TableModelCarga extends TableModelLista<Carga> {

	private static final long serialVersionUID = 1L;

	public TableModelCarga() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(Carga c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		default: return c.getNome();
		}
	}
}
