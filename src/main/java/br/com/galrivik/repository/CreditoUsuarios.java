/*
 * Finds the user credit entries of one venda detalhe by its id and removes single entries through
 * Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.CreditoUsuario;

import java.io.Serializable;
import java.util.List;

public class CreditoUsuarios implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<CreditoUsuario> porVendaDetalhe(Long idVendaDetalhe) {
		// There is no ORDER BY, so the list order is up to the database.
		return Persistencia.lista(CreditoUsuario.class, "FROM CreditoUsuario WHERE vendaDetalhe.id = :id", "id",
				idVendaDetalhe);
	}

	public void remover(CreditoUsuario creditoUsuario) {
		Persistencia.remover(creditoUsuario, "crédito do usuário");
	}
}
