package br.com.galrivik.repository.filter;

import java.io.Serializable;

public class ContaReceberFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCliente;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}
}
