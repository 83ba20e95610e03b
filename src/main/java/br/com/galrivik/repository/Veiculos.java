package br.com.galrivik.repository;

import br.com.galrivik.model.Veiculo;

import java.io.Serializable;
import java.util.List;

public class Veiculos implements Serializable {

	private static final long serialVersionUID = 1L;

	public Veiculo guardar(Veiculo veiculo) {
		return Persistencia.guardar(veiculo, "o veículo");
	}

	/**
	 * Veículos com o texto no nome, na placa ou no nome do proprietário (vazio: todos), por nome.
	 */
	public List<Veiculo> filtrados(String texto) {
		// When texto is empty, :texto = '' lets every row through, including rows whose nome,
		// placa or proprietário are null. texto must not be null.
		return Persistencia.lista(Veiculo.class, "FROM Veiculo WHERE :texto = '' OR lower(nome) LIKE :parte "
				+ "OR lower(placa) LIKE :parte OR lower(nomeProprietario) LIKE :parte ORDER BY nome", "texto", texto, "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
