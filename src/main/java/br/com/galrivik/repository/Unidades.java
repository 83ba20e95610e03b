/*
 * Repository for Unidade entities that hands saving, lookup by id and name search to the shared
 * Persistencia helpers.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Unidade;

import java.io.Serializable;
import java.util.List;

public class Unidades implements Serializable {

	private static final long serialVersionUID = 1L;

	public Unidade guardar(Unidade unidade) {
		return Persistencia.guardar(unidade, "a unidade");
	}

	public Unidade porId(Long id) {
		return Persistencia.porId(Unidade.class, id);
	}

	/**
	 * Unidades com o texto no nome (vazio: todas), por nome.
	 */
	public List<Unidade> filtrados(String texto) {
		// The text is lowered and wrapped in %, so "Kg" becomes "%kg%" and matches any name
		// containing it in any case; a null text throws here.
		return Persistencia.lista(Unidade.class, "FROM Unidade WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
