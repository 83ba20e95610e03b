/*
 * Listing model for Categoria records in three columns. The third passes getTipoCategoriaProduto
 * through as returned, so that object decides the text shown.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Categoria;

public class TableModelCategoria extends TableModelLista<Categoria> {

	private static final long serialVersionUID = 1L;

	public TableModelCategoria() {
		super("Código", "Nome", "Tipo");
	}

	@Override
	protected Object valor(Categoria c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return c.getNome();
		default: return c.getTipoCategoriaProduto();
		}
	}
}
