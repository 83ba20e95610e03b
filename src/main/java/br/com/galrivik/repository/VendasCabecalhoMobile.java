package br.com.galrivik.repository;

import br.com.galrivik.model.VendaCabecalhoMobile;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class VendasCabecalhoMobile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Vendas feitas no celular pela empresa logada com o texto no nome do cliente (vazio: todas), da mais nova.
	 */
	public List<VendaCabecalhoMobile> filtrados(String texto) {
		// The LEFT JOIN keeps vendas without a cliente, but those show only when texto is empty.
		// The order is by dataVenda, not by id.
		return Persistencia.lista(VendaCabecalhoMobile.class, "SELECT v FROM VendaCabecalhoMobile v LEFT JOIN v.cliente c WHERE v.empresa = :empresa "
				+ "AND (:texto = '' OR lower(c.razaoSocial) LIKE :parte) ORDER BY v.dataVenda DESC", "empresa", Logado.getEmpresa(),
				"texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
