/*
 * Listing model for cheques in six columns. Dates and amounts are formatted by the TableModelLista
 * helpers; the other fields are passed through as returned.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Cheque;

public class TableModelCheque extends TableModelLista<Cheque> {

	private static final long serialVersionUID = 1L;

	public TableModelCheque() {
		super("Código", "Número", "Cliente", "Vencimento", "Valor", "Status");
	}

	public Cheque getCheque(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(Cheque c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return c.getNumero();
		case 2: return c.getCliente();
		// A missing due date or amount shows as an empty string, not as null.
		case 3: return data(c.getDataVencimento());
		case 4: return moeda(c.getValor());
		default: return c.getStatusCheque();
		}
	}
}
