/*
 * Two-column table model for routes: column 0 shows the id, and every other index shows the name.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Rota;

public class TableModelRota extends TableModelLista<Rota> {

	private static final long serialVersionUID = 1L;

	public TableModelRota() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(Rota r, int coluna) {
		switch (coluna) {
		case 0: return r.getId();
		default: return r.getNome();
		}
	}
}
