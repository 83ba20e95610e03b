/*
 * Two cheque states, PENDENTE and LIQUIDADO, with no extra data.
 */
package br.com.galrivik.model;

public enum StatusCheque {

	PENDENTE, LIQUIDADO
}
