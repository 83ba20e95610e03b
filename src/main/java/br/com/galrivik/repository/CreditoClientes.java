package br.com.galrivik.repository;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.CreditoCliente;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CreditoClientes implements Serializable {

	private static final long serialVersionUID = 1L;

	public CreditoCliente guardar(CreditoCliente creditoCliente) {
		return Persistencia.guardar(creditoCliente, "crédito do cliente");
	}

	/** Crédito disponível do cliente: soma dos lançamentos (créditos positivos, usos negativos). */
	public Double saldo(Cliente cliente) {
		// No company filter. SUM over no rows is null, hence 0.0; entries of +100 and −30 give
		// 70.0.
		Double saldo = Persistencia.primeiro(Double.class, "SELECT SUM(valor) FROM CreditoCliente WHERE cliente = :cliente",
				"cliente", cliente);
		return saldo == null ? 0.0 : saldo;
	}

	/**
	 * Lançamentos de crédito da empresa logada pelo número da venda ou com o texto no nome do cliente
	 * (vazio: todos), os mais novos primeiro.
	 */
	public List<CreditoCliente> filtrados(String texto) {
		// A sale number must match whole: "12" finds sale 12, not 123. The LEFT JOINs keep entries
		// that have no sale or no client.
		return Persistencia.lista(CreditoCliente.class, "SELECT cc FROM CreditoCliente cc LEFT JOIN cc.cliente c "
				+ "LEFT JOIN cc.vendaCabecalho v WHERE cc.empresa = :empresa AND (:texto = '' OR str(v.id) = :texto "
				+ "OR lower(c.razaoSocial) LIKE :parte) ORDER BY cc.data DESC, cc.id DESC", "empresa", Logado.getEmpresa(),
				"texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
