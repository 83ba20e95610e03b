/*
 * Table model that shows CobrancaSicoob charges in the same nine columns as the Bradesco charge
 * model. An internal list, empty at construction, is edited by addCobranca and removeCobranca,
 * which fire a full data-changed event so attached tables redraw. getValueAt formats each field on
 * demand, and the headers come from colunas.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.sicoob.CobrancaSicoob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelCobrancaSicoob extends AbstractTableModel{
	/**
	 * One formatter prints creation date and time; the other prints the due date alone.
	 */
	private SimpleDateFormat format =  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private SimpleDateFormat formatData =  new SimpleDateFormat("dd/MM/yyyy");

	private static final long serialVersionUID = 1L;
	private ArrayList<CobrancaSicoob> listaCobranca;
	/**
	 * Headers are matched to getValueAt cases by position, and the length sets the column count.
	 */
	private String[] colunas = new String[]{"Id", "Carge Id", "Cliente", "Criacao", "Vencimento", "valor", "status", "Pago", "Credenciais"};
	
	public TableModelCobrancaSicoob() {
		listaCobranca  = new ArrayList<CobrancaSicoob>();
	}
	
	public void addCobranca(CobrancaSicoob c){
		this.listaCobranca.add(c);
		this.fireTableDataChanged();
	} 

	
	/**
	 * The index refers to the model list; an invalid one throws and no event is fired.
	 */
	public void removeCobranca(int rowIndex){
		this.listaCobranca.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	/**
	 * Exposes the charge object behind a row.
	 */
	public CobrancaSicoob getCobranca(int rowIndex){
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
		// No row-range check is made here; an invalid rowIndex throws from the list lookup.
		switch (columnIndex){
		case 0: return this.listaCobranca.get(rowIndex).getId();
		case 1:  
			if (this.listaCobranca.get(rowIndex).getChargeId() != null) 
				return this.listaCobranca.get(rowIndex).getChargeId();
			else
				return null;
		case 2:  
			if(this.listaCobranca.get(rowIndex).getCliente() != null) 
			return this.listaCobranca.get(rowIndex).getCliente().getRazaoSocial();
			else
				return "";
		// Any exception while formatting, including a null date, shows as an empty string.
		case 3: 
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
			// Two decimals in the default locale, e.g. 250 becomes "R$ 250.00" or "R$ 250,00".
			return "R$ " + String.format("%.2f", this.listaCobranca.get(rowIndex).getValor());
		case 6:
			try {
				// Each known code gets a Portuguese label and an unrecognised code gets an empty
				// string; a null status is caught and returned as null.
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
		// Returns the whole charge for column indexes the table never asks for.
		return this.listaCobranca.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
