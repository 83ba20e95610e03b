/*
 * Saves sale categories and finds them by a piece of the name, ignoring case; both calls go
 * through Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.CategoriaVenda;

import java.io.Serializable;
import java.util.List;

public class CategoriasVendas implements Serializable {

	private static final long serialVersionUID = 1L;

	public CategoriaVenda guardar(CategoriaVenda categoriaVenda) {
		return Persistencia.guardar(categoriaVenda, "a categoria de venda");
	}

	/**
	 * Categorias de vendas com o texto no nome (vazio: todas), por nome.
	 */
	public List<CategoriaVenda> filtrados(String texto) {
		// Lowercasing both the column and the text makes "Balcao" and "balcao" match alike; texto
		// must be non-null, since toLowerCase is called on it.
		return Persistencia.lista(CategoriaVenda.class, "FROM CategoriaVenda WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
