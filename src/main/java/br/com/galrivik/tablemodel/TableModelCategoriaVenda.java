/*
 * Listing model for CategoriaVenda records in two columns, code and name. Every column index after
 * 0 falls into the name branch.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.CategoriaVenda;

public class TableModelCategoriaVenda extends TableModelLista<CategoriaVenda> {

	private static final long serialVersionUID = 1L;

	public TableModelCategoriaVenda() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(CategoriaVenda c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		default: return c.getNome();
		}
	}
}
