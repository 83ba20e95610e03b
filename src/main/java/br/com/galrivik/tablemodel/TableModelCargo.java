/*
 * Listing model for Cargo records in two columns, code and name, with rows and refresh handled by
 * TableModelLista.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Cargo;

public class TableModelCargo extends TableModelLista<Cargo> {

	private static final long serialVersionUID = 1L;

	public TableModelCargo() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(Cargo c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		default: return c.getNome();
		}
	}
}
