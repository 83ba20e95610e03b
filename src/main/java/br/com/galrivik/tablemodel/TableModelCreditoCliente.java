/*
 * Listing model for client credits, with the date and value formatted by the base helpers and the
 * linked sale's number.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.CreditoCliente;

public class TableModelCreditoCliente extends TableModelLista<CreditoCliente> {

	private static final long serialVersionUID = 1L;

	public TableModelCreditoCliente() {
		super("Código", "Data", "Cliente", "Venda", "Usuário", "Valor");
	}

	@Override
	protected Object valor(CreditoCliente c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return data(c.getData());
		case 2: return c.getCliente();
		// A credit without a linked sale shows null in the Venda column instead of throwing.
		case 3: return c.getVendaCabecalho() == null ? null : c.getVendaCabecalho().getId();
		case 4: return c.getUsuario();
		default: return moeda(c.getValor());
		}
	}
}
