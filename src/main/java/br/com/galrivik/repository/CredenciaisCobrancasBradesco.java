/*
 * Saves, removes and lists one kind of charge credentials, each record tied to a company that
 * defaults to the logged one.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.bradesco.CredenciaisCobrancaBradesco;
import br.com.galrivik.repository.filter.CredenciaisCobrancaFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CredenciaisCobrancasBradesco implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa, o registro fica na empresa logada.
	 */
	public CredenciaisCobrancaBradesco guardar(CredenciaisCobrancaBradesco credenciais) {
		// An empresa already set is kept, so a record can be saved for another company.
		if (credenciais.getEmpresa() == null) {
			credenciais.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(credenciais, "credenciais");
	}

	public void remover(CredenciaisCobrancaBradesco credenciais) {
		Persistencia.remover(credenciais, "credenciais");
	}

	/**
	 * Credenciais da empresa logada por nome.
	 */
	public List<CredenciaisCobrancaBradesco> filtrados(CredenciaisCobrancaFilter filtro) {
		// The query reads nothing from filtro, so any filter, null included, yields every
		// credential of the logged company.
		return Persistencia.lista(CredenciaisCobrancaBradesco.class, "FROM CredenciaisCobrancaBradesco WHERE empresa = :empresa ORDER BY nome", "empresa",
				Logado.getEmpresa());
	}
}
