/*
 * Two constants, FISICA and JURIDICA, with no data or behaviour.
 */
package br.com.galrivik.model;

public enum TipoPassoa {

	FISICA, JURIDICA
}
