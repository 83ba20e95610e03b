/*
 * Lists purchase detail rows: the constructor gives PanelLista the title, table model and renderer
 * and then runs the first search. buscar answers each search text with ComprasDetalhe.filtrados.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.CompraDetalhe;
import br.com.galrivik.repository.ComprasDetalhe;
import br.com.galrivik.tableRenderer.TableRenderProdutoCompra;
import br.com.galrivik.tablemodel.TableModelItensCompraDetalhada;

import java.util.List;

public class PanelConsultaCompra extends PanelLista<CompraDetalhe> {

	private static final long serialVersionUID = 1L;

	private final ComprasDetalhe comprasDetalhe = new ComprasDetalhe();

	public PanelConsultaCompra() {
		super("Compra", new TableModelItensCompraDetalhada(), new TableRenderProdutoCompra());
		pesquisar();
	}

	@Override
	protected List<CompraDetalhe> buscar(String texto) {
		return comprasDetalhe.filtrados(texto);
	}
}
