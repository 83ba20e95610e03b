package br.com.galrivik.repository;

import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class ProdutosLote implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa, o lote fica na empresa logada.
	 */
	public ProdutoLote guardarSemConfirmacao(ProdutoLote produtoLote) {
		// The logged company is used only when none is set, so a lot already tied to a company
		// keeps it.
		if (produtoLote.getEmpresa() == null) {
			produtoLote.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(produtoLote, "lote do produto");
	}

	public ProdutoLote porId(Long id) {
		return Persistencia.porId(ProdutoLote.class, id);
	}

	/**
	 * Lotes do produto em ordem de cadastro (id): só os com saldo, ou todos com incluirSemEstoque.
	 */
	public List<ProdutoLote> porIdProdutoComEstoqueList(Long idProduto, boolean incluirSemEstoque) {
		// "quantidade > 0" leaves out lots with a zero or negative balance.
		return lotes(idProduto, incluirSemEstoque ? "" : "AND quantidade > 0 ");
	}

	/**
	 * Como porIdProdutoComEstoqueList, pelo saldo fiscal (expositor).
	 */
	public List<ProdutoLote> porIdProdutoComEstoqueFiscalList(Long idProduto, boolean incluirSemEstoque) {
		return lotes(idProduto, incluirSemEstoque ? "" : "AND quantidadeFiscal > 0 ");
	}

	/**
	 * condicaoSaldo must be empty or end with a space, because it is pasted right before ORDER BY.
	 * Id order puts the oldest lot first.
	 */
	private List<ProdutoLote> lotes(Long idProduto, String condicaoSaldo) {
		return Persistencia.lista(ProdutoLote.class, "FROM ProdutoLote WHERE produto.id = :produto " + condicaoSaldo
				+ "ORDER BY id", "produto", idProduto);
	}
}
