package br.com.galrivik.repository;

import br.com.galrivik.model.Contador;

import java.io.Serializable;

public class Contadores implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Contador de menor id, ou null se não houver.
	 */
	public Contador buscarPrimeiro() {
		return Persistencia.primeiro(Contador.class, "FROM Contador ORDER BY id");
	}
}
