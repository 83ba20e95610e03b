/*
 * Table model for products with eight columns. It maps each column index to a product getter and
 * passes the sale value and the active flag through the inherited moeda and simNao helpers.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Produto;

public class TableModelProduto extends TableModelLista<Produto> {

	private static final long serialVersionUID = 1L;

	public TableModelProduto() {
		super("Código", "Nome", "Detalhes", "Unidade", "Estoque", "Expositor", "Valor", "Ativo");
	}

	/**
	 * Subclasses can pass their own headers here, but valor still reads them in the column order
	 * below.
	 */
	protected TableModelProduto(String... colunas) {
		super(colunas);
	}

	public Produto getProduto(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(Produto p, int coluna) {
		switch (coluna) {
		case 0: return p.getCodigo();
		case 1: return p.getNome();
		case 2: return p.getDetalhes();
		case 3: return p.getUnidade();
		case 4: return p.getEstoqueTotal();
		case 5: return p.getEstoqueFiscalTotal();
		case 6: return moeda(p.getValorDesejavelVenda());
		// Column 7, Ativo, and any higher index land here.
		default: return simNao(p.getAtivo());
		}
	}
}
