/*
 * Lists accounts receivable filtered by client and due-date range, shows a summary line, and runs
 * payment, partial payment, discount, receipt and booklet actions on the selected rows. Every
 * action goes through the single ControleContasReceber field. That field holds the filter, the
 * last result, the account being edited and its cash history, so actions on one account set it
 * with setContaReceberEdicao before calling the controller. Actions that change accounts reload
 * the table and summary through localizar after the controller call. Their dialogs are built from
 * label/field pairs shown by confirmar.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleContasReceber;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.PadraoImpressao;
import br.com.galrivik.model.util.ContasRelatorio;
import br.com.galrivik.repository.FormasPagamento;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tableRenderer.TableRenderContaReceber;
import br.com.galrivik.tablemodel.TableModelContasReceber;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.toedter.calendar.JDateChooser;

/**
 * Aba "Contas a receber" (também o corpo da janela de pesquisa): lista as contas pelo cliente e
 * pelo vencimento e quita, abate, dá desconto e imprime recibo e carnê das contas selecionadas
 * pelo ControleContasReceber.
 */
public class PanelContasReceber extends PanelTitulado {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every action: it carries the search filter, the loaded list, the account under
	 * edition and its cash entries, so the order of the set and call steps matters.
	 */
	private final ControleContasReceber controle = new ControleContasReceber();
	private final TableModelContasReceber tableModel = new TableModelContasReceber();
	private final JTable table = new JTable(tableModel);
	private final JComboBox<Object> cbCliente = new JComboBox<>();
	/**
	 * Both dates start empty, so the filter gets null for that end of the due-date range until the
	 * user picks a date.
	 */
	private final JDateChooser dcDe = PanelCaixa.data(null);
	private final JDateChooser dcAte = PanelCaixa.data(null);
	/**
	 * A single space gives the label a line's height before the first search fills it.
	 */
	private final JLabel lblResumo = new JLabel(" ");

	public PanelContasReceber(Cliente cliente) {
		super("Contas a receber");
		cbCliente.addItem("Todos os clientes");
		controle.buscarTodosClientesAtivos().forEach(cbCliente::addItem);
		if (cliente != null) {
			cbCliente.setSelectedItem(cliente);
		}
		JPanel filtros = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filtros.add(cbCliente);
		filtros.add(new JLabel("Vencimento de"));
		filtros.add(dcDe);
		filtros.add(new JLabel("até"));
		filtros.add(dcAte);
		filtros.add(PanelCaixa.botao("Buscar", "lupa_24", e -> localizar()));
		JPanel acoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
		acoes.add(PanelCaixa.botao("Quitar", "contasReceber_24", e -> quitar()));
		acoes.add(PanelCaixa.botao("Abater valor", "contasReceber_24", e -> abater()));
		acoes.add(PanelCaixa.botao("Desconto", "contasReceber_24", e -> desconto()));
		acoes.add(PanelCaixa.botao("Recibo", "imprimir_24", e -> recibo()));
		acoes.add(PanelCaixa.botao("Carnê", "imprimir_24", e -> carne(false)));
		acoes.add(PanelCaixa.botao("Carnê 2", "imprimir_24", e -> carne(true)));
		// Two rows: the search filters above and the actions below.
		JPanel topo = new JPanel(new GridLayout(2, 1));
		topo.add(filtros);
		topo.add(acoes);
		table.setDefaultRenderer(Object.class, new TableRenderContaReceber());
		JPanel corpo = new JPanel(new BorderLayout());
		corpo.add(topo, BorderLayout.NORTH);
		corpo.add(new JScrollPane(table), BorderLayout.CENTER);
		corpo.add(lblResumo, BorderLayout.SOUTH);
		add(corpo, BorderLayout.CENTER);
		// The first search uses the client passed in, or every client when it is null.
		localizar();
	}

