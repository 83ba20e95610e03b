package br.com.galrivik.repository;

import br.com.galrivik.model.CreditoCliente;

import java.io.Serializable;

public class CreditoClientes implements Serializable {

	private static final long serialVersionUID = 1L;

	public CreditoCliente guardar(CreditoCliente creditoCliente) {
		return Persistencia.guardar(creditoCliente, "crédito do cliente");
	}
}
