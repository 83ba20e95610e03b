/*
 * Listing model for sent e-mail history, with the send date shown date-only by the base helper and
 * the recipient and sender as returned.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.HistoricoEnvioEmail;

public class TableModelHistoricoEnvioEmail extends TableModelLista<HistoricoEnvioEmail> {

	private static final long serialVersionUID = 1L;

	public TableModelHistoricoEnvioEmail() {
		super("Código", "Data de envio", "Destinatário", "Remetente");
	}

	@Override
	protected Object valor(HistoricoEnvioEmail h, int coluna) {
		switch (coluna) {
		case 0: return h.getId();
		case 1: return data(h.getDataEnvio());
		case 2: return h.getDestinatario();
		default: return h.getRemetente();
		}
	}
}
