package br.com.galrivik.repository;

import br.com.galrivik.model.Categoria;

import java.io.Serializable;
import java.util.List;

public class Categorias implements Serializable {

	private static final long serialVersionUID = 1L;

	public Categoria guardar(Categoria categoria) {
		return Persistencia.guardar(categoria, "a categoria");
	}

	/**
	 * Categorias de produtos com o texto no nome (vazio: todas), por nome.
	 */
	public List<Categoria> filtrados(String texto) {
		// texto must not be null. Empty text becomes "%%", which matches every category whose nome
		// is not null.
		return Persistencia.lista(Categoria.class, "FROM Categoria WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
