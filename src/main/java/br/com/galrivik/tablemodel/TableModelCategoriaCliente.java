/*
 * Listing model for client categories with code, name and discount percentage, which is shown as
 * the raw getDesconto value.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.CategoriaCliente;

public class TableModelCategoriaCliente extends TableModelLista<CategoriaCliente> {

	private static final long serialVersionUID = 1L;

	public TableModelCategoriaCliente() {
		super("Código", "Nome", "Desconto (%)");
	}

	/**
	 * Returns null for a row outside the list, such as -1 when nothing is selected, because
	 * getLinha checks the range.
	 */
	public CategoriaCliente getCategoriaCliente(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(CategoriaCliente c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return c.getNome();
		default: return c.getDesconto();
		}
	}
}
