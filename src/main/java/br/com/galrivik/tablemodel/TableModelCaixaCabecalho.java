/*
 * Swing table model for cash-register sessions. setCaixaCabecalhoList replaces the rows and fires
 * a full refresh. getValueAt then turns each record into five display columns, leaving blanks
 * where the user or a date is missing.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.CaixaCabecalho;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Aberturas e fechamentos de caixa (sessões) da aba Caixas.
 */
public class TableModelCaixaCabecalho extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Pattern for day/month/year with hours and minutes, used by both the opening and closing
	 * columns.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private final String[] colunas = { "Id", "Usuário", "Abertura", "Fechamento", "Situação" };
	private List<CaixaCabecalho> caixaCabecalhoList = new ArrayList<>();

	public void setCaixaCabecalhoList(List<CaixaCabecalho> caixaCabecalhoList) {
		// Copies the given list, so later changes to the caller's list do not show until this is
		// called again. A null argument throws NullPointerException.
		this.caixaCabecalhoList = new ArrayList<>(caixaCabecalhoList);
		fireTableDataChanged();
	}

	public CaixaCabecalho getCaixaCabecalho(int rowIndex) {
		// An index outside the rows, such as -1, throws IndexOutOfBoundsException from List.get
		// instead of returning null.
		return caixaCabecalhoList.get(rowIndex);
	}

	@Override
	public int getRowCount() {
		return caixaCabecalhoList.size();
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
		CaixaCabecalho c = caixaCabecalhoList.get(rowIndex);
		switch (columnIndex) {
		case 0: return c.getId();
		case 1: return c.getUsuario() != null ? c.getUsuario().getNome() : "";
		case 2: return c.getDataAbertura() != null ? format.format(c.getDataAbertura()) : "";
		case 3: return c.getDataFechamento() != null ? format.format(c.getDataFechamento()) : "";
		// The last column reads Aberto only when getAberto is exactly TRUE, so a null flag shows
		// Fechado.
		default: return Boolean.TRUE.equals(c.getAberto()) ? "Aberto" : "Fechado";
		}
	}
}
