/*
 * Generic base for listing table models. Subclasses pass column names to the constructor and
 * implement valor to map a record and column index to a cell. setLista swaps in a copy of the rows
 * and fires a full refresh. The static helpers format dates, currency and flags the same way for
 * every subclass.
 */
package br.com.galrivik.tablemodel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Base das tabelas de listagem: uma linha por registro, colunas dadas por nome e valor.
 */
public abstract class TableModelLista<T> extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] colunas;
	private List<T> lista = new ArrayList<>();

	protected TableModelLista(String... colunas) {
		this.colunas = colunas;
	}

	/**
	 * Called only with a record from the list; the column index ranges from 0 to the number of
	 * names given.
	 */
	protected abstract Object valor(T linha, int coluna);

	public void setLista(List<T> lista) {
		// Copies the argument, so the caller's later edits do not reach the table; null becomes an
		// empty list.
		this.lista = lista == null ? new ArrayList<>() : new ArrayList<>(lista);
		fireTableDataChanged();
	}

	public List<T> getLista() {
		// Returns the live list, not a copy: subclasses such as TableModelCte add and remove
		// through it and must fire the matching events themselves.
		return lista;
	}

	/** Registro da linha do modelo, ou null fora da lista. */
	public T getLinha(int linha) {
		return linha >= 0 && linha < lista.size() ? lista.get(linha) : null;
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
	public String getColumnName(int coluna) {
		return colunas[coluna];
	}

	@Override
	public Object getValueAt(int linha, int coluna) {
		T t = getLinha(linha);
		// Out-of-range rows give null instead of calling valor.
		return t == null ? null : valor(t, coluna);
	}

	protected static String data(Date data) {
		// Builds a new formatter on each call, so the static helper shares no formatter state;
		// null gives an empty string.
		return data == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(data);
	}

	protected static String moeda(Double valor) {
		// Prefixes R$ with two decimals in the default locale, e.g. 12.5 becomes "R$ 12,50" under
		// a Brazilian locale.
		return valor == null ? "" : String.format("R$ %.2f", valor);
	}

	protected static String simNao(Boolean valor) {
		// Only Boolean.TRUE gives Sim; null and FALSE both give Não.
		return Boolean.TRUE.equals(valor) ? "Sim" : "Não";
	}
}
