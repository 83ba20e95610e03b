/*
 * Keeps the charge credentials of CredenciaisCobrancaEfi type per company: saving assigns the
 * logged company when none is set, and listing is scoped to it.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.repository.filter.CredenciaisCobrancaFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CredenciaisCobrancasEfi implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa, o registro fica na empresa logada.
	 */
	public CredenciaisCobrancaEfi guardar(CredenciaisCobrancaEfi credenciais) {
		// Only a null company is filled; an existing one is left as it is.
		if (credenciais.getEmpresa() == null) {
			credenciais.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(credenciais, "credenciais");
	}

	public void remover(CredenciaisCobrancaEfi credenciais) {
		Persistencia.remover(credenciais, "credenciais");
	}

	/**
	 * Credenciais da empresa logada por nome.
	 */
	public List<CredenciaisCobrancaEfi> filtrados(CredenciaisCobrancaFilter filtro) {
		// Sorted by nome; the result is the same for any filtro, since the query takes no value
		// from it.
		return Persistencia.lista(CredenciaisCobrancaEfi.class, "FROM CredenciaisCobrancaEfi WHERE empresa = :empresa ORDER BY nome", "empresa",
				Logado.getEmpresa());
	}
}
