/*
 * Read-only product stock list: the constructor fills it once, and each search passes the text
 * through PanelProduto.filtro before the product repository filters.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Produto;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.tableRenderer.TableRenderProduto;
import br.com.galrivik.tablemodel.TableModelEstoque;

import java.util.List;

public class PanelEstoque extends PanelLista<Produto> {

	private static final long serialVersionUID = 1L;

	private final Produtos produtos = new Produtos();

	public PanelEstoque() {
		super("Estoques", new TableModelEstoque(), new TableRenderProduto());
		pesquisar();
	}

	@Override
	protected List<Produto> buscar(String texto) {
		return produtos.filtrados(PanelProduto.filtro(texto));
	}
}
