package br.com.galrivik.repository;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.CreditoCliente;

import java.io.Serializable;

public class CreditoClientes implements Serializable {

	private static final long serialVersionUID = 1L;

	public CreditoCliente guardar(CreditoCliente creditoCliente) {
		return Persistencia.guardar(creditoCliente, "crédito do cliente");
	}

	/** Crédito disponível do cliente: soma dos lançamentos (créditos positivos, usos negativos). */
	public Double saldo(Cliente cliente) {
		Double saldo = Persistencia.primeiro(Double.class, "SELECT SUM(valor) FROM CreditoCliente WHERE cliente = :cliente",
				"cliente", cliente);
		return saldo == null ? 0.0 : saldo;
	}
}
