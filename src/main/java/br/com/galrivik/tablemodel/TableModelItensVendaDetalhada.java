/*
 * Swing table model for a sale's items, with rows added and removed one at a time and row-level
 * events. getValueAt numbers items by position, flags bonus or exchange items, reads product code,
 * name and unit, and formats quantity, unit value, discount and total as text.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.VendaDetalhe;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Itens da venda na JanelaVenda; a coluna 1 marca itens bonificados (B) ou de troca (T).
 */
public class TableModelItensVendaDetalhada extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * The second header is empty because that column only carries the one-letter B or T mark.
	 */
	private final String[] colunas = { "Item", "", "Código", "Produto", "Un.", "Qtd.", "Valor", "Desconto", "Total" };
	private final List<VendaDetalhe> vendaDetalheList = new ArrayList<>();

	public void addVendaDetalhe(VendaDetalhe vendaDetalhe) {
		vendaDetalheList.add(vendaDetalhe);
		// The new row is always the last, so both bounds of the insert event are size - 1.
		fireTableRowsInserted(vendaDetalheList.size() - 1, vendaDetalheList.size() - 1);
	}

	public void removevendaDetalhe(int linha) {
		// An index outside the list throws before the delete event is fired.
		vendaDetalheList.remove(linha);
		fireTableRowsDeleted(linha, linha);
	}

	public VendaDetalhe getVendaDetalhe(int linha) {
		// Throws IndexOutOfBoundsException for an index outside the list.
		return vendaDetalheList.get(linha);
	}

	@Override
	public int getRowCount() {
		return vendaDetalheList.size();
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
		VendaDetalhe d = vendaDetalheList.get(linha);
		switch (coluna) {
		case 0: return linha + 1;
		// Bonus takes precedence: an item flagged both bonificado and troca shows B. Null flags
		// count as false, giving an empty cell.
		case 1: return Boolean.TRUE.equals(d.getBonificado()) ? "B" : Boolean.TRUE.equals(d.getTroca()) ? "T" : "";
		case 2: return d.getProduto().getCodigo();
		case 3: return d.getProduto().getNome();
		// The unit name is blank when the product has no unit; the product itself is read without
		// a null check.
		case 4: return d.getProduto().getUnidade() != null ? d.getProduto().getUnidade().getNome() : "";
		// Quantity uses three decimals and money uses two, in the default locale.
		case 5: return String.format("%.3f", d.getQuantidade());
		case 6: return String.format("%.2f", d.getValorVendaUnitario());
		case 7: return String.format("%.2f", d.getValorDesconto());
		default: return String.format("%.2f", d.getValorTotal());
		}
	}
}
