/*
 * Stores cargos and lists them by a case-insensitive piece of the name; both methods delegate to
 * Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Cargo;

import java.io.Serializable;
import java.util.List;

public class Cargos implements Serializable {

	private static final long serialVersionUID = 1L;

	public Cargo guardar(Cargo cargo) {
		return Persistencia.guardar(cargo, "o cargo");
	}

	/**
	 * Cargos com o texto no nome (vazio: todos), por nome.
	 */
	public List<Cargo> filtrados(String texto) {
		// Text "GER" becomes "%ger%" and is matched against the lowercased name; a null texto
		// throws here, before any query runs.
		return Persistencia.lista(Cargo.class, "FROM Cargo WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
