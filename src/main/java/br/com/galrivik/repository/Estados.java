/*
 * Read-only access to estados: all of them sorted by the uf_estado column, and a lookup by id.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Estado;

import java.io.Serializable;
import java.util.List;

public class Estados implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Estado> todos() {
		return Persistencia.lista(Estado.class, "FROM Estado ORDER BY uf_estado");
	}

	public Estado porId(Long id) {
		return Persistencia.porId(Estado.class, id);
	}
}
