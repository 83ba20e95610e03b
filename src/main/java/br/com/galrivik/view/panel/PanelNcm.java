/*
 * Read-only NCM list: the constructor fills it once, and each search passes the typed text to the
 * repository filter.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.repository.Ncms;
import br.com.galrivik.tablemodel.TableModelNcm;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelNcm extends PanelLista<Ncm> {

	private static final long serialVersionUID = 1L;

	private final Ncms ncms = new Ncms();

	public PanelNcm() {
		super("NCM's", new TableModelNcm(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Ncm> buscar(String texto) {
		return ncms.filtrados(texto);
	}
}
