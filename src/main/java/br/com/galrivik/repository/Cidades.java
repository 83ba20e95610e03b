/*
 * Read-only access to cidades: the full list sorted by the nome_cidade column, and a lookup by id,
 * both through Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Cidade;

import java.io.Serializable;
import java.util.List;

public class Cidades implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Cidade> todas() {
		return Persistencia.lista(Cidade.class, "FROM Cidade ORDER BY nome_cidade");
	}

	public Cidade porId(Long id) {
		return Persistencia.porId(Cidade.class, id);
	}
}
