/*
 * Table model holding CredenciaisCobrancaBradesco records as Id and Nome rows in a list that
 * starts empty. Records are added with addCredenciaisCobranca and removed by index with
 * removeCredenciaisCobranca, and each change fires a full data-changed event. getValueAt returns
 * the raw id and name.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.bradesco.CredenciaisCobrancaBradesco;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelImportarCredenciaisCobrancaBradesco extends AbstractTableModel{

	private static final long serialVersionUID = 1L;
	private ArrayList<CredenciaisCobrancaBradesco> listaCredenciaisCobrancas;
	/**
	 * The two headers fix the column count at 2, matching cases 0 and 1 in getValueAt.
	 */
	private String[] colunas = new String[]{"Id", "Nome"};
	
	public TableModelImportarCredenciaisCobrancaBradesco() {
		listaCredenciaisCobrancas  = new ArrayList<CredenciaisCobrancaBradesco>();
	}
	
	public void addCredenciaisCobranca(CredenciaisCobrancaBradesco credenciais){
		this.listaCredenciaisCobrancas.add(credenciais);
		this.fireTableDataChanged();
	} 

	
	/**
	 * The index is checked by ArrayList.remove, which throws when it is outside 0..size-1.
	 */
	public void removeCredenciaisCobranca(int rowIndex){
		this.listaCredenciaisCobrancas.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	/**
	 * Returns the record behind a model row so callers can act on the chosen credentials.
	 */
	public CredenciaisCobrancaBradesco getCredenciaisCobranca(int rowIndex){
		return this.listaCredenciaisCobrancas.get(rowIndex);
	}
	
	
	
	@Override
	public int getRowCount() {
		return this.listaCredenciaisCobrancas.size();
	}

	@Override
	public int getColumnCount() {
		return this.colunas.length;
	}

	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex){
		case 0: return this.listaCredenciaisCobrancas.get(rowIndex).getId();
		case 1: return this.listaCredenciaisCobrancas.get(rowIndex).getNome();

			default:
		// Any column index besides 0 and 1 returns the full record.
		return this.listaCredenciaisCobrancas.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
