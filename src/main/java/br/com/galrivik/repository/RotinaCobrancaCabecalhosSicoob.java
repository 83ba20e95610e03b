/*
 * Repository for Sicoob billing routines. It saves headers, defaulting the company to the logged
 * one, deletes single detail rows, and lists the logged company's headers in id order.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.RotinaCobrancaCabecalhoSicoob;
import br.com.galrivik.model.RotinaCobrancaDetalheSicoob;
import br.com.galrivik.repository.filter.RotinaCobrancaCabecalhoFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class RotinaCobrancaCabecalhosSicoob implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa, a rotina fica na empresa logada.
	 */
	public RotinaCobrancaCabecalhoSicoob guardar(RotinaCobrancaCabecalhoSicoob rotina) {
		// A routine without a company is given the logged one before saving, and the caller's
		// object keeps it.
		if (rotina.getEmpresa() == null) {
			rotina.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(rotina, "rotina de cobrança");
	}

	public void removerRotinaDetalhe(RotinaCobrancaDetalheSicoob rotinaDetalhe) {
		// Persistencia.remover merges first, so a detached item can be deleted. A failure rolls
		// back and throws RuntimeException.
		Persistencia.remover(rotinaDetalhe, "item da rotina de cobrança");
	}

	public List<RotinaCobrancaCabecalhoSicoob> filtrados(RotinaCobrancaCabecalhoFilter filtro) {
		// The list is limited to the logged company's routines and ordered by id.
		return Persistencia.lista(RotinaCobrancaCabecalhoSicoob.class, "FROM RotinaCobrancaCabecalhoSicoob "
				+ "WHERE empresa = :empresa ORDER BY id", "empresa", Logado.getEmpresa());
	}
}
