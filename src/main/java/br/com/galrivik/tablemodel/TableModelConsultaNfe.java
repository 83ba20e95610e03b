/*
 * Swing table model for outgoing NF-e headers in a list that rows are added to and removed from
 * one at a time. Each change fires a full data refresh. getValueAt formats the header fields into
 * nine text columns, blanking nulls. situacao is static, so other code can derive the same status
 * text without a table.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.NfeCabecalho;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Notas fiscais de saída da consulta: modelo, série, número, cliente, emissão, valor, situação,
 * chave de acesso e ambiente.
 */
public class TableModelConsultaNfe extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * The final list is mutated in place by the add and remove methods; it is never replaced.
	 */
	private final List<NfeCabecalho> lista = new ArrayList<NfeCabecalho>();
	private final String[] colunas = new String[] { "Mod.", "Série", "Número", "Cliente", "Emissão", "Valor", "Situação",
			"Chave de acesso", "Ambiente" };
	/**
	 * Day/month/year with hours and minutes for the Emissão column.
	 */
	private final SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	public void addNfeCabecalho(NfeCabecalho nfeCabecalho) {
		lista.add(nfeCabecalho);
		fireTableDataChanged();
	}

	public void removeNfeCabecalho(int rowIndex) {
		// Removes by index; an index outside the list throws IndexOutOfBoundsException before any
		// event is fired.
		lista.remove(rowIndex);
		fireTableDataChanged();
	}

	/** A nota da linha, ou null fora da tabela (nenhuma linha selecionada). */
	public NfeCabecalho getNfeCabecalho(int rowIndex) {
		return rowIndex >= 0 && rowIndex < lista.size() ? lista.get(rowIndex) : null;
	}

	@Override
	public int getRowCount() {
		return lista.size();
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
		NfeCabecalho n = lista.get(rowIndex);
		switch (columnIndex) {
		case 0: return n.getTipoDanfNfe() == null ? "" : n.getTipoDanfNfe().getCodigo();
		case 1: return n.getSerie();
		case 2: return n.getNumeroNota();
		// Prefers the linked client's razão social and falls back to the name stored on the note
		// itself when there is no client.
		case 3: return n.getCliente() != null ? n.getCliente().getRazaoSocial() : n.getRazaoSocial();
		case 4: return n.getDataEmissao() == null ? "" : data.format(n.getDataEmissao());
		// Two decimals with the default locale's separator, with no currency prefix, e.g. 1234.5
		// becomes 1234,50 under a Brazilian locale.
		case 5: return n.getVNF() == null ? "" : String.format("%.2f", n.getVNF());
		case 6: return situacao(n);
		case 7: return n.getChaveAcessoNfe();
		default: return n.getTipoAmbienteNfe() == null ? "" : n.getTipoAmbienteNfe().getDescricao();
		}
	}

	/**
	 * Cancellation is checked before authorization, so a note flagged both cancelled and
	 * authorized reads Cancelada. An authorized note reads Corrigida only if getCorrigida is TRUE.
	 * Any null flag counts as false.
	 */
	public static String situacao(NfeCabecalho n) {
		if (Boolean.TRUE.equals(n.getCancelada())) {
			return "Cancelada";
		}
		if (Boolean.TRUE.equals(n.getAutorizada())) {
			return Boolean.TRUE.equals(n.getCorrigida()) ? "Corrigida" : "Autorizada";
		}
		return "Não autorizada";
	}
}
