package br.com.galrivik.view.panel;

import br.com.galrivik.model.Produto;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.filter.ProdutoFilter;
import br.com.galrivik.tableRenderer.TableRenderProduto;
import br.com.galrivik.tablemodel.TableModelProduto;

import java.util.ArrayList;
import java.util.List;

public class PanelProduto extends PanelLista<Produto> {

	private static final long serialVersionUID = 1L;

	private final Produtos produtos = new Produtos();

	public PanelProduto() {
		super("Produtos", new TableModelProduto(), new TableRenderProduto());
		botao("Excluir", p -> {
			if (confirmar("Excluir o produto " + p.getNome() + "?")) {
				produtos.remover(p);
			}
		});
		botao("Bloquear/Desbloquear", p -> {
			p.setAtivo(!Boolean.TRUE.equals(p.getAtivo()));
			produtos.bloquear(p);
		});
		botao("Copiar", p -> {
			Produto copia = produtos.porId(p.getId());
			copia.setProdutoLoteList(new ArrayList<>());
			copia.setProdutoComposicaoList(new ArrayList<>());
			produtos.copiar(copia);
		});
		pesquisar();
	}

	@Override
	protected List<Produto> buscar(String texto) {
		return produtos.filtrados(filtro(texto));
	}

	/** O texto procurado no código, referência, código de barras e nome. */
	public static ProdutoFilter filtro(String texto) {
		ProdutoFilter filtro = new ProdutoFilter();
		filtro.setCodigo(texto);
		filtro.setCodigoRef(texto);
		filtro.setCodigoBarras(texto);
		filtro.setNome(texto);
		return filtro;
	}
}
