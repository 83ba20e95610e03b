/*
 * Swing table model for the point-of-sale item list. setVendaDetalheList reloads the rows and
 * fires a full refresh; getValueAt numbers each item and formats quantities and amounts as text.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.VendaDetalhe;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Itens da venda na JanelaPdv.
 */
public class TableModelItensPdv extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private final String[] colunas = { "Item", "Código", "Produto", "Qtd.", "Valor", "Total" };
	private final List<VendaDetalhe> vendaDetalheList = new ArrayList<>();

	public void setVendaDetalheList(List<VendaDetalhe> itens) {
		// Clears and refills the final list instead of replacing it; a null argument throws from
		// addAll after the list has already been cleared.
		vendaDetalheList.clear();
		vendaDetalheList.addAll(itens);
		fireTableDataChanged();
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
		// Item numbers follow the row position, starting at 1, so they shift when rows change.
		case 0: return linha + 1;
		case 1: return d.getProduto().getCodigo();
		case 2: return d.getProduto().getNome();
		// Three decimals for quantity and two for money, in the default locale, e.g. 1.5 becomes
		// 1,500 under a Brazilian locale.
		case 3: return String.format("%.3f", d.getQuantidade());
		case 4: return String.format("%.2f", d.getValorVendaUnitario());
		default: return String.format("%.2f", d.getValorTotal());
		}
	}
}