	public void localizar() {
		Object cliente = cbCliente.getSelectedItem();
		// The text entry, or anything else that is not a Cliente, becomes a null client id in the
		// filter.
		controle.getContaReceberFilter().setIdCliente(cliente instanceof Cliente ? ((Cliente) cliente).getId() : null);
		controle.getContaReceberFilter().setVencimentoDe(dcDe.getDate());
		controle.getContaReceberFilter().setVencimentoAte(dcAte.getDate());
		controle.localizar();
		List<ContaReceber> contas = controle.getContaReceberList();
		tableModel.setContaReceberList(contas);
		ContasRelatorio separadas = controle.separarContas(contas);
		// The open amount sums getValorDevido over the accounts that separarContas puts in
		// getDevidas, counting a null as 0. E.g. 120.00 and 80.50 due show Em aberto: 2 with
		// 200.50.
		double devido = separadas.getDevidas().stream().mapToDouble(c -> c.getValorDevido() != null ? c.getValorDevido() : 0).sum();
		lblResumo.setText(String.format("Em aberto: %d (R$ %.2f)   Em atraso: %d   Quitadas: %d", separadas.getDevidas().size(),
				devido, separadas.getEmAtraso().size(), separadas.getPagas().size()));
	}

	/**
	 * Contas selecionadas na ordem da tabela; com emAberto, só as não quitadas.
	 */
	private List<ContaReceber> selecionadas(boolean emAberto) {
		List<ContaReceber> contas = new ArrayList<>();
		for (int linha : table.getSelectedRows()) {
			// Selected rows are view indexes; convertRowIndexToModel maps them to model rows,
			// which differ once the table is sorted or filtered.
			ContaReceber conta = tableModel.getContaReceber(table.convertRowIndexToModel(linha));
			// A null quitada counts as open.
			if (!emAberto || !Boolean.TRUE.equals(conta.getQuitada())) {
				contas.add(conta);
			}
		}
		return contas;
	}

