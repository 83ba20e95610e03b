package br.com.galrivik.view.janela;
import br.com.galrivik.controle.ControlePixGeracao;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Funcionario;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.view.espera.AguardePix;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaImpressao;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.DescontoVenda;
import br.com.galrivik.viewDialog.DetalhesItem;
import br.com.galrivik.viewDialog.InfoProduto;

import com.toedter.calendar.JDateChooser;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JanelaVenda extends JFrame {

    public void criaPix() {
	pix = new Pix();	
	pix.setCredenciaisPix(controleVenda.getVendaCabecalho().getFormaPagamento().getCredenciaisPix());
	pix.setDataCriacao(new Date());
	pix.setEmpresa(Logado.getEmpresa());
	pix.setExpiracao("3600"); // 1 hora
	pix.setValor(controleVenda.getVendaCabecalho().getValorTotal());
	pix.setStatus("ATIVA");

	// processa o PIX fora da thread da interface
	Thread trProcessamento = new Thread(() -> {
	    try {
		// --- Cria o PIX no backend (Efí) ---
		ControlePixGeracao controlePix = new ControlePixGeracao();
		// The background thread reassigns the pix field, and the EDT lambdas below read it when
		// they run, not when they were queued. Any later reassignment here changes what the
		// dialogs show.
		pix = controlePix.criarPix(pix);

		// --- Busca o QR Code ---
		File file = controlePix.buscarQrCode(pix);

		// --- Mostra QR code e info ---
		SwingUtilities.invokeLater(() -> {
		    aguardePix = new AguardePix(pix);
		    aguardePix.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		    aguardePix.setUndecorated(true);
		    aguardePix.setLocationRelativeTo(this);
		    aguardePix.alterarQrCode(file);
		    aguardePix.setTaInfo(new StringBuilder()
			    .append("Chave: ").append(pix.getChave()).append("\n")
			    .append("TXid: ").append(pix.getTxId())
			    .toString());
		    aguardePix.setVisible(true);
		});

		// --- Verifica o pagamento ---
		java.lang.Thread.sleep(500);
		// The charge is checked, then stored without confirmation, then checked again. The value
		// returned by each step replaces pix, so the last call decides whether isQuitado is true
		// below.
		pix = controlePix.verificarPagamento(pix);
		pix = controlePix.getPixs().guardarSemConfirmacao(pix);
		pix = controlePix.verificarPagamento(pix);
		// --- Fecha o dialog ---
		SwingUtilities.invokeLater(() -> {
		    // invokeLater tasks run in the order they were queued. The dialog creation above
		    // therefore runs before this dispose. The null check covers the case where the field
		    // was never assigned.
		    if (aguardePix != null) {
			aguardePix.dispose();
		    }
		});

		// --- Finaliza venda automaticamente ---
		if (pix != null && pix.isQuitado()) {
		    SwingUtilities.invokeLater(() -> finalizarVendaComSucesso());
		} else {
		    SwingUtilities.invokeLater(() -> {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("O pagamento PIX não foi confirmado ou foi cancelado. A venda não foi finalizada.");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(this);
			atencao.setVisible(true);
			btnFinalizarVenda.setEnabled(true);
		    });
		}

	    } catch (Exception e) {
		e.printStackTrace();
		SwingUtilities.invokeLater(() -> {
		    if (aguardePix != null) {
			aguardePix.dispose();
		    }
		    AlertaAtencao erro = new AlertaAtencao();
		    erro.setTpMensagem("Erro ao processar PIX: " + e.getMessage());
		    erro.setModal(true);
		    erro.setLocationRelativeTo(this);
		    erro.setVisible(true);
		    btnFinalizarVenda.setEnabled(true);
		});
	    }
	});

	trProcessamento.start();
    }

    private void finalizarVendaComSucesso() {
	try {
	    // The status is set to FINALIZADO and saved before any caixa or receivable is created. If
	    // troco validation fails further down, the header has already been saved as finished.
	    controleVenda.getVendaCabecalho().setStatus(StatusVenda.FINALIZADO);
	    controleVenda.finalizarVendaCabecalho();

	    if (controleVenda.getVendaCabecalho().getEntrada() > 0 && caixaEntradaList.size() > 0) {
		boolean caixaCriado = false;
		for (int i = 0; i < caixaEntradaList.size(); i++) {
		    // Only entries without an id are persisted, so entries that already have an id are not
		    // created a second time.
		    if (caixaEntradaList.get(i).getId() == null) {
			controleVenda.criarCaixa(
				caixaEntradaList.get(i).getValor(),
				caixaEntradaList.get(i).getFluxoCaixa(),
				new Date(),
				caixaEntradaList.get(i).getFormaPagamento(),
				null
			);
			caixaCriado = true;
		    }
		}

		if (caixaCriado) {
		    AlertaConfirmacao confirmacao = new AlertaConfirmacao();
		    confirmacao.setTpMensagem("Caixas de entrada criados com sucesso!");
		    confirmacao.setModal(true);
		    confirmacao.setLocationRelativeTo(this);
		    confirmacao.setVisible(true);
		}
	    }

	    boolean dinheiro;
	    try {
		// Zero installments counts as a cash sale. Any exception while reading the payment form,
		// such as a missing form, makes this a non-cash sale.
		dinheiro = controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroParcelas() == 0;
	    } catch (Exception e) {
		dinheiro = false;
	    }

	    FormaPagamento fpPrincipal = (FormaPagamento) cbFormaPagamentoPrincipal.getSelectedItem();
	    // The PIX is linked to the caixa only when the payment form generates PIX. Otherwise null
	    // is passed.
	    Pix pixParaCaixa = controleVenda.getVendaCabecalho().getFormaPagamento().getGerarPix() ? pix : null;

	    if (dinheiro) {
		// When the change calculation is refused, the button is re-enabled and nothing more is
		// recorded. No caixa, print prompt or credit is created.
		if (!calcularTroco(controleVenda.getSaldo())) {
		    btnFinalizarVenda.setEnabled(true);
		    return;
		}
		controleVenda.criarCaixa(
			controleVenda.getSaldo(),
			controleVenda.getFluxoCaixa(),
			new Date(),
			fpPrincipal,
			pixParaCaixa
		);
		executarFinalizacaoView();
	    } else {
		// A first installment due in 0 days is booked straight into the caixa with today's date.
		// Any other delay creates an account receivable instead.
		if (controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroDiasPrimeiraParcela() == 0) {
		    controleVenda.criarCaixa(
			    controleVenda.getSaldo(),
			    controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa(),
			    new Date(),
			    fpPrincipal,
			    pixParaCaixa
		    );
		} else {
		    controleVenda.criarContaReceber();
		}
		controleVenda.salvarCheques();
		executarFinalizacaoView();
	    }

	    // A credit is created only after the payment has been recorded, and only when the credit
	    // value is non-zero.
	    if (controleVenda.getVendaCabecalho().getValorCredito().doubleValue() != 0.0) {
		criarCredito();
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    AlertaAtencao erro = new AlertaAtencao();
	    erro.setTpMensagem("Erro inesperado ao finalizar a venda: " + e.getMessage());
	    erro.setModal(true);
	    erro.setLocationRelativeTo(this);
	    erro.setVisible(true);
	    btnFinalizarVenda.setEnabled(true);
	}
    }

    private void executarFinalizacaoView() {
	// The status is refreshed before the print prompt. The receipt is printed only when the user
	// accepts.
	verificaStatusVenda();
	AlertaImpressao atencao = new AlertaImpressao();
	atencao.setTpMensagem("Imprimir comprovante?");
	atencao.setModal(true);
	atencao.setLocationRelativeTo(this);
	atencao.setVisible(true);

	if (atencao.isOpcao()) {
	    controleVenda.imprimirDocumento();
	}
    }

    private List<Caixa> caixaEntradaList = new ArrayList<>();

    private AguardePix aguardePix;
    private Pix pix;
    private JComboBox<FormaPagamento> cbFormaPagamentoPrincipal;
    private ControleVenda controleVenda;
    private Boolean troca = false;
    private JLabel lblNomeItem;
    private JTextArea taObservacoesItem;
    private JComboBox<Funcionario> cbFuncionario;
    private JDateChooser dcDataHoraInicio;
    private JDateChooser dcDataHoraFinal;
    private void carregarDetalhesItem(VendaDetalhe vDetalhe) {
	// The panel is cleared first so that an item without start or end dates does not keep dates
	// from the previously shown item.
	limparDetalhesItem();
	lblNomeItem.setText(vDetalhe.getProduto().getNome());
	taObservacoesItem.setText(vDetalhe.getObservacao());
	cbFuncionario.setSelectedItem(vDetalhe.getFuncionario());

	if (vDetalhe.getDataHoraInicio() != null) {
	    dcDataHoraInicio.setDate(vDetalhe.getDataHoraInicio());
	}

	if (vDetalhe.getDataHoraFim() != null) {
	    dcDataHoraFinal.setDate(vDetalhe.getDataHoraFim());
	}
    }

    private void limparDetalhesItem() {
	lblNomeItem.setText("");
	taObservacoesItem.setText("");
	dcDataHoraInicio.setDate(null);
	dcDataHoraFinal.setDate(null);
    }

    private JTextField tfCodProdutoAdd;
    private JTable tableItensVenda;
    private JButton btnFinalizarVenda;

    private JTabbedPane tabbedPane_1;

    private boolean baixarExpositor = true;

    private void gerarRomaneioVenda(boolean imprimirDireto) {
	Thread tr = new Thread(new Runnable() {
	    @Override
	    public void run() {
		controleVenda.verificarUnidadeMinutos();
		atualizarTotais();
		VendaCabecalho vcSelecionado = controleVenda.getVendaCabecalho();
		List<VendaDetalhe> vendaDetalheList = new ArrayList<>();
		Imprimir imprimir = new Imprimir();
		try {
		    // The items are copied before sorting, so the sale's own list keeps its order. The
		    // comanda lists items by product name, ignoring case.
		    for (int j = 0; j < vcSelecionado.getVendaDetalheList().size(); j++) {
			vendaDetalheList.add(vcSelecionado.getVendaDetalheList().get(j));
		    }
		    Collections.sort(vendaDetalheList, (a, b) -> a.getProduto().getNome().compareToIgnoreCase(b.getProduto().getNome()));
		    imprimir.imprimirComanda(vcSelecionado, vendaDetalheList, "Comanda80mm.jasper", imprimirDireto);
		} catch (Exception e) {
		    AlertaAtencao atencao = new AlertaAtencao();
		    atencao.setTpMensagem("Erro ao imprimir comanda: \n" + Stack.getStack(e, null));
		    atencao.setModal(true);
		    atencao.setLocationRelativeTo(null);
		    atencao.setVisible(true);
		}
	    }
	});
	// The worker thread is started before the modal wait dialog blocks this thread. join then
	// waits for the worker, and the dialog is closed afterwards. If the join is interrupted, the
	// dialog stays open.
	Thread trAguarde = new Thread(new Runnable() {
	    @Override
	    public void run() {
		tr.start();
		Aguarde aguarde = new Aguarde();
		aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		aguarde.setUndecorated(true);
		aguarde.setLocationRelativeTo(null);
		aguarde.setVisible(true);
		try {
		    tr.join();
		    aguarde.dispose();
		} catch (InterruptedException e) {
		}
	    }
	});
	trAguarde.start();
    }

    private void abrirJanelaNfe() {

	Thread tr = new Thread(new Runnable() {
	    @Override
	    public void run() {
		// A null NF-e flag is stored as false, so the unboxing in the next check cannot fail.
		if (controleVenda.getVendaCabecalho().getNfeEmitida() == null) {
		    controleVenda.getVendaCabecalho().setNfeEmitida(false);
		}

		if (controleVenda.getVendaCabecalho().getNfeEmitida()) {

		    AlertaPergunta atencao = new AlertaPergunta();
		    atencao.setTpMensagem("Ja existe uma nota fiscal emitida para esta venda. Deseja continuar?");
		    atencao.setModal(true);
		    atencao.setLocationRelativeTo(null);
		    atencao.setVisible(true);

		    if (atencao.isOpcao()) {
			// When a note already exists, the emission window opens only if the user confirms.
			JanelaEmissaoNfe janelaNf = new JanelaEmissaoNfe(controleVenda.getVendaCabecalho(), baixarExpositor);
			janelaNf.setVisible(true);
			janelaNf.setLocationRelativeTo(null);
		    }
		} else {
		    JanelaEmissaoNfe janelaNf = new JanelaEmissaoNfe(controleVenda.getVendaCabecalho(), baixarExpositor);
		    janelaNf.setVisible(true);
		    janelaNf.setLocationRelativeTo(null);
		}
	    }
	});

	Thread trAguarde = new Thread(new Runnable() {
	    @Override
	    public void run() {
		tr.start();
		Aguarde aguarde = new Aguarde();
		aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		aguarde.setUndecorated(true);
		aguarde.setLocationRelativeTo(null);
		aguarde.setVisible(true);
		try {
		    tr.join();
		    aguarde.dispose();
		} catch (InterruptedException e) {
		}
	    }
	});
	trAguarde.start();
    }

    private void abrirJanelaNfce() {

	Thread tr = new Thread(new Runnable() {
	    @Override
	    public void run() {
		if (controleVenda.getVendaCabecalho().getNfeEmitida() == null) {
		    controleVenda.getVendaCabecalho().setNfeEmitida(false);
		}

		if (controleVenda.getVendaCabecalho().getNfeEmitida()) {

		    AlertaPergunta atencao = new AlertaPergunta();
		    atencao.setTpMensagem("Ja existe uma nota fiscal emitida para esta venda. Deseja continuar?");
		    atencao.setModal(true);
		    atencao.setLocationRelativeTo(null);
		    atencao.setVisible(true);

		    if (atencao.isOpcao()) {
			JanelaEmissaoNfce janelaNf = new JanelaEmissaoNfce(controleVenda.getVendaCabecalho());
			janelaNf.setVisible(true);
			janelaNf.setLocationRelativeTo(null);
		    }
		} else {
		    JanelaEmissaoNfce janelaNf = new JanelaEmissaoNfce(controleVenda.getVendaCabecalho());
		    janelaNf.setVisible(true);
		    janelaNf.setLocationRelativeTo(null);
		}
	    }
	});

	Thread trAguarde = new Thread(new Runnable() {
	    @Override
	    public void run() {
		tr.start();
		Aguarde aguarde = new Aguarde();
		aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		aguarde.setUndecorated(true);
		aguarde.setLocationRelativeTo(null);
		aguarde.setVisible(true);
		try {
		    tr.join();
		    aguarde.dispose();
		} catch (InterruptedException e) {
		}
	    }
	});
	trAguarde.start();
    }

    private void verificarServicoDetalhes() {
	if (Logado.getEmpresa().getUtilizacaoOficinas()) {
	    // The selected table row is used directly as an index into the item list, so the table
	    // rows must be in the same order as that list. The second tab is enabled only for service
	    // items, and only when the company uses workshops.
	    if (controleVenda.getVendaCabecalho().getVendaDetalheList().get(tableItensVenda.getSelectedRow()).getProduto().getCategoria().getTipoCategoriaProduto().equals(TipoCategoriaProduto.SERVICO)) {
		tabbedPane_1.setEnabledAt(1, true);
	    } else {
		tabbedPane_1.setEnabledAt(1, false);
	    }
	}
    }

    private void abrirDetalhesProduto() {
	int index = tableItensVenda.getSelectedRow();
	// getSelectedRow returns -1 when nothing is selected. Returning here avoids an index error.
	if (index == -1) {
	    return;
	}
	VendaDetalhe vd = controleVenda.getVendaCabecalho().getVendaDetalheList().get(index);
	DetalhesItem detalhesItemVenda = new DetalhesItem(vd);
	detalhesItemVenda.setModal(true);
	detalhesItemVenda.setLocationRelativeTo(null);
	detalhesItemVenda.setVisible(true);

	// Valores com arredondamento para 4 casas decimais
	double novoValor = Double.parseDouble(
		String.format("%.4f", detalhesItemVenda.getValorProduto()).replace(",", "."));
	double novaQtd = Double.parseDouble(
		String.format("%.4f", detalhesItemVenda.getQuantidade()).replace(",", "."));
	double novoDesconto = Double.parseDouble(
		String.format("%.4f", detalhesItemVenda.getDescontoMonetario()).replace(",", "."));

	// Atualiza os valores no objeto
	vd.setValorVendaUnitario(novoValor);
	// The unit price with and without interest are both set to the edited price.
	vd.setValorVendaUnitarioSemJuros(novoValor);
	vd.setQuantidade(novaQtd);

	vd.setValorDesconto(novoDesconto);
	// For a unit value of 10.0, a quantity of 3 and a discount of 5, the partial is 30.0 and the
	// total is 25.0.
	vd.setValorParcial(novoValor * novaQtd);
	vd.setValorTotal(vd.getValorParcial() - novoDesconto);

	// Verifica valor minimo
	controleVenda.verificaValorMinimo(index);

	// A bonus is recalculated only while the sale is still open.
	if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
	    controleVenda.verificarBonificacaoItemAtual(vd);
	}

	atualizarTotais();
	// Exchanges have no payment installments, so those are not rebuilt.
	if (!troca) {
	    criarParcelasPagamento();
	}

	tfCodProdutoAdd.requestFocus();
    }

    private void abrirDescontoGeralVenda() {
	DescontoVenda descontoGeralVenda = new DescontoVenda(controleVenda.getTotalParcial());
	descontoGeralVenda.setModal(true);
	descontoGeralVenda.setLocationRelativeTo(null);
	descontoGeralVenda.setVisible(true);

	Double descCategoria = descontoGeralVenda.getDescontoPercentual();
	Double descontoPercentual;
	Double descontoMonetario;
	if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
	    for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
		descontoPercentual = descCategoria;
		// The percentage applies to quantity times unit price. For example, 10% on 3 × 20.0 = 60.0
		// gives a discount of 6.0. Any existing discount on the item is replaced.
		descontoMonetario = descontoPercentual * (controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getQuantidade() * controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getValorVendaUnitario() / 100.0);
		controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).setValorDesconto(Double.parseDouble(String.format("%.4f", (descontoMonetario)).replace(",", ".")));
		controleVenda.verificaValorMinimo(i);
	    }
	}

	carregarTabela();
	atualizarTotais();

	// The sale is saved here only when the company saves on every product change.
	if (Logado.getEmpresa().getSalvarVendaAddProduto()) {
	    controleVenda.salvarAlteracoesSemConfirmacao();
	}

	if (!troca) {
	    criarParcelasPagamento();
	    carregarTabelaVencimentos();
	}
	tfCodProdutoAdd.requestFocus();
    }

    private void abrirInfoProduto() {
	// This assumes a row is selected. With no selection, the index is -1.
	InfoProduto infoProduto = new InfoProduto(controleVenda.getVendaCabecalho().getVendaDetalheList().get(tableItensVenda.getSelectedRow()).getProduto());
	infoProduto.setModal(true);
	infoProduto.setLocationRelativeTo(null);
	infoProduto.setVisible(true);
	tfCodProdutoAdd.requestFocus();
    }

}
