package br.com.galrivik.repository;

import br.com.galrivik.model.CompraDetalhe;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class ComprasDetalhe implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Itens de compra de produtos da empresa logada com o texto no código ou no nome do produto (vazio: todos), do mais novo.
	 */
	public List<CompraDetalhe> filtrados(String texto) {
		// The inner JOIN drops items without a product, and the company is taken from the product.
		// A higher id counts as newer. texto must not be null.
		return Persistencia.lista(CompraDetalhe.class, "SELECT d FROM CompraDetalhe d JOIN d.produto p WHERE p.empresa = :empresa "
				+ "AND (:texto = '' OR lower(p.codigo) LIKE :parte OR lower(p.nome) LIKE :parte) ORDER BY d.id DESC", "empresa", Logado.getEmpresa(),
				"texto", texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
