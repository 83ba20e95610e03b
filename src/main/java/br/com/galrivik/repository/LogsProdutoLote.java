/*
 * Reads the lot log entries linked to a sale item and deletes single entries through Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.LogProdutoLote;
import br.com.galrivik.model.VendaDetalhe;

import java.io.Serializable;
import java.util.List;

public class LogsProdutoLote implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<LogProdutoLote> porVendaDetalhe(VendaDetalhe vendaDetalhe) {
		// The sale item's id is read here, so a null vendaDetalhe throws NullPointerException.
		return Persistencia.lista(LogProdutoLote.class, "FROM LogProdutoLote WHERE vendaDetalhe.id = :id", "id",
				vendaDetalhe.getId());
	}

	public void remover(LogProdutoLote logProdutoLote) {
		// Persistencia.remover merges before deleting, so a detached instance can be passed. A
		// failure rolls back and throws RuntimeException.
		Persistencia.remover(logProdutoLote, "log do lote");
	}
}
