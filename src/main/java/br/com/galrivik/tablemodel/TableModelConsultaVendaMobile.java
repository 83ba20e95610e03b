/*
 * Listing model for mobile sale headers with the same five columns and formatting as the desktop
 * sale consultation.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.VendaCabecalhoMobile;

public class TableModelConsultaVendaMobile extends TableModelLista<VendaCabecalhoMobile> {

	private static final long serialVersionUID = 1L;

	public TableModelConsultaVendaMobile() {
		super("Número", "Data", "Cliente", "Status", "Valor total");
	}

	/**
	 * Returns null when the row is outside the list, such as -1 with no selection.
	 */
	public VendaCabecalhoMobile getVendaCabecalhoMobile(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(VendaCabecalhoMobile v, int coluna) {
		switch (coluna) {
		case 0: return v.getId();
		case 1: return data(v.getDataVenda());
		case 2: return v.getCliente();
		case 3: return v.getStatus();
		default: return moeda(v.getValorTotal());
		}
	}
}
