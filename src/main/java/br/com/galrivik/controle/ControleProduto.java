/*
 * Lists one company's product lots for an inventory screen. The filter must be set through its
 * setter before localizarLotesInventario runs, and the list read by getProdutoLoteList stays null
 * until the first search.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.filter.ProdutoLoteFilter;
import br.com.galrivik.security.Logado;

import java.util.List;

public class ControleProduto {

	private ProdutoLoteFilter produtoLoteFilter;
	private List<ProdutoLote> produtoLoteList;

	/**
	 * Lotes da empresa cadastrados no período do filtro, com o produto; com somenteComExpositor,
	 * só os que têm saldo no expositor (quantidade fiscal).
	 */
	public void localizarLotesInventario() {
		// JOIN FETCH loads each lot's product in the same query. BETWEEN includes both dates, and
		// ordering by id after the registration date keeps the order stable for lots registered at
		// the same moment.
		produtoLoteList = Persistencia.lista(ProdutoLote.class, "FROM ProdutoLote l JOIN FETCH l.produto "
				+ "WHERE l.empresa = :empresa AND l.cadastroLote BETWEEN :inicio AND :fim"
				+ (produtoLoteFilter.isSomenteComExpositor() ? " AND l.quantidadeFiscal > 0" : "")
				+ " ORDER BY l.cadastroLote, l.id", "empresa", Logado.getEmpresa(), "inicio",
				produtoLoteFilter.getDataInicial(), "fim", produtoLoteFilter.getDataFinal());
	}

	public ProdutoLoteFilter getProdutoLoteFilter() {
		return produtoLoteFilter;
	}

	public void setProdutoLoteFilter(ProdutoLoteFilter produtoLoteFilter) {
		this.produtoLoteFilter = produtoLoteFilter;
	}

	public List<ProdutoLote> getProdutoLoteList() {
		return produtoLoteList;
	}
}
