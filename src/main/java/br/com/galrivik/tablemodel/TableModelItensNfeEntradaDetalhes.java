/*
 * Listing model for incoming NF-e items, pairing the description printed on the note with the
 * product it is linked to.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.NfeEntradaDetalhe;

public class TableModelItensNfeEntradaDetalhes extends TableModelLista<NfeEntradaDetalhe> {

	private static final long serialVersionUID = 1L;

	public TableModelItensNfeEntradaDetalhes() {
		super("Item", "Descrição na nota", "Quantidade", "Produto");
	}

	/**
	 * Returns null when the row is outside the list, such as -1 with no selection.
	 */
	public NfeEntradaDetalhe getNfeEntradaDetalhe(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(NfeEntradaDetalhe d, int coluna) {
		switch (coluna) {
		case 0: return d.getId();
		case 1: return d.getDescricao();
		case 2: return d.getQuantidade();
		default: return d.getProduto();
		}
	}
}
