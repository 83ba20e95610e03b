/*
 * Table model for Pix charges: the superclass gets six column headers and asks valor for each cell
 * of a Pix row by column index.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.efi.Pix;

public class TableModelPix extends TableModelLista<Pix> {

	private static final long serialVersionUID = 1L;

	public TableModelPix() {
		super("Código", "Data", "Valor", "Status", "Quitado", "TxId");
	}

	@Override
	protected Object valor(Pix p, int coluna) {
		switch (coluna) {
		case 0: return p.getId();
		case 1: return data(p.getDataCriacao());
		case 2: return moeda(p.getValor());
		case 3: return p.getStatus();
		case 4: return simNao(p.isQuitado());
		// Column 5, the TxId, and any index past 5 fall here.
		default: return p.getTxId();
		}
	}
}
