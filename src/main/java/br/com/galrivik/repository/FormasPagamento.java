package br.com.galrivik.repository;

import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class FormasPagamento implements Serializable {

	private static final long serialVersionUID = 1L;

	public FormaPagamento guardar(FormaPagamento forma) {
		return Persistencia.guardar(forma, "a forma de pagamento");
	}

	/**
	 * Formas de pagamento ativas da empresa logada, por nome.
	 */
	public List<FormaPagamento> ativas() {
		// Inactive forms are left out here, but filtrados still lists them.
		return Persistencia.lista(FormaPagamento.class, "FROM FormaPagamento WHERE empresa = :empresa AND ativo = true "
				+ "ORDER BY nome", "empresa", Logado.getEmpresa());
	}

	/**
	 * Formas de pagamento da empresa logada com o texto no nome (vazio: todas), por nome.
	 */
	public List<FormaPagamento> filtrados(String texto) {
		// texto must not be null. Empty text lists all of the company's forms, inactive ones
		// included.
		return Persistencia.lista(FormaPagamento.class, "FROM FormaPagamento WHERE empresa = :empresa "
				+ "AND lower(nome) LIKE :parte ORDER BY nome", "empresa", Logado.getEmpresa(), "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
