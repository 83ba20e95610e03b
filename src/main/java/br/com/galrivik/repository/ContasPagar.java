package br.com.galrivik.repository;

import br.com.galrivik.model.ContaPagar;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class ContasPagar implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Contas a pagar da empresa logada com o texto na descrição (vazio: todas), por vencimento.
	 */
	public List<ContaPagar> filtrados(String texto) {
		// The ":texto = ''" test skips the LIKE for empty text. texto must not be null because it
		// is lowercased first.
		return Persistencia.lista(ContaPagar.class, "FROM ContaPagar WHERE empresa = :empresa "
				+ "AND (:texto = '' OR lower(descricao) LIKE :parte) ORDER BY dataVencimento", "empresa", Logado.getEmpresa(),
				"texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
