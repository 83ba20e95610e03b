/*
 * Lists accounts payable from ContasPagar.filtrados, drawn by TableRenderContaPagar, and loads the
 * first result as soon as the panel is created.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.ContaPagar;
import br.com.galrivik.repository.ContasPagar;
import br.com.galrivik.tableRenderer.TableRenderContaPagar;
import br.com.galrivik.tablemodel.TableModelContasPagar;

import java.util.List;

public class PanelContasPagar extends PanelLista<ContaPagar> {

	private static final long serialVersionUID = 1L;

	private final ContasPagar contasPagar = new ContasPagar();

	public PanelContasPagar() {
		super("Contas a pagar", new TableModelContasPagar(), new TableRenderContaPagar());
		pesquisar();
	}

	@Override
	protected List<ContaPagar> buscar(String texto) {
		return contasPagar.filtrados(texto);
	}
}
