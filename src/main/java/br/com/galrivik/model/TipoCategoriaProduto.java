/*
 * Three product category kinds, PRODUTO_ACABADO, MATERIA_PRIMA and SERVICO, with no data.
 */
package br.com.galrivik.model;

public enum TipoCategoriaProduto {

	PRODUTO_ACABADO, MATERIA_PRIMA, SERVICO
}
