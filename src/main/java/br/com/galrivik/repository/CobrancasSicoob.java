/*
 * Saves, removes and searches CobrancaSicoob records, filling in the logged company on save and
 * scoping searches to it.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.sicoob.CobrancaSicoob;
import br.com.galrivik.repository.filter.CobrancaFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CobrancasSicoob implements Serializable {

	private static final long serialVersionUID = 1L;

	public CobrancaSicoob guardar(CobrancaSicoob cobranca) {
		// Only a null empresa is replaced; a charge that already has a company keeps it.
		if (cobranca.getEmpresa() == null) {
			cobranca.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(cobranca, "cobrança");
	}

	public void remover(CobrancaSicoob cobranca) {
		Persistencia.remover(cobranca, "cobrança");
	}

	/**
	 * Cobranças da empresa logada cuja razão social do cliente contém o texto do filtro, as mais
	 * novas primeiro.
	 */
	public List<CobrancaSicoob> filtrados(CobrancaFilter filtro) {
		// A null filter or client text gives "%%", which matches every row, including charges with
		// no client, since COALESCE turns their missing name into ''; this LIKE does not
		// lowercase, so case must match.
		return Persistencia.lista(CobrancaSicoob.class, "SELECT c FROM CobrancaSicoob c LEFT JOIN c.cliente cl "
				+ "WHERE c.empresa = :empresa AND COALESCE(cl.razaoSocial, '') LIKE :cliente ORDER BY c.dataCriacao DESC",
				"empresa", Logado.getEmpresa(), "cliente",
				"%" + (filtro == null || filtro.getCliente() == null ? "" : filtro.getCliente()) + "%");
	}
}
