/*
 * Swing table model for cash entries: setCaixaList replaces the rows with a copy of the given list
 * and fires a full refresh, and getValueAt turns each Caixa into nine display columns, giving
 * empty text or null where a related value is missing.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Caixa;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Lançamentos de caixa da aba Caixas.
 */
public class TableModelCaixa extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private final String[] colunas = { "Id", "Data", "Cliente", "Valor", "Forma de pagamento", "Fluxo de caixa",
			"Usuário", "Venda", "Conta a receber" };
	private List<Caixa> caixaList = new ArrayList<>();

	public void setCaixaList(List<Caixa> caixaList) {
		// The copy keeps later changes to the caller's list out of the table, and null yields an
		// empty table rather than a failure.
		this.caixaList = caixaList != null ? new ArrayList<>(caixaList) : new ArrayList<>();
		fireTableDataChanged();
	}

	public Caixa getCaixa(int rowIndex) {
		return caixaList.get(rowIndex);
	}

	@Override
	public int getRowCount() {
		return caixaList.size();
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
		Caixa c = caixaList.get(rowIndex);
		switch (columnIndex) {
		case 0: return c.getId();
		case 1: return c.getData() != null ? format.format(c.getData()) : "";
		case 2: return c.getCliente() != null ? c.getCliente().getRazaoSocial() : "";
		// String.format with no Locale uses the default one, so 12.5 shows as "R$ 12,50" or "R$
		// 12.50" depending on that locale.
		case 3: return c.getValor() != null ? "R$ " + String.format("%.2f", c.getValor()) : "";
		case 4: return c.getFormaPagamento() != null ? c.getFormaPagamento().getNome() : "";
		case 5: return c.getFluxoCaixa() != null ? c.getFluxoCaixa().getNome() : "";
		case 6: return c.getUsuario() != null ? c.getUsuario().getNome() : "";
		case 7: return c.getVendaCabecalho() != null ? c.getVendaCabecalho().getId() : null;
		default: return c.getContaReceber() != null ? c.getContaReceber().getId() : null;
		}
	}
}
