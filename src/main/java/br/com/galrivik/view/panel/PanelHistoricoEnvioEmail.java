/*
 * Read-only history of sent e-mails, with no form or buttons: the constructor fills the table
 * once, and each search hands the text to the repository filter.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.HistoricoEnvioEmail;
import br.com.galrivik.repository.HistoricoEnvioEmails;
import br.com.galrivik.tablemodel.TableModelHistoricoEnvioEmail;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelHistoricoEnvioEmail extends PanelLista<HistoricoEnvioEmail> {

	private static final long serialVersionUID = 1L;

	private final HistoricoEnvioEmails historicoEnvioEmails = new HistoricoEnvioEmails();

	public PanelHistoricoEnvioEmail() {
		super("Histórico envio e-mail's", new TableModelHistoricoEnvioEmail(), new DefaultTableCellRenderer());
		// Fills the table at opening, while the search field is still empty.
		pesquisar();
	}

	@Override
	protected List<HistoricoEnvioEmail> buscar(String texto) {
		return historicoEnvioEmails.filtrados(texto);
	}
}
