/*
 * Swing table model for NF-e items being issued. setNfeDetalheList swaps in the rows and fires a
 * full refresh, and getValueAt maps each NfeDetalhe to eight columns of raw values.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.NfeDetalhe;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Itens de uma NF-e em emissão: código, descrição, NCM, CFOP, quantidade, unitário, desconto e total.
 */
public class TableModelItensNfeDetalhes extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Replaced by setNfeDetalheList and never modified here.
	 */
	private List<NfeDetalhe> listaNfeDetalhe = new ArrayList<NfeDetalhe>();
	private String[] colunas = new String[] { "Código", "Descrição", "NCM", "CFOP", "Qtd.", "Unitário", "Desconto", "Total" };

	public void setNfeDetalheList(List<NfeDetalhe> lista) {
		// Keeps the given list itself rather than a copy, so edits made to it elsewhere show on
		// the next repaint without firing an event. Null is turned into an empty list.
		this.listaNfeDetalhe = lista == null ? new ArrayList<NfeDetalhe>() : lista;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return listaNfeDetalhe.size();
	}

	@Override
	public int getColumnCount() {
		return colunas.length;
	}

	@Override
	public String getColumnName(int column) {
		return colunas[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		NfeDetalhe d = listaNfeDetalhe.get(rowIndex);
		switch (columnIndex) {
		case 0: return d.getCodigo();
		case 1: return d.getDescricao();
		case 2: return d.getNcmString();
		// Prefers the CFOP text stored on the item, then the code of the linked Cfop object, and
		// gives null when neither exists.
		case 3: return d.getCfopString() != null ? d.getCfopString() : (d.getCfop() != null ? d.getCfop().getCod_cfop() : null);
		case 4: return d.getQuantidadeComercial();
		case 5: return d.getValorUnitarioComercial();
		case 6: return d.getDesconto();
		default: return d.getValorTotalBruto();
		}
	}
}
