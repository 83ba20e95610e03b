package br.com.galrivik.repository;

import br.com.galrivik.model.Boleto;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class Boletos implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boletos da empresa logada com o texto no nosso número ou no nome do cliente (vazio: todos), por vencimento.
	 */
	public List<Boleto> filtrados(String texto) {
		// An empty text matches every boleto. The match ignores case, and the LEFT JOIN keeps
		// boletos without a client. A null text fails at toLowerCase.
		return Persistencia.lista(Boleto.class, "SELECT b FROM Boleto b LEFT JOIN b.cliente c WHERE b.empresa = :empresa "
				+ "AND (:texto = '' OR lower(b.tituloNossoNumero) LIKE :parte OR lower(c.razaoSocial) LIKE :parte) ORDER BY b.tituloDataVencimento", "empresa", Logado.getEmpresa(),
				"texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
