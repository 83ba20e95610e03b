/*
 * Listing model for CT-e headers that also supports adding and removing single rows directly on
 * the base list. Each change fires a row-level event. The Situação column comes from the static
 * situacao, which other code can call on its own.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cte.CteCabecalho;

public class TableModelCte extends TableModelLista<CteCabecalho> {

	private static final long serialVersionUID = 1L;

	public TableModelCte() {
		super("Série", "Número", "Emissão", "Remetente", "Destinatário", "Valor", "Chave", "Situação");
	}

	public void addCte(CteCabecalho cte) {
		// Works on the live list returned by getLista, then reports the new last index, e.g. row 3
		// when the size becomes 4.
		getLista().add(cte);
		fireTableRowsInserted(getLista().size() - 1, getLista().size() - 1);
	}

	public void removeCte(int linha) {
		// Removes from the live list; an index outside it throws before the delete event.
		getLista().remove(linha);
		fireTableRowsDeleted(linha, linha);
	}

	public CteCabecalho getCte(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(CteCabecalho c, int coluna) {
		switch (coluna) {
		case 0: return c.getSerie();
		case 1: return c.getNumero();
		case 2: return data(c.getDhemi());
		case 3: return c.getFornecedor();
		case 4: return c.getFornecedorDestinatario();
		case 5: return moeda(c.getValorTotalServico());
		case 6: return c.getChave();
		default: return situacao(c);
		}
	}

	/**
	 * Cancellation wins over authorization; otherwise the text is Autorizado or Não enviado, and
	 * null flags count as false.
	 */
	public static String situacao(CteCabecalho c) {
		if (Boolean.TRUE.equals(c.getCancelada())) {
			return "Cancelado";
		}
		return Boolean.TRUE.equals(c.getAutorizada()) ? "Autorizado" : "Não enviado";
	}
}
