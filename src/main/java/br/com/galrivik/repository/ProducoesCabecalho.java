package br.com.galrivik.repository;

import br.com.galrivik.model.ProducaoCabecalho;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class ProducoesCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Produções da empresa logada pelo número da produção ou da venda, ou com o texto no status ou no nome do
	 * cliente da venda (vazio: todas), as mais novas primeiro.
	 */
	public List<ProducaoCabecalho> filtrados(String texto) {
		// Left joins keep productions with no venda or cliente. Numbers must match exactly: "15"
		// finds production or venda 15, not 150. Status and client name match by substring.
		return Persistencia.lista(ProducaoCabecalho.class, "SELECT p FROM ProducaoCabecalho p LEFT JOIN p.vendaCabecalho v "
				+ "LEFT JOIN v.cliente c WHERE p.empresa = :empresa AND (:texto = '' OR str(p.id) = :texto "
				+ "OR str(v.id) = :texto OR lower(str(p.statusProducao)) LIKE :parte OR lower(c.razaoSocial) LIKE :parte) "
				+ "ORDER BY p.id DESC", "empresa", Logado.getEmpresa(), "texto", texto, "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
