/*
 * Stores cargas and lists them by a case-insensitive piece of the name; both methods delegate to
 * Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Carga;

import java.io.Serializable;
import java.util.List;

public class Cargas implements Serializable {

	private static final long serialVersionUID = 1L;

	public Carga guardar(Carga carga) {
		return Persistencia.guardar(carga, "a carga");
	}

	/**
	 * Cargas com o texto no nome (vazio: todas), por nome.
	 */
	public List<Carga> filtrados(String texto) {
		// Both sides are lowercased, so "SEC" becomes "%sec%"; texto must not be null, since
		// toLowerCase is called on it.
		return Persistencia.lista(Carga.class, "FROM Carga WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
