/*
 * A point-of-sale window built around one ControleVenda that holds the current sale. Typing a code
 * and pressing Enter adds the product, and weighable products take their quantity from the scale.
 * After each change, atualizar reloads the table, updates the total and returns focus to the code
 * field. F10 or the button finalizes the sale: a stock check, the Troco dialog for cash and
 * change, the finalized sale and its cash entry, an optional receipt, then a fresh sale.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.balanca.LeituraBalanca;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tableRenderer.TableRenderProdutoVendaPdv;
import br.com.galrivik.tablemodel.TableModelItensPdv;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaImpressao;
import br.com.galrivik.viewDialog.Troco;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * PDV: produtos pelo código (os pesáveis com o peso lido da balança), o total e a venda a
 * dinheiro finalizada pelo ControleVenda, como na JanelaVenda.
 */
public class JanelaPdv extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * One controller for the window's lifetime; novaVenda replaces its sale after each
	 * finalization.
	 */
	private final ControleVenda controleVenda = new ControleVenda();
	private final TableModelItensPdv tableModel = new TableModelItensPdv();
	private final JTable tableItens = new JTable(tableModel);
	private final JTextField tfCodigo = new JTextField(20);
	private final JLabel lblTotal = new JLabel();

	public JanelaPdv() {
		setTitle("PDV - Velejar Software");
		setIconImage(Toolkit.getDefaultToolkit().getImage(JanelaPdv.class.getResource("/br/com/galrivik/imagens/icon/vendas_24.png")));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(100, 100, 900, 600);
		tableItens.setDefaultRenderer(Object.class, new TableRenderProdutoVendaPdv());
		tfCodigo.setFont(tfCodigo.getFont().deriveFont(20f));
		tfCodigo.addActionListener(e -> adicionarProduto());
		lblTotal.setFont(lblTotal.getFont().deriveFont(Font.BOLD, 28f));
		JButton btnFinalizar = new JButton("Finalizar (F10)");
		btnFinalizar.addActionListener(e -> finalizar());
		// WHEN_IN_FOCUSED_WINDOW lets F10 work while the focus is in the code field.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "finalizar");
		getRootPane().getActionMap().put("finalizar", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				finalizar();
			}
		});
		JPanel topo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topo.add(new JLabel("Código:"));
		topo.add(tfCodigo);
		JPanel rodape = new JPanel(new BorderLayout());
		rodape.add(lblTotal, BorderLayout.WEST);
		rodape.add(btnFinalizar, BorderLayout.EAST);
		getContentPane().add(topo, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tableItens), BorderLayout.CENTER);
		getContentPane().add(rodape, BorderLayout.SOUTH);
		// The first refresh shows the empty sale with a 0.00 total and focuses the code field.
		atualizar();
	}

	/** Item do código digitado; um produto pesável leva como quantidade o peso lido da balança. */
	private void adicionarProduto() {
		String codigo = tfCodigo.getText().trim();
		// The field is cleared before the lookup, so the next scan starts empty even when the code
		// is not found.
		tfCodigo.setText("");
		if (codigo.isEmpty()) {
			return;
		}
		if (!controleVenda.adicionarProduto(codigo, false)) {
			alerta("Produto não encontrado: " + codigo);
			return;
		}
		List<VendaDetalhe> itens = controleVenda.getVendaCabecalho().getVendaDetalheList();
		// The item just added is read as the last one in the list.
		VendaDetalhe item = itens.get(itens.size() - 1);
		if (Boolean.TRUE.equals(item.getProduto().getPesavel())) {
			Double peso = lerPeso();
			// A missing or non-positive weight takes the item back out of the sale.
			if (peso == null || peso <= 0) {
				itens.remove(item);
				alerta("Não foi possível ler o peso na balança!");
			} else {
				item.setQuantidade(peso);
			}
			// The total is recomputed here because the quantity or the list changed after
			// adicionarProduto.
			controleVenda.atualizarTotalVenda();
		}
		atualizar();
	}

	private Double lerPeso() {
		try {
			String peso = new LeituraBalanca().executaLeituraTodosSistemas();
			// A comma decimal is turned into a dot, so "1,250" becomes 1.25; a null reading
			// returns null.
			return peso == null ? null : Double.valueOf(peso.replace(",", "."));
		} catch (InterruptedException e) {
			// Restores the interrupt flag and treats the interruption as no reading.
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Venda a dinheiro: troco, venda finalizada (estoque baixado) e a entrada no caixa. */
	private void finalizar() {
		VendaCabecalho venda = controleVenda.getVendaCabecalho();
		if (venda.getVendaDetalheList().isEmpty()) {
			alerta("Para finalizar uma venda é necessário ter pelo menos um item na lista de produtos.");
			return;
		}
		// Stock is checked only when the company does not allow selling without stock; a null
		// setting counts as not allowed.
		if (!Boolean.TRUE.equals(Logado.getEmpresa().getVenderSemEstoque()) && !controleVenda.estoqueDisponivel()) {
			alerta("ATENÇÃO!!! Um ou mais Produtos com estoque insuficiente!");
			return;
		}
		// The cash flow set on the user's role wins; otherwise the payment form's flow is used,
		// and the third argument is true only when the role has none.
		FluxoCaixa fluxoCargo = Logado.getUsuario().getCargo().getFluxoCaixaId();
		Troco troco = new Troco(controleVenda.getSaldo(), fluxoCargo != null ? fluxoCargo : venda.getFormaPagamento().getFluxoCaixa(),
				fluxoCargo == null);
		troco.setModal(true);
		troco.setLocationRelativeTo(this);
		troco.setVisible(true);
		// Closing Troco without finishing leaves the sale as it was.
		if (!troco.isFinalizado()) {
			return;
		}
		try {
			controleVenda.setDinheiroPago(troco.getDinheiro());
			controleVenda.setDinheiroTroco(troco.getTroco());
			controleVenda.setFluxoCaixa(troco.getFluxoCaixa());
			venda.setValorDinheiroEntregue(troco.getDinheiro());
			venda.setValorTroco(troco.getTroco());
			// The status is set to FINALIZADO before finalizarVendaCabecalho runs.
			venda.setStatus(StatusVenda.FINALIZADO);
			controleVenda.finalizarVendaCabecalho();
			// The cash entry records the balance under the flow chosen in Troco.
			controleVenda.criarCaixa(controleVenda.getSaldo(), controleVenda.getFluxoCaixa(), new Date(),
					controleVenda.getVendaCabecalho().getFormaPagamento(), null);
			AlertaImpressao impressao = new AlertaImpressao();
			impressao.setTpMensagem("Imprimir comprovante?");
			impressao.setModal(true);
			impressao.setLocationRelativeTo(this);
			impressao.setVisible(true);
			if (impressao.isOpcao()) {
				controleVenda.imprimirDocumento();
			}
			// On an exception, novaVenda is not reached and the same sale stays in the window.
			controleVenda.novaVenda();
		} catch (Exception e) {
			alerta("Erro ao finalizar a venda: " + Stack.getStack(e, null));
		}
		atualizar();
	}

	private void atualizar() {
		tableModel.setVendaDetalheList(controleVenda.getVendaCabecalho().getVendaDetalheList());
		// The total is shown with two decimals, for example "Total: R$ 12.50" with a dot-decimal
		// locale.
		lblTotal.setText("Total: R$ " + String.format("%.2f", controleVenda.getTotalGeral()));
		tfCodigo.requestFocusInWindow();
	}

	private void alerta(String mensagem) {
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem(mensagem);
		atencao.setModal(true);
		atencao.setLocationRelativeTo(this);
		atencao.setVisible(true);
	}
}
