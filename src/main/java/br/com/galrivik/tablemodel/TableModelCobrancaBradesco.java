/*
 * Table model that shows CobrancaBradesco charges in nine columns. The charges live in an internal
 * list that starts empty and changes only through addCobranca and removeCobranca, each of which
 * fires a full data-changed event. getValueAt turns each charge into display text: formatted
 * dates, a currency string, a Portuguese status label and Sim/Não for the paid flag. Headers come
 * from colunas by index.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.bradesco.CobrancaBradesco;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelCobrancaBradesco extends AbstractTableModel{
	/**
	 * Creation times use date plus time; due dates use the date-only formatter below.
	 */
	private SimpleDateFormat format =  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private SimpleDateFormat formatData =  new SimpleDateFormat("dd/MM/yyyy");

	private static final long serialVersionUID = 1L;
	private ArrayList<CobrancaBradesco> listaCobranca;
	/**
	 * The header order must match the case numbers in getValueAt, and the array length is the
	 * column count JTable uses.
	 */
	private String[] colunas = new String[]{"Id", "Carge Id", "Cliente", "Criacao", "Vencimento", "valor", "status", "Pago", "Credenciais"};
	
	public TableModelCobrancaBradesco() {
		listaCobranca  = new ArrayList<CobrancaBradesco>();
	}
	
	public void addCobranca(CobrancaBradesco c){
		this.listaCobranca.add(c);
		this.fireTableDataChanged();
	} 

	
	/**
	 * rowIndex is a model index; a value outside 0..size-1 throws from ArrayList.remove before any
	 * event fires.
	 */
	public void removeCobranca(int rowIndex){
		this.listaCobranca.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	/**
	 * Returns the charge object itself, so callers can read fields that have no column.
	 */
	public CobrancaBradesco getCobranca(int rowIndex){
		return this.listaCobranca.get(rowIndex);
	}
	
	
	
	@Override
	public int getRowCount() {
		return this.listaCobranca.size();
	}

	@Override
	public int getColumnCount() {
		return this.colunas.length;
	}

	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex){
		case 0: return this.listaCobranca.get(rowIndex).getId();
		case 1:  
			if (this.listaCobranca.get(rowIndex).getChargeId() != null) 
				return this.listaCobranca.get(rowIndex).getChargeId();
			else
				return null;
		// A charge without a client shows an empty cell instead of throwing.
		case 2:  
			if(this.listaCobranca.get(rowIndex).getCliente() != null) 
			return this.listaCobranca.get(rowIndex).getCliente().getRazaoSocial();
			else
				return "";
		case 3: 
			// A null creation date makes format throw, and the catch turns that into an empty
			// cell.
			try {
				return format.format(this.listaCobranca.get(rowIndex).getDataCriacao());
				
			}catch(Exception e) {
				return "";
				
			}
		case 4: 
			try {
				return formatData.format(this.listaCobranca.get(rowIndex).getDataVencimento());
				
			}catch(Exception e) {
				return "";
				
			}
		case 5:
			// Always two decimals in the default locale, e.g. 1500 becomes "R$ 1500.00" or "R$
			// 1500,00".
			return "R$ " + String.format("%.2f", this.listaCobranca.get(rowIndex).getValor());
		case 6:
			try {
				// Known status codes map to Portuguese labels and any other code to an empty
				// string. A null status throws on equals, and the catch then returns that same
				// null.
				if (this.listaCobranca.get(rowIndex).getStatus().equals("waiting")) {
					return "Aguardando";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("paid")) {
					return "Liquidado";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("canceled")) {
					return "Cancelado";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("unpaid")) {
					return "Não liquidado";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("identified")) {
					return "Identificado";
				}
					return "";
					
			} catch (Exception e) {
				return this.listaCobranca.get(rowIndex).getStatus();
			}
			
		case 7:
			if (this.listaCobranca.get(rowIndex).isQuitado())
				return "Sim";
			return "Não";
		case 8:
			return this.listaCobranca.get(rowIndex).getCredenciaisCobranca().getNome();
			default:
		// Reached only for indexes outside 0..8, which JTable never requests; it hands back the
		// whole charge.
		return this.listaCobranca.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
