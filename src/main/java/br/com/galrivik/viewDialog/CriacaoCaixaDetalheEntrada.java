/*
 * Extends the cash-entry form into a list of down payments for a sale. "Adicionar" checks the
 * amount, builds a Caixa from it and the two combo choices, appends it and redraws the table.
 * "Remover" drops a selected entry only while it has no id. Confirmar simply closes with success,
 * because the result is the list itself.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Entradas (pagamentos adiantados) de uma venda: cada "Adicionar" lança o valor, o fluxo e a forma
 * na lista; "Remover" tira uma entrada ainda não gravada. getCaixaList() devolve a lista
 * confirmada.
 */
public class CriacaoCaixaDetalheEntrada extends CriacaoCaixaDetalhe {

	private static final long serialVersionUID = 1L;

	private final List<Caixa> caixaList;
	private final DefaultTableModel modelo = new DefaultTableModel(new Object[] { "Valor", "Fluxo", "Forma" }, 0);
	private final JTable tabela = new JTable(modelo);

	public CriacaoCaixaDetalheEntrada(Double valor, boolean alterarValor, FluxoCaixa fluxoCaixa,
			FormaPagamento formaPagamento, List<Caixa> caixaList) {
		super("Entradas", valor, alterarValor, fluxoCaixa, formaPagamento);
		// Works on a copy, so the caller's list is untouched while the dialog is open.
		this.caixaList = new ArrayList<>(caixaList);
		JButton btnAdicionar = new JButton("Adicionar");
		btnAdicionar.addActionListener(e -> adicionar());
		JButton btnRemover = new JButton("Remover");
		btnRemover.addActionListener(e -> remover());
		// botoes is the base class's button row; these buttons come before Cancelar and Confirmar,
		// which concluir adds.
		botoes.add(btnAdicionar);
		botoes.add(btnRemover);
		JScrollPane rolagem = new JScrollPane(tabela);
		rolagem.setPreferredSize(new Dimension(420, 120));
		getContentPane().add(rolagem, BorderLayout.NORTH);
		carregarTabela();
		concluir("Confirmar");
	}

	private void adicionar() {
		double valor;
		try {
			// numero is called here directly, outside the base confirm handler, so a parse error
			// must be caught in this method.
			valor = numero(tfValor);
		} catch (NumberFormatException e) {
			alerta("Valor inválido!");
			return;
		}
		// Zero or negative amounts are refused; an empty field parses to 0 and is refused too.
		if (valor <= 0) {
			alerta("Informe um valor maior que zero!");
			return;
		}
		Caixa caixa = new Caixa();
		caixa.setValor(valor);
		caixa.setFluxoCaixa(getFluxoCaixaOrigem());
		caixa.setFormaPagamento(getFormaPagamentoSelecionado());
		caixaList.add(caixa);
		carregarTabela();
		// The field is cleared after each entry so the next one starts empty.
		tfValor.setText("");
	}

	private void remover() {
		int linha = tabela.getSelectedRow();
		// Table rows are built in list order, so the selected row index is also the list index.
		// Entries with an id are already saved and cannot be removed here.
		if (linha < 0 || caixaList.get(linha).getId() != null) {
			alerta("Selecione uma entrada ainda não gravada!");
			return;
		}
		caixaList.remove(linha);
		carregarTabela();
	}

	private void carregarTabela() {
		// The whole table is rebuilt from the list each time, so the two never get out of step.
		modelo.setRowCount(0);
		for (Caixa c : caixaList) {
			modelo.addRow(new Object[] { String.format("%.2f", c.getValor()), c.getFluxoCaixa(), c.getFormaPagamento() });
		}
	}

	@Override
	protected boolean confirmar() {
		return true;
	}

	/**
	 * Returns the working list, which keeps any changes even after Cancelar, so callers check
	 * getConfirmacao() first.
	 */
	public List<Caixa> getCaixaList() {
		return caixaList;
	}
}
