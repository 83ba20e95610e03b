/*
 * Repository for suppliers that saves through Persistencia and reads supplier lists sorted by
 * company name, either all of them or those whose company name or CNPJ contains a given text.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Fornecedor;

import java.io.Serializable;
import java.util.List;

public class Fornecedores implements Serializable {

	private static final long serialVersionUID = 1L;

	public Fornecedor guardar(Fornecedor fornecedor) {
		return Persistencia.guardar(fornecedor, "o fornecedor");
	}

	public List<Fornecedor> todos() {
		return Persistencia.lista(Fornecedor.class, "FROM Fornecedor ORDER BY razaoSocial");
	}

	/**
	 * Fornecedores com o texto na razão social ou no CNPJ (vazio: todos), por razão social.
	 */
	public List<Fornecedor> filtrados(String texto) {
		// An empty texto satisfies ":texto = ''", so every supplier is returned. Only the company
		// name is lowercased before matching. A null texto throws NullPointerException at
		// toLowerCase.
		return Persistencia.lista(Fornecedor.class, "FROM Fornecedor WHERE :texto = '' OR lower(razaoSocial) LIKE :parte "
				+ "OR cnpj LIKE :parte ORDER BY razaoSocial", "texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