	/**
	 * Quita as contas selecionadas pelo total ou com o valor digitado, gasto na ordem da lista.
	 */
	private void quitar() {
		List<ContaReceber> contas = selecionadas(true);
		if (contas.isEmpty()) {
			PanelCaixa.avisar("Selecione as contas em aberto a quitar.");
			return;
		}
		JCheckBox ckJurosMulta = new JCheckBox("Cobrar juros e multa");
		// The first total leaves out interest and fine, matching the box's unchecked start.
		JLabel lblTotal = new JLabel(total(contas, false));
		// Each toggle recomputes the label from the same account objects that are later passed to
		// the settlement.
		ckJurosMulta.addActionListener(e -> lblTotal.setText(total(contas, ckJurosMulta.isSelected())));
		JTextField tfValor = new JTextField();
		JComboBox<FluxoCaixa> cbFluxo = new JComboBox<>(controle.todasFluxosCaixaAtivos().toArray(new FluxoCaixa[0]));
		JComboBox<FormaPagamento> cbForma = comboFormasPagamento();
		JDateChooser dcData = PanelCaixa.data(new Date());
		// Components pair up in confirmar's two-column grid. The empty JLabel fills the cell
		// beside the checkbox so that each following label stays in the left column and its field
		// in the right.
		if (!confirmar("Quitar contas", new JLabel("Total a receber"), lblTotal, ckJurosMulta, new JLabel(),
				new JLabel("Valor pago (vazio = total)"), tfValor, new JLabel("Fluxo de caixa"), cbFluxo,
				new JLabel("Forma de pagamento"), cbForma, new JLabel("Data do caixa"), dcData)) {
			// Cancelling reloads the list, which drops the interest and fine that toggling the box
			// may have written into the in-memory accounts.
			localizar();
			return;
		}
		try {
			// A blank field passes null, the prompt's "pay the total" case. A number that cannot
			// be parsed throws IllegalArgumentException, which the catch below handles.
			Double valorPago = tfValor.getText().isBlank() ? null : valor(tfValor);
			// The result is ignored: the call is repeated with the final checkbox state so the
			// accounts carry the matching interest and fine before they are settled.
			total(contas, ckJurosMulta.isSelected());
			List<Caixa> caixaList = controle.quitarContaReceberSelecionados(contas, valorPago,
					(FluxoCaixa) cbFluxo.getSelectedItem(), ckJurosMulta.isSelected(), dcData.getDate(),
					(FormaPagamento) cbForma.getSelectedItem());
			// Reloads before the receipt prompt so the table shows the settled accounts; this is
			// skipped when the settlement throws.
			localizar();
			if (!caixaList.isEmpty() && perguntar("Contas quitadas. Deseja imprimir o recibo?")) {
				PadraoImpressao padrao = Logado.getEmpresa().getPadraoImpressao();
				// Both coupon widths use the 80 mm receipt, which is given the sum of the
				// accounts' getValorDevido; any other print pattern gets the A4 selection receipt.
				if (padrao == PadraoImpressao.CUPOM58MM || padrao == PadraoImpressao.CUPOM80MM) {
					controle.imprimirRecibo80mm(caixaList, contas.stream().mapToDouble(ContaReceber::getValorDevido).sum());
				} else {
					controle.visualizarReciboSelecaoA4(caixaList);
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure, including an invalid value from valor, becomes a warning with
			// its message.
			PanelCaixa.avisar(e.getMessage());
		}
	}

	/**
	 * Abate um valor menor que o devido da conta selecionada.
	 */
	private void abater() {
		List<ContaReceber> contas = selecionadas(true);
		// Requires exactly one open account; zero or several only produce a warning.
		if (contas.size() != 1) {
			PanelCaixa.avisar("Selecione uma conta em aberto.");
			return;
		}
		JTextField tfValor = new JTextField();
		JComboBox<FluxoCaixa> cbFluxo = new JComboBox<>(controle.todasFluxosCaixaAtivos().toArray(new FluxoCaixa[0]));
		JComboBox<FormaPagamento> cbForma = comboFormasPagamento();
		if (!confirmar("Abater valor", new JLabel("Valor"), tfValor, new JLabel("Fluxo de caixa"), cbFluxo,
				new JLabel("Forma de pagamento"), cbForma)) {
			return;
		}
		try {
			// The controller abates from its edition account, so that account must be set first.
			controle.setContaReceberEdicao(contas.get(0));
			controle.abaterValorContaReceber(valor(tfValor), (FluxoCaixa) cbFluxo.getSelectedItem(),
					(FormaPagamento) cbForma.getSelectedItem());
		} catch (RuntimeException e) {
			PanelCaixa.avisar(e.getMessage());
		}
		// Reloads after success or failure, but not after Cancel.
		localizar();
	}

	/**
	 * O mesmo desconto em cada conta selecionada, ou um valor repartido entre elas na ordem.
	 */
	private void desconto() {
		List<ContaReceber> contas = selecionadas(true);
		if (contas.isEmpty()) {
			PanelCaixa.avisar("Selecione as contas em aberto.");
			return;
		}
		JTextField tfValor = new JTextField();
		// Starts in "same value on each account" mode; the ButtonGroup lets only one mode be
		// chosen.
		JRadioButton rbCada = new JRadioButton("Em cada conta", true);
		JRadioButton rbRepartido = new JRadioButton("Repartido entre as contas");
		ButtonGroup grupo = new ButtonGroup();
		grupo.add(rbCada);
		grupo.add(rbRepartido);
		if (!confirmar("Desconto", new JLabel("Valor do desconto"), tfValor, rbCada, rbRepartido)) {
			return;
		}
		try {
			// Individual mode applies the typed value to every account. Collective mode hands the
			// whole value to the controller to share among them.
			if (rbCada.isSelected()) {
				controle.aplicarDescontoIndividualEmLote(contas, valor(tfValor));
			} else {
				controle.aplicarDescontoColetivoEmLote(contas, valor(tfValor));
			}
		} catch (RuntimeException e) {
			PanelCaixa.avisar(e.getMessage());
		}
		localizar();
	}

	/**
	 * Recibo do último pagamento de cada conta selecionada.
	 */
	private void recibo() {
		List<Caixa> caixaList = new ArrayList<>();
		// Paid accounts are included here, since only accounts with a recorded payment produce a
		// receipt.
		for (ContaReceber conta : selecionadas(false)) {
			// Each account is made the edition account before its cash history is loaded, and that
			// load replaces getCaixaList; only the first entry of the list is kept.
			controle.setContaReceberEdicao(conta);
			controle.buscarHistoricoCaixa();
			if (controle.getCaixaList() != null && !controle.getCaixaList().isEmpty()) {
				caixaList.add(controle.getCaixaList().get(0));
			}
		}
		if (caixaList.isEmpty()) {
			PanelCaixa.avisar("Nenhum pagamento registrado nas contas selecionadas.");
		} else if (caixaList.size() == 1) {
			// One payment opens the single receipt; several go to the A4 selection receipt.
			controle.visualizarRecibo(caixaList.get(0));
		} else {
			controle.visualizarReciboSelecaoA4(caixaList);
		}
	}

	private void carne(boolean modelo2) {
		// Every selected account goes into the booklet, paid or not; modelo2 picks the layout
		// behind the Carnê 2 button.
		List<ContaReceber> contas = selecionadas(false);
		if (contas.isEmpty()) {
			PanelCaixa.avisar("Selecione as contas do carnê.");
			return;
		}
		try {
			if (modelo2) {
				controle.visualizarCarne2(contas);
			} else {
				controle.visualizarCarne(contas);
			}
		} catch (RuntimeException e) {
			PanelCaixa.avisar(e.getMessage());
		}
	}

	/**
	 * Total a receber das contas; com juros e multa, o controle os calcula e grava em cada conta.
	 */
	private String total(List<ContaReceber> contas, boolean cobrarJurosMulta) {
		// Adds the controller's amount for each account and formats it with two decimals. E.g. 100
		// and 50.5 sum to 150.5; an empty list gives 0.
		double total = 0;
		for (ContaReceber conta : contas) {
			total += controle.calcularValorTotalParaRecebimento(conta, cobrarJurosMulta);
		}
		return String.format("R$ %.2f", total);
	}

	private JComboBox<FormaPagamento> comboFormasPagamento() {
		// Builds a new repository on each call, so every dialog lists the payment forms active at
		// that moment.
		return new JComboBox<>(new FormasPagamento().ativas().toArray(new FormaPagamento[0]));
	}

	private static Double valor(JTextField campo) {
		try {
			String texto = campo.getText().trim();
			// Text with a comma is read as Brazilian notation: dots are dropped as thousands
			// separators and the comma becomes the decimal point, so 1.234,56 becomes 1234.56.
			// Text without a comma is parsed as it stands, so 1.234 is 1.234.
			return Double.valueOf(texto.contains(",") ? texto.replace(".", "").replace(',', '.') : texto);
		} catch (NumberFormatException e) {
			// Blank or non-numeric input becomes IllegalArgumentException, which the actions catch
			// as RuntimeException and show as a warning.
			throw new IllegalArgumentException("Valor inválido: " + campo.getText());
		}
	}

	private boolean confirmar(String titulo, JComponent... campos) {
		// Zero rows with two columns: components fill left to right, so callers pass label/field
		// pairs in order.
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		for (JComponent campo : campos) {
			panel.add(campo);
		}
		// Only OK returns true; Cancel or closing the dialog returns false.
		return JOptionPane.showConfirmDialog(this, panel, titulo, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
	}

	private boolean perguntar(String mensagem) {
		AlertaPergunta pergunta = new AlertaPergunta();
		pergunta.setTpMensagem(mensagem);
		// The dialog is modal, so setVisible blocks until it closes, and isOpcao then holds the
		// answer.
		pergunta.setModal(true);
		pergunta.setLocationRelativeTo(null);
		pergunta.setVisible(true);
		return pergunta.isOpcao();
	}
}
