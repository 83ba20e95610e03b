/*
 * Listing model for payment methods with code, name, instalment count and two flags shown as
 * Sim/Não.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.FormaPagamento;

public class TableModelFormaPagamento extends TableModelLista<FormaPagamento> {

	private static final long serialVersionUID = 1L;

	public TableModelFormaPagamento() {
		super("Código", "Nome", "Parcelas", "Geral", "Ativa");
	}

	/**
	 * Returns null when the row is outside the list, such as -1 with no selection.
	 */
	public FormaPagamento getFormaPagamento(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(FormaPagamento f, int coluna) {
		switch (coluna) {
		case 0: return f.getId();
		case 1: return f.getNome();
		case 2: return f.getNumeroParcelas();
		case 3: return simNao(f.getGeral());
		default: return simNao(f.getAtivo());
		}
	}
}
