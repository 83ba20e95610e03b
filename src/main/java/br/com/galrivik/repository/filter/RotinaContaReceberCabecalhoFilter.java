/*
 * Empty filter: nothing but the serial version is declared.
 */
package br.com.galrivik.repository.filter;

import java.io.Serializable;

public class RotinaContaReceberCabecalhoFilter implements Serializable {

	private static final long serialVersionUID = 1L;
}
