/*
 * Repository for employees that saves through Persistencia and lists them by name, filtered by a
 * substring of the name.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Funcionario;

import java.io.Serializable;
import java.util.List;

public class Funcionarios implements Serializable {

	private static final long serialVersionUID = 1L;

	public Funcionario guardar(Funcionario funcionario) {
		return Persistencia.guardar(funcionario, "o funcionário");
	}

	/**
	 * Funcionários com o texto no nome (vazio: todos), por nome.
	 */
	public List<Funcionario> filtrados(String texto) {
		// An empty texto builds "%%", which matches every non-null nome. A null texto throws
		// NullPointerException.
		return Persistencia.lista(Funcionario.class, "FROM Funcionario WHERE lower(nome) LIKE :parte ORDER BY nome", "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
