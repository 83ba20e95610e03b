/*
 * Lists CESTs: each search text goes to Cests.filtrados and rows are drawn by the default cell
 * renderer; cadastro is not called.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.repository.Cests;
import br.com.galrivik.tablemodel.TableModelCest;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelCest extends PanelLista<Cest> {

	private static final long serialVersionUID = 1L;

	private final Cests cests = new Cests();

	public PanelCest() {
		super("CEST's", new TableModelCest(), new DefaultTableCellRenderer());
		// Loads the rows once at creation.
		pesquisar();
	}

	@Override
	protected List<Cest> buscar(String texto) {
		return cests.filtrados(texto);
	}
}
