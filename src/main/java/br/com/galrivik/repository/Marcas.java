/*
 * Repository for brands that saves through Persistencia and lists them by name, filtered by a name
 * substring.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Marca;

import java.io.Serializable;
import java.util.List;

public class Marcas implements Serializable {

	private static final long serialVersionUID = 1L;

	public Marca guardar(Marca marca) {
		return Persistencia.guardar(marca, "a marca");
	}

	/**
	 * Marcas com o texto no nome (vazio: todas), por nome.
	 */
	public List<Marca> filtrados(String texto) {
		// An empty texto yields "%%" and lists every brand. A null texto throws
		// NullPointerException.
		return Persistencia.lista(Marca.class, "FROM Marca WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
