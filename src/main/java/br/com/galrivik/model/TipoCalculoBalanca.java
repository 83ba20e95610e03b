/*
 * Two constants, PRECO and PESO, with no data or behaviour.
 */
package br.com.galrivik.model;

public enum TipoCalculoBalanca {

	PRECO, PESO
}
