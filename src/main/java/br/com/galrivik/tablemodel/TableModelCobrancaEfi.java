/*
 * Table model that shows CobrancaEfi charges in ten columns, including separate columns for the
 * client's razão social and trade name. Rows live in an internal list that addCobranca and
 * removeCobranca edit, each firing a full data-changed event. getValueAt renders every field as
 * display text and, unlike the sibling charge models, returns null for a row index outside the
 * list.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.cobranca.efi.CobrancaEfi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelCobrancaEfi extends AbstractTableModel{
	private SimpleDateFormat format =  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private SimpleDateFormat formatData =  new SimpleDateFormat("dd/MM/yyyy");

	private static final long serialVersionUID = 1L;
	private ArrayList<CobrancaEfi> listaCobranca;
	/**
	 * Ten headers whose positions must match the case numbers in getValueAt; inserting one shifts
	 * every later case.
	 */
	private String[] colunas = new String[]{"Id", "Carge Id", "Razão social", "Fantasia", "Criacao", "Vencimento", "valor", "status", "Pago", "Credenciais"};
	
	public TableModelCobrancaEfi() {
		listaCobranca  = new ArrayList<CobrancaEfi>();
	}
	
	public void addCobranca(CobrancaEfi c){
		this.listaCobranca.add(c);
		this.fireTableDataChanged();
	} 

	
	/**
	 * Throws for an index outside the list; otherwise removes the charge and tells listeners to
	 * redraw everything.
	 */
	public void removeCobranca(int rowIndex){
		this.listaCobranca.remove(rowIndex);
		this.fireTableDataChanged();		
	}
	
	public CobrancaEfi getCobranca(int rowIndex){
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
		// Guards against out-of-range rows, e.g. row 3 of a three-item list or -1, returning null
		// instead of throwing IndexOutOfBoundsException.
		if (rowIndex < 0 || rowIndex >= this.listaCobranca.size())
			return null;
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
		// The trade name column is empty when the charge has no client, the same as the razão
		// social column.
		case 3:  
			if(this.listaCobranca.get(rowIndex).getCliente() != null) 
			return this.listaCobranca.get(rowIndex).getCliente().getFantasia();
			else
				return "";
		case 4: 
			// A missing or unformattable date is caught and shown as an empty cell.
			try {
				return format.format(this.listaCobranca.get(rowIndex).getDataCriacao());
				
			}catch(Exception e) {
				return "";
				
			}
		case 5: 
			try {
				return formatData.format(this.listaCobranca.get(rowIndex).getDataVencimento());
				
			}catch(Exception e) {
				return "";
				
			}
		case 6:
			// The value gets two decimals in the default locale, e.g. 99.9 shows as "R$ 99.90" or
			// "R$ 99,90".
			return "R$ " + String.format("%.2f", this.listaCobranca.get(rowIndex).getValor());
		case 7:
			try {
				// This model also recognises "expired"; unknown codes give an empty label, and a
				// null status falls into the catch, which returns null.
				if (this.listaCobranca.get(rowIndex).getStatus().equals("waiting")) {
					return "Aguardando";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("paid")) {
					return "Liquidado";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("canceled")) {
					return "Cancelado";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("unpaid")) {
					return "Não liquidado";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("expired")) {
					return "Expirado";
				}else if(this.listaCobranca.get(rowIndex).getStatus().equals("identified")) {
					return "Identificado";
				}
					return "";
					
			} catch (Exception e) {
				return this.listaCobranca.get(rowIndex).getStatus();
			}
			
		case 8:
			if (this.listaCobranca.get(rowIndex).isQuitado())
				return "Sim";
			return "Não";
		case 9:
			// Shows the name of the credentials attached to the charge.
			return this.listaCobranca.get(rowIndex).getCredenciaisCobranca().getNome();
		default:
		// Only direct calls with an index outside 0..9 reach this branch, which returns the whole
		// charge.
		return this.listaCobranca.get(rowIndex);
		}
	}

	@Override
	public String getColumnName(int columnIndex) {

		return this.colunas[columnIndex];
	}
	
	
}
