/*
 * Table model listing CredenciaisCobrancaEfi entries as Id and Nome columns. The list starts
 * empty, and each add or remove fires a full table refresh. Any other column index returns the
 * credentials object itself.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelCredenciaisCobranca extends AbstractTableModel{

	private static final long serialVersionUID = 1L;
	private ArrayList<CredenciaisCobrancaEfi> listaCredenciaisCobranca;
	/**
	 * The length of two sets the column count, so JTable requests only cases 0 and 1.
	 */
	private String[] colunas = new String[]{"Id", "Nome"};
	
	public TableModelCredenciaisCobranca() {
		listaCredenciaisCobranca  = new ArrayList<CredenciaisCobrancaEfi>();
	}
	
	public void addCredenciaisCobranca(CredenciaisCobrancaEfi credenciais){
		this.listaCredenciaisCobranca.add(credenciais);
		this.fireTableDataChanged();
	} 

	
	/**
	 * rowIndex must lie within the list, or ArrayList.remove throws before listeners are notified.
	 */
	public void removeCredenciaisCobranca(int rowIndex){
		this.listaCredenciaisCobranca.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	/**
	 * Gives callers the selected credentials object rather than the displayed text.
	 */
	public CredenciaisCobrancaEfi getCredenciaisCobranca(int rowIndex){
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
		// Returns the whole credentials object for any index besides 0 and 1.
		return this.listaCredenciaisCobranca.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
