/*
 * Saves, removes and lists Pix credentials for the logged company, which is assigned on save when
 * the record has none.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.repository.filter.CredenciaisPixFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CredenciaisPixs implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa, o registro fica na empresa logada.
	 */
	public CredenciaisPix guardar(CredenciaisPix credenciais) {
		// A record that already has a company keeps it.
		if (credenciais.getEmpresa() == null) {
			credenciais.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(credenciais, "credenciais");
	}

	public void remover(CredenciaisPix credenciais) {
		Persistencia.remover(credenciais, "credenciais");
	}

	/**
	 * Credenciais da empresa logada por nome.
	 */
	public List<CredenciaisPix> filtrados(CredenciaisPixFilter filtro) {
		// Every credential of the logged company, by name, whatever filtro holds, null included.
		return Persistencia.lista(CredenciaisPix.class, "FROM CredenciaisPix WHERE empresa = :empresa ORDER BY nome", "empresa",
				Logado.getEmpresa());
	}
}
