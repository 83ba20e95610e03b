/*
 * Two-column table model for units: column 0 shows the id, and any other index shows the name.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Unidade;

public class TableModelUnidade extends TableModelLista<Unidade> {

	private static final long serialVersionUID = 1L;

	public TableModelUnidade() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(Unidade u, int coluna) {
		switch (coluna) {
		case 0: return u.getId();
		default: return u.getNome();
		}
	}
}
