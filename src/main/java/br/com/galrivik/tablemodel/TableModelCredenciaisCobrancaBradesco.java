/*
 * Table model presenting CredenciaisCobrancaBradesco records in Id and Nome columns. Records are
 * appended by addCredenciaisCobranca and removed by position with removeCredenciaisCobranca, each
 * followed by a full data-changed event. getValueAt reads the record's fields directly, with no
 * formatting.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.bradesco.CredenciaisCobrancaBradesco;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelCredenciaisCobrancaBradesco extends AbstractTableModel{

	private static final long serialVersionUID = 1L;
	private ArrayList<CredenciaisCobrancaBradesco> listaCredenciaisCobranca;
	/**
	 * Position 0 is the id and position 1 the name; the array length is the column count.
	 */
	private String[] colunas = new String[]{"Id", "Nome"};
	
	public TableModelCredenciaisCobrancaBradesco() {
		listaCredenciaisCobranca  = new ArrayList<CredenciaisCobrancaBradesco>();
	}
	
	public void addCredenciaisCobranca(CredenciaisCobrancaBradesco credenciais){
		this.listaCredenciaisCobranca.add(credenciais);
		this.fireTableDataChanged();
	} 

	
	/**
	 * Throws for an index outside 0..size-1; otherwise removes the record and refreshes every row.
	 */
	public void removeCredenciaisCobranca(int rowIndex){
		this.listaCredenciaisCobranca.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	/**
	 * Returns the stored record for a model row, e.g. after a selection.
	 */
	public CredenciaisCobrancaBradesco getCredenciaisCobranca(int rowIndex){
		return this.listaCredenciaisCobranca.get(rowIndex);
	}
	
	
	
	@Override
	public int getRowCount() {
		return this.listaCredenciaisCobranca.size();
	}

	@Override
	public int getColumnCount() {
		return this.colunas.length;
	}

	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex){
		case 0: return this.listaCredenciaisCobranca.get(rowIndex).getId();
		case 1: return this.listaCredenciaisCobranca.get(rowIndex).getNome();

			default:
		// Any column index other than 0 or 1 yields the record object itself.
		return this.listaCredenciaisCobranca.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
