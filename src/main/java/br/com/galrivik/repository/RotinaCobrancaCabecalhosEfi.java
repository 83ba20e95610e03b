/*
 * Lists the logged company's Efí billing routines in id order through Persistencia.lista.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.RotinaCobrancaCabecalhoEfi;
import br.com.galrivik.repository.filter.RotinaCobrancaCabecalhoFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class RotinaCobrancaCabecalhosEfi implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<RotinaCobrancaCabecalhoEfi> filtrados(RotinaCobrancaCabecalhoFilter filtro) {
		// The result is scoped only by the logged company from Logado and ordered by id.
		return Persistencia.lista(RotinaCobrancaCabecalhoEfi.class, "FROM RotinaCobrancaCabecalhoEfi "
				+ "WHERE empresa = :empresa ORDER BY id", "empresa", Logado.getEmpresa());
	}
}
