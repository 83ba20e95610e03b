package br.com.galrivik.repository;

import br.com.galrivik.model.Transportadora;

import java.io.Serializable;
import java.util.List;

public class Transportadoras implements Serializable {

	private static final long serialVersionUID = 1L;

	public Transportadora guardar(Transportadora transportadora) {
		return Persistencia.guardar(transportadora, "a transportadora");
	}

	/**
	 * Transportadoras com o texto no nome, no CNPJ ou no CPF (vazio: todas), por nome.
	 */
	public List<Transportadora> filtrados(String texto) {
		// An empty text short-circuits to every row, keeping those with a null nome, cnpj or cpf;
		// document digits are not changed by lowercasing.
		return Persistencia.lista(Transportadora.class, "FROM Transportadora WHERE :texto = '' OR lower(nome) LIKE :parte "
				+ "OR cnpj LIKE :parte OR cpf LIKE :parte ORDER BY nome", "texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
