package br.com.galrivik.repository;

import br.com.galrivik.model.Cheque;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class Cheques implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Cheques da empresa logada com o texto no número ou no nome do cliente (vazio: todos), por vencimento.
	 */
	public List<Cheque> filtrados(String texto) {
		// texto must not be null. The LEFT JOIN keeps cheques without a client; those match only
		// by number or by empty text.
		return Persistencia.lista(Cheque.class, "SELECT ch FROM Cheque ch LEFT JOIN ch.cliente c WHERE ch.empresa = :empresa "
				+ "AND (:texto = '' OR lower(ch.numero) LIKE :parte OR lower(c.razaoSocial) LIKE :parte) ORDER BY ch.dataVencimento", "empresa", Logado.getEmpresa(),
				"texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
