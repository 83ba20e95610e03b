/*
 * Listing model for FluxoCaixa records in two columns, code and name, built on TableModelLista.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.FluxoCaixa;

public class TableModelFluxoCaixa extends TableModelLista<FluxoCaixa> {

	private static final long serialVersionUID = 1L;

	public TableModelFluxoCaixa() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(FluxoCaixa f, int coluna) {
		switch (coluna) {
		case 0: return f.getId();
		default: return f.getNome();
		}
	}
}
