/*
 * Listing model for sale headers with number, date, client, status and total, where date and total
 * use the base formatting helpers.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.VendaCabecalho;

public class TableModelConsultaVenda extends TableModelLista<VendaCabecalho> {

	private static final long serialVersionUID = 1L;

	public TableModelConsultaVenda() {
		super("Número", "Data", "Cliente", "Status", "Valor total");
	}

	/**
	 * Returns null when the row is outside the list, such as -1 with no selection.
	 */
	public VendaCabecalho getVendaCabecalho(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(VendaCabecalho v, int coluna) {
		switch (coluna) {
		case 0: return v.getId();
		case 1: return data(v.getDataVenda());
		case 2: return v.getCliente();
		case 3: return v.getStatus();
		default: return moeda(v.getValorTotal());
		}
	}
}
