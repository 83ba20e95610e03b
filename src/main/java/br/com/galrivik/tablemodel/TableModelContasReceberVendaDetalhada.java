/*
 * Swing table model for a sale's instalments, each a ContaReceber added or removed one at a time
 * with row-level events. getValueAt labels each row with its position over the current total and
 * formats the due date, owed amount and cheque number.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.ContaReceber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Parcelas (vencimento e valor) da venda na JanelaVenda.
 */
public class TableModelContasReceberVendaDetalhada extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private final String[] colunas = { "Parcela", "Vencimento", "Valor", "Cheque" };
	private final SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Final list changed only in place by the add and remove methods.
	 */
	private final List<ContaReceber> contaReceberList = new ArrayList<>();

	public void addContaReceber(ContaReceber contaReceber) {
		contaReceberList.add(contaReceber);
		// The new row is always the last, so both bounds of the insert event are size - 1, e.g. 2
		// after the third add.
		fireTableRowsInserted(contaReceberList.size() - 1, contaReceberList.size() - 1);
	}

	public void removevendaDetalhe(int linha) {
		// Removing by an index outside the list throws before the delete event is fired.
		contaReceberList.remove(linha);
		fireTableRowsDeleted(linha, linha);
	}

	@Override
	public int getRowCount() {
		return contaReceberList.size();
	}

	@Override
	public int getColumnCount() {
		return colunas.length;
	}

	@Override
	public String getColumnName(int coluna) {
		return colunas[coluna];
	}

	@Override
	public Object getValueAt(int linha, int coluna) {
		ContaReceber c = contaReceberList.get(linha);
		switch (coluna) {
		// Position over total, e.g. the second of three rows shows "2/3"; the total is read at
		// paint time from the current list size.
		case 0: return (linha + 1) + "/" + contaReceberList.size();
		case 1: return c.getVencimento() != null ? formatData.format(c.getVencimento()) : "";
		case 2: return String.format("%.2f", c.getValorDevido());
		// Shows the linked cheque's number, or an empty string when the instalment has no cheque.
		default: return c.getCheque() != null ? c.getCheque().getNumero() : "";
		}
	}
}
