/*
 * Listing model for purchase items, showing the product code, the product, the quantity and the
 * product's total stock.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.CompraDetalhe;

public class TableModelItensCompraDetalhada extends TableModelLista<CompraDetalhe> {

	private static final long serialVersionUID = 1L;

	public TableModelItensCompraDetalhada() {
		super("Código", "Produto", "Quantidade", "Estoque");
	}

	public CompraDetalhe getCompraDetalhe(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(CompraDetalhe d, int coluna) {
		switch (coluna) {
		// Three columns read from getProduto without a null check, so each row needs a product or
		// painting it throws.
		case 0: return d.getProduto().getCodigo();
		case 1: return d.getProduto();
		case 2: return d.getQuantidade();
		default: return d.getProduto().getEstoqueTotal();
		}
	}
}
