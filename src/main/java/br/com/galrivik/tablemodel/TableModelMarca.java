/*
 * Listing model for Marca records in two columns, code and name, built on TableModelLista.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Marca;

public class TableModelMarca extends TableModelLista<Marca> {

	private static final long serialVersionUID = 1L;

	public TableModelMarca() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(Marca m, int coluna) {
		switch (coluna) {
		case 0: return m.getId();
		default: return m.getNome();
		}
	}
}
