/*
 * Lists the sale lines that reference a given product through the shared Persistencia list helper,
 * with no ordering in the query.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.VendaDetalhe;

import java.io.Serializable;
import java.util.List;

public class VendasDetalhe implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<VendaDetalhe> buscarVendasDetalhePorProduto(Produto produto) {
		return Persistencia.lista(VendaDetalhe.class, "FROM VendaDetalhe WHERE produto = :produto", "produto", produto);
	}
}
