/*
 * Saves, removes and lists CredenciaisCobrancaSicoob records per company; saving fills a missing
 * company with the logged one, and both listing methods return the logged company's records by
 * name.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.repository.filter.CredenciaisCobrancaFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CredenciaisCobrancasSicoob implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa, o registro fica na empresa logada.
	 */
	public CredenciaisCobrancaSicoob guardar(CredenciaisCobrancaSicoob credenciais) {
		// A company already set on the record is kept unchanged.
		if (credenciais.getEmpresa() == null) {
			credenciais.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(credenciais, "credenciais");
	}

	public void remover(CredenciaisCobrancaSicoob credenciais) {
		Persistencia.remover(credenciais, "credenciais");
	}

	/**
	 * Credenciais da empresa logada por nome.
	 */
	public List<CredenciaisCobrancaSicoob> filtrados(CredenciaisCobrancaFilter filtro) {
		// The query uses only the logged company, so the filter's contents do not change the
		// result.
		return Persistencia.lista(CredenciaisCobrancaSicoob.class, "FROM CredenciaisCobrancaSicoob WHERE empresa = :empresa ORDER BY nome", "empresa",
				Logado.getEmpresa());
	}

	public List<CredenciaisCobrancaSicoob> buscarCredenciaisCobrancas() {
		// Passing null is accepted because filtrados does not read its filter argument.
		return filtrados(null);
	}
}
