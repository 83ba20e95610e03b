package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.NfeEntradaCabecalho;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class NfesEntradaCabecalhos implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * NF-e de entrada da empresa logada com o texto no nome do emitente ou na chave (vazio: todas), da mais nova.
	 */
	public List<NfeEntradaCabecalho> filtrados(String texto) {
		// An empty text short-circuits to all of the company's notes, keeping rows with a null
		// nomeEmitente or chaveAcesso; chave digits are not changed by lowercasing.
		return Persistencia.lista(NfeEntradaCabecalho.class, "FROM NfeEntradaCabecalho WHERE empresa = :empresa "
				+ "AND (:texto = '' OR lower(nomeEmitente) LIKE :parte OR chaveAcesso LIKE :parte) ORDER BY dataEmissao DESC", "empresa", Logado.getEmpresa(),
				"texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
