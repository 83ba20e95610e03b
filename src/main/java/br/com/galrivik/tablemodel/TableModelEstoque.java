package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Produto;

/** Produtos com as colunas de estoque; é um TableModelProduto para as cores do TableRenderProduto. */
public class TableModelEstoque extends TableModelProduto {

	private static final long serialVersionUID = 1L;

	/**
	 * Six headers; the switch below must keep the same order, starting with getCodigo at 0.
	 */
	public TableModelEstoque() {
		super("Código", "Nome", "Unidade", "Estoque", "Expositor", "Estoque desejável");
	}

	@Override
	protected Object valor(Produto p, int coluna) {
		switch (coluna) {
		case 0: return p.getCodigo();
		case 1: return p.getNome();
		case 2: return p.getUnidade();
		case 3: return p.getEstoqueTotal();
		// The Expositor header shows the fiscal stock total, as in TableModelProduto.
		case 4: return p.getEstoqueFiscalTotal();
		default: return p.getEstoqueDesejavel();
		}
	}
}
