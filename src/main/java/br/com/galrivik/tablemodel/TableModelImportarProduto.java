package br.com.galrivik.tablemodel;

/**
 * Produtos da busca (BuscaProduto), com as colunas da aba de produtos.
 */
public class TableModelImportarProduto extends TableModelProduto {

	/**
	 * Adds nothing; the rows, headers and getProduto come from TableModelProduto.
	 */
	private static final long serialVersionUID = 1L;
}
