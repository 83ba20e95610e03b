/*
 * Lists mobile sale headers under the heading Caixas Mobile: each search text goes to
 * VendasCabecalhoMobile.filtrados, shown through the mobile sales model and renderer.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.VendaCabecalhoMobile;
import br.com.galrivik.repository.VendasCabecalhoMobile;
import br.com.galrivik.tableRenderer.TableRenderConsultaVendasMobile;
import br.com.galrivik.tablemodel.TableModelConsultaVendaMobile;

import java.util.List;

public class PanelCaixaMobile extends PanelLista<VendaCabecalhoMobile> {

	private static final long serialVersionUID = 1L;

	private final VendasCabecalhoMobile vendasCabecalhoMobile = new VendasCabecalhoMobile();

	public PanelCaixaMobile() {
		super("Caixas Mobile", new TableModelConsultaVendaMobile(), new TableRenderConsultaVendasMobile());
		// Loads the rows once at creation; no form or buttons are added.
		pesquisar();
	}

	@Override
	protected List<VendaCabecalhoMobile> buscar(String texto) {
		return vendasCabecalhoMobile.filtrados(texto);
	}
}
