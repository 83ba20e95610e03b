package br.com.galrivik.repository;

import br.com.galrivik.model.Contador;

import java.io.Serializable;
import java.util.List;

public class Contadores implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Contador de menor id, ou null se não houver.
	 */
	public Contador buscarPrimeiro() {
		// Same order as buscarContadores, so this is that list's first element: the one that
		// receives the monthly package.
		return Persistencia.primeiro(Contador.class, "FROM Contador ORDER BY id");
	}

	/**
	 * Todos os contadores por id: o primeiro é o que recebe o pacote mensal.
	 */
	public List<Contador> buscarContadores() {
		return Persistencia.lista(Contador.class, "FROM Contador ORDER BY id");
	}

	public Contador guardar(Contador contador) {
		return Persistencia.guardar(contador, "contador");
	}

	public void remover(Contador contador) {
		Persistencia.remover(contador, "contador");
	}
}
