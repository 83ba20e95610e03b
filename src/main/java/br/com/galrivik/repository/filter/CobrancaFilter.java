/*
 * Holds a client text and a credential id for a charge search; the id is a Long, so it stays null
 * until set.
 */
package br.com.galrivik.repository.filter;

import java.io.Serializable;

public class CobrancaFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cliente;
	private Long credenciaisId;

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public Long getCredenciaisId() {
		return credenciaisId;
	}

	public void setCredenciaisId(Long credenciaisId) {
		this.credenciaisId = credenciaisId;
	}
}
