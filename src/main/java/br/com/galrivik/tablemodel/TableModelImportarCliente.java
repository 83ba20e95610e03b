package br.com.galrivik.tablemodel;

/**
 * Clientes da busca (BuscaCliente), com as colunas da aba de clientes.
 */
public class TableModelImportarCliente extends TableModelCliente {

	/**
	 * Adds nothing; the rows, headers and getCliente come from TableModelCliente.
	 */
	private static final long serialVersionUID = 1L;
}
