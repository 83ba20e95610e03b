/*
 * Three production states, PENDENTE, EM_PRODUCAO and FINALIZADO, carrying no data.
 */
package br.com.galrivik.model;

public enum StatusProducao {

	PENDENTE, EM_PRODUCAO, FINALIZADO
}
