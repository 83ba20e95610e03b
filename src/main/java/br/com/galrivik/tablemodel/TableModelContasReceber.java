/*
 * Swing table model for receivables. setContaReceberList swaps in a copy of the rows and fires a
 * full refresh. getValueAt builds nine columns, using the private data and valor helpers so that
 * missing dates and amounts show as blanks. The payment flag is shown as Sim/Não.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.ContaReceber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Contas a receber da aba e da janela de pesquisa de contas a receber.
 */
public class TableModelContasReceber extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Date-only pattern, kept per instance and shared by the due-date and payment-date columns.
	 */
	private final SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy");
	private final String[] colunas = { "Id", "Cliente", "Venda", "Vencimento", "Valor", "Devido", "Desconto",
			"Pagamento", "Quitada" };
	private List<ContaReceber> contaReceberList = new ArrayList<>();

	public void setContaReceberList(List<ContaReceber> contaReceberList) {
		// Copies the list, so the caller's later edits do not reach the table; a null argument
		// throws NullPointerException.
		this.contaReceberList = new ArrayList<>(contaReceberList);
		fireTableDataChanged();
	}

	public ContaReceber getContaReceber(int rowIndex) {
		// Throws IndexOutOfBoundsException for an index outside the list, such as -1.
		return contaReceberList.get(rowIndex);
	}

	@Override
	public int getRowCount() {
		return contaReceberList.size();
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
		ContaReceber c = contaReceberList.get(rowIndex);
		switch (columnIndex) {
		case 0: return c.getId();
		case 1: return c.getCliente() != null ? c.getCliente().getRazaoSocial() : "";
		// The sale number is null, not blank, when the receivable has no sale.
		case 2: return c.getVendaCabecalho() != null ? c.getVendaCabecalho().getId() : null;
		case 3: return data(c.getVencimento());
		case 4: return valor(c.getValorDocumento());
		case 5: return valor(c.getValorDevido());
		case 6: return valor(c.getValorDesconto());
		case 7: return data(c.getDataPagamento());
		// Sim only when getQuitada is exactly TRUE; null shows Não.
		default: return Boolean.TRUE.equals(c.getQuitada()) ? "Sim" : "Não";
		}
	}

	private String data(Date d) {
		return d != null ? formatData.format(d) : "";
	}

	private String valor(Double v) {
		// Prefixes R$ and keeps two decimals in the default locale, e.g. 10.0 becomes "R$ 10,00"
		// under a Brazilian locale; null becomes an empty string.
		return v != null ? "R$ " + String.format("%.2f", v) : "";
	}
}
