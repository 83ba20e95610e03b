/*
 * Saves client categories and finds them by a piece of the name, ignoring case; both calls go
 * through Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.CategoriaCliente;

import java.io.Serializable;
import java.util.List;

public class CategoriasClientes implements Serializable {

	private static final long serialVersionUID = 1L;

	public CategoriaCliente guardar(CategoriaCliente categoriaCliente) {
		return Persistencia.guardar(categoriaCliente, "a categoria de cliente");
	}

	/**
	 * Categorias com o texto no nome (vazio: todas), por nome.
	 */
	public List<CategoriaCliente> filtrados(String texto) {
		// The pattern wraps the lowercased text in %, so "Vip" becomes "%vip%"; an empty text
		// gives "%%" and matches every row; null is not accepted.
		return Persistencia.lista(CategoriaCliente.class, "FROM CategoriaCliente WHERE lower(nome) LIKE :parte ORDER BY nome",
				"parte", "%" + texto.toLowerCase() + "%");
	}
}
