/*
 * Listing model for accounts payable with code, description, formatted due date and
 * currency-formatted amount.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.ContaPagar;

public class TableModelContasPagar extends TableModelLista<ContaPagar> {

	private static final long serialVersionUID = 1L;

	public TableModelContasPagar() {
		super("Código", "Descrição", "Vencimento", "Valor");
	}

	/**
	 * Returns null when the row is outside the list, such as -1 with no selection.
	 */
	public ContaPagar getContaPagar(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(ContaPagar c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return c.getDescricao();
		case 2: return data(c.getDataVencimento());
		default: return moeda(c.getValor());
		}
	}
}
