package br.com.galrivik.repository;

import br.com.galrivik.model.Cargo;

import java.io.Serializable;
import java.util.List;

public class Cargos implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Todos os cargos por nome (o cargo não tem empresa).
	 */
	public List<Cargo> buscarCargos() {
		return Persistencia.lista(Cargo.class, "FROM Cargo ORDER BY nome");
	}
}
