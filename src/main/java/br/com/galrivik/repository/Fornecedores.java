package br.com.galrivik.repository;

import br.com.galrivik.model.Fornecedor;

import java.io.Serializable;
import java.util.List;

public class Fornecedores implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Fornecedor> todos() {
		return Persistencia.lista(Fornecedor.class, "FROM Fornecedor ORDER BY razaoSocial");
	}
}
