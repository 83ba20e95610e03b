/*
 * Lists cheques: each search text goes to Cheques.filtrados and rows are drawn by
 * TableRenderCheques; cadastro is not called.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Cheque;
import br.com.galrivik.repository.Cheques;
import br.com.galrivik.tableRenderer.TableRenderCheques;
import br.com.galrivik.tablemodel.TableModelCheque;

import java.util.List;

public class PanelCheque extends PanelLista<Cheque> {

	private static final long serialVersionUID = 1L;

	private final Cheques cheques = new Cheques();

	public PanelCheque() {
		super("Cheques", new TableModelCheque(), new TableRenderCheques());
		// Loads the rows once at creation.
		pesquisar();
	}

	@Override
	protected List<Cheque> buscar(String texto) {
		return cheques.filtrados(texto);
	}
}
