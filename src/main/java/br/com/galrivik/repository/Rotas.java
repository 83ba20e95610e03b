/*
 * Repository for routes that saves through Persistencia and lists them by name, filtered by a name
 * substring.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Rota;

import java.io.Serializable;
import java.util.List;

public class Rotas implements Serializable {

	private static final long serialVersionUID = 1L;

	public Rota guardar(Rota rota) {
		return Persistencia.guardar(rota, "a rota");
	}

	/**
	 * Rotas com o texto no nome (vazio: todas), por nome.
	 */
	public List<Rota> filtrados(String texto) {
		// An empty texto yields "%%" and lists every route. A null texto throws
		// NullPointerException.
		return Persistencia.lista(Rota.class, "FROM Rota WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
