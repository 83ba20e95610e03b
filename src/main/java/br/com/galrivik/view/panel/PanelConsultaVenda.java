/*
 * Lists sales found by VendasCabecalho.filtrados and adds an "Abrir venda" button whose action
 * opens a JanelaVenda window for the sale it is given. The first search runs when the panel is
 * built.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.repository.VendasCabecalho;
import br.com.galrivik.tableRenderer.TableRenderConsultaVendas;
import br.com.galrivik.tablemodel.TableModelConsultaVenda;
import br.com.galrivik.view.janela.JanelaVenda;

import java.util.List;

public class PanelConsultaVenda extends PanelLista<VendaCabecalho> {

	private static final long serialVersionUID = 1L;

	private final VendasCabecalho vendasCabecalho = new VendasCabecalho();

	public PanelConsultaVenda() {
		super("Vendas", new TableModelConsultaVenda(), new TableRenderConsultaVendas());
		botao("Abrir venda", v -> {
			JanelaVenda janela = new JanelaVenda(v, null, null);
			// A null reference component centres the window on the screen.
			janela.setLocationRelativeTo(null);
			janela.setVisible(true);
		});
		pesquisar();
	}

	@Override
	protected List<VendaCabecalho> buscar(String texto) {
		return vendasCabecalho.filtrados(texto);
	}
}
