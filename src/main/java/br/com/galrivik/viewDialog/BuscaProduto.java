/*
 * Product search built on DialogBusca with multiple selection. Each search turns the typed text
 * into a ProdutoFilter through PanelProduto and then adds the fixed conditions: active only, the
 * given category, and the stock and fiscal flags. The optional initial text is put in the field
 * before the first search runs.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.Categoria;
import br.com.galrivik.model.Produto;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.filter.ProdutoFilter;
import br.com.galrivik.tableRenderer.TableRenderImportaProduto;
import br.com.galrivik.tablemodel.TableModelImportarProduto;
import br.com.galrivik.view.panel.PanelLista;
import br.com.galrivik.view.panel.PanelProduto;

import java.util.List;

/**
 * Busca de produtos ativos (vários podem ser escolhidos); quem abre lê getProdutoSelecionado().
 * pesquisa: texto inicial; categoria: só dela; somenteComEstoque / somenteFiscais: só com saldo
 * físico / fiscal.
 */
public class BuscaProduto extends DialogBusca<Produto> {

	private static final long serialVersionUID = 1L;

	public BuscaProduto(String pesquisa, Categoria categoria, boolean somenteComEstoque, boolean somenteFiscais) {
		super("Buscar produto", new PanelLista<Produto>("Buscar produto", new TableModelImportarProduto(),
				new TableRenderImportaProduto()) {
			private static final long serialVersionUID = 1L;
			private final Produtos produtos = new Produtos();

			@Override
			protected List<Produto> buscar(String texto) {
				// A new filter is built on every search, so the fixed constructor options apply to
				// whatever text is typed later.
				ProdutoFilter filtro = PanelProduto.filtro(texto);
				filtro.setExibirSomenteAtivos(true);
				filtro.setCategoria(categoria);
				filtro.setExibirSomenteComEstoque(somenteComEstoque);
				filtro.setExibirSomenteFiscais(somenteFiscais);
				return produtos.filtrados(filtro);
			}
		}, true);
		// A null pesquisa leaves the search field as the panel created it.
		if (pesquisa != null) {
			getLista().getTfPesquisa().setText(pesquisa);
		}
		// The first search runs after the initial text is set, so the list opens already filtered
		// by it.
		getLista().pesquisar();
	}

	public List<Produto> getProdutoSelecionado() {
		return getSelecionados();
	}
}
