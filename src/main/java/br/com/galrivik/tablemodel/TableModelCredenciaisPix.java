/*
 * Table model that lists CredenciaisPix entries with their id and name. The list begins empty and
 * changes through addCredenciaisPix and removeCredenciaisPix, both of which fire a full
 * data-changed event. getValueAt returns the raw id and name values.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.efi.CredenciaisPix;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelCredenciaisPix extends AbstractTableModel{

	private static final long serialVersionUID = 1L;
	private ArrayList<CredenciaisPix> listaCredenciaisPix;
	/**
	 * Two headers, so JTable asks only for columns 0 and 1.
	 */
	private String[] colunas = new String[]{"Id", "Nome"};
	
	public TableModelCredenciaisPix() {
		listaCredenciaisPix  = new ArrayList<CredenciaisPix>();
	}
	
	public void addCredenciaisPix(CredenciaisPix credenciais){
		this.listaCredenciaisPix.add(credenciais);
		this.fireTableDataChanged();
	} 

	
	/**
	 * Removal by model index throws on an index outside the list.
	 */
	public void removeCredenciaisPix(int rowIndex){
		this.listaCredenciaisPix.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	/**
	 * Returns the stored entry so callers can use it after a row is chosen.
	 */
	public CredenciaisPix getCredenciaisPix(int rowIndex){
		return this.listaCredenciaisPix.get(rowIndex);
	}
	
	
	
	@Override
	public int getRowCount() {
		return this.listaCredenciaisPix.size();
	}

	@Override
	public int getColumnCount() {
		return this.colunas.length;
	}

	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex){
		case 0: return this.listaCredenciaisPix.get(rowIndex).getId();
		case 1: return this.listaCredenciaisPix.get(rowIndex).getNome();

			default:
		// Any other column index returns the whole entry.
		return this.listaCredenciaisPix.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
