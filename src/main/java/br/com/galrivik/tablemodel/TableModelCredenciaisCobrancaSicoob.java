/*
 * Keeps CredenciaisCobrancaSicoob records in a list that starts empty. The records are exposed to
 * a JTable as two columns read straight from getId and getNome. Adding or removing a record fires
 * fireTableDataChanged, so views redraw all rows rather than a single inserted or deleted one.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Id and name table for Sicoob charge credentials.
 */
public class TableModelCredenciaisCobrancaSicoob extends AbstractTableModel{

	private static final long serialVersionUID = 1L;
	private ArrayList<CredenciaisCobrancaSicoob> listaCredenciaisCobranca;
	/**
	 * The header array's length makes getColumnCount return 2.
	 */
	private String[] colunas = new String[]{"Id", "Nome"};
	
	public TableModelCredenciaisCobrancaSicoob() {
		listaCredenciaisCobranca  = new ArrayList<CredenciaisCobrancaSicoob>();
	}
	
	public void addCredenciaisCobranca(CredenciaisCobrancaSicoob credenciais){
		this.listaCredenciaisCobranca.add(credenciais);
		this.fireTableDataChanged();
	} 

	
	/**
	 * Removes by model index and throws when the index is out of range.
	 */
	public void removeCredenciaisCobranca(int rowIndex){
		this.listaCredenciaisCobranca.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	/**
	 * Looks up the record at a model row; an invalid index throws.
	 */
	public CredenciaisCobrancaSicoob getCredenciaisCobranca(int rowIndex){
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
		// No range check is made, so an out-of-range row throws from the list lookup.
		switch (columnIndex){
		case 0: return this.listaCredenciaisCobranca.get(rowIndex).getId();
		case 1: return this.listaCredenciaisCobranca.get(rowIndex).getNome();

			default:
		// Columns beyond the two headers return the whole record.
		return this.listaCredenciaisCobranca.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
