package br.com.galrivik.view.janela;

import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Funcionario;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.security.Logado;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.ConfirmacaoSenha;
import br.com.galrivik.viewDialog.CriacaoCaixaDetalhe;
import br.com.galrivik.viewDialog.DetalhesParcelaPagamento;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class JanelaVenda extends JFrame {

	private JTextField tfCodProdutoAdd;
	private JButton btnSalvar;
	private JButton btnCancelarVenda;
	private JButton btnExcluir;
	private ControleVenda controleVenda;
	private JButton btnBuscar;
	private JButton btnOk;
	private JButton btnFinalizarVenda;
	private JMenuItem mntmDescontoNaVenda;
	private JButton btnDetalhesItem;

	private JTextField tfCodClientePrincipal;
	private JButton btnBuscarCliente;
	private JComboBox<FormaPagamento> cbFormaPagamentoPrincipal;

	private JTextField tfEntradaFormaPagamento;
	private JTable tableContaReceber;
	private JButton btnOramento;
	private JButton btnPromissoria80mm;
	private JButton btnCarn;
	private JButton btnReciboNoFiscal;
	private JButton btnViaDeEntrega;
	private JButton btnPromissoria68mm;
	private JButton btnGerarNotaFiscal;
	private JButton btnGerarNfce;
	private JButton btnPromissoriaFolhaA;
	private JButton btnViaCupom;
	private JComboBox<Funcionario> cbFuncionario;
	private JTextField tfCodClienteDetalhes;
	private JComboBox<TipoVenda> cbTipoVenda;
	private JComboBox<Usuario> cbVendedorPrincipal;
	private JComboBox<FormaPagamento> cbFormaPagamentoDetalhes;
	private JTextArea taObservacoes;
	private JTabbedPane tabbedPane;
	private Double valorAnteriorTroca;
	private Boolean troca = false;
	private JCheckBox cbImportarObservaoPara;
	private JDateChooser dateChooser;
	private JTextArea taObservacoesItem;
	private JButton btnBuscaClientePrincipal;
	private JTabbedPane tabbedPane_1;
	private JDateChooser dcDataHoraFinal;
	private JDateChooser dcDataHoraInicio;
	private JComboBox<Serializable> cbCategoriaVenda;
	private JButton btnVisualizarReciboNaoFiscal80mm;
	private JButton btnVisualizarReciboNaoFiscalA4;
	private boolean baixarExpositor = true;
	private JButton btnEntrada;
	private JTextField tfOutrosValores;
	private JButton btnCondicional;

	private void abrirDetalhesParcelaPagamento() {
		boolean alterarValor = true;

		// quantidade de parcelas
		if (controleVenda.getContaReceberList().size() == 1) {
			alterarValor = false;
		}
		// linha da ultima parcela
		if (controleVenda.getContaReceberList().size() == tableContaReceber.getSelectedRow() + 1) {
			alterarValor = false;
		}

		// The dialog is modal, so the lines after setVisible run only once it has closed; the
		// edited values are then read back through the static
		// DetalhesParcelaPagamento.getContaReceber().
		DetalhesParcelaPagamento detalhesParcela = new DetalhesParcelaPagamento(
				controleVenda.getContaReceberList().get(tableContaReceber.getSelectedRow()), alterarValor);
		detalhesParcela.setModal(true);
		detalhesParcela.setLocationRelativeTo(null);
		detalhesParcela.setVisible(true);

		controleVenda.getContaReceberList().get(tableContaReceber.getSelectedRow())
				.setVencimento(DetalhesParcelaPagamento.getContaReceber().getVencimento());
		controleVenda.getContaReceberList().get(tableContaReceber.getSelectedRow())
				.setValorDevido(DetalhesParcelaPagamento.getContaReceber().getValorDevido());

		// ajustar valor das parcelas

		int linhaSelecionada = tableContaReceber.getSelectedRow() + 1;

		// somar as parcelas anteriores
		Double totalx = 0.0;
		// Sums every installment up to and including the selected row, so the edited value counts
		// as fixed and only the later rows are spread.
		for (int i = 0; i < linhaSelecionada; i++) {
			totalx += controleVenda.getContaReceberList().get(i).getValorDevido();
		}

		// atualizar as parcelas restantes
		for (int i = linhaSelecionada; i < controleVenda.getContaReceberList().size(); i++) {
			// Each later row gets an equal share of what is left. Example: balance 300, four rows,
			// row two edited to 120 with row one at 75 gives totalx 195, and rows three and four
			// each get 105 / 2 = 52.5. No rounding is applied, so the shares can carry fractions
			// of a cent.
			Double resto = controleVenda.getSaldo() - totalx;
			int parcelasRetantes = controleVenda.getContaReceberList().size() - linhaSelecionada;
			Double valorParcela = resto / parcelasRetantes;
			controleVenda.getContaReceberList().get(i).setValorDevido(valorParcela);
			controleVenda.getContaReceberList().get(i).setValorDocumento(valorParcela);
		}
		carregarTabelaVencimentos();

	}

	/**
	 * Saving always puts the sale back to ABERTO before persisting, then turns on the quote and
	 * preview buttons.
	 */
	private void acaoSalvarVenda() {
		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Salvar a venda do cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial() + " ?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {
			controleVenda.getVendaCabecalho().setStatus(StatusVenda.ABERTO);
			controleVenda.salvarAlteracoes();
			btnOramento.setEnabled(true);
			btnCondicional.setEnabled(true);
			btnVisualizarReciboNaoFiscalA4.setEnabled(true);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(true);
		}
	}

	/**
	 * Commission is recalculated and the finalization date stamped before either path, including
	 * when the finalization is later refused over the limit.
	 */
	private void finalizar() {
		controleVenda.recalcularComissao();
		controleVenda.getVendaCabecalho().setDataFinalizacao(new Date());
		if (troca) {
			// Amounts are compared after formatting to two decimals, so Double noise below a cent
			// does not count as a difference between the old and new totals.
			if (!String.format("%.2f", valorAnteriorTroca).equals(String.format("%.2f", controleVenda.getTotalGeral()))) {
				// A positive result means the customer owes more after the exchange; a negative
				// one means money goes back. The sign is passed as is to the cash entry dialog.
				Double saldoTroca = controleVenda.getTotalGeral() - valorAnteriorTroca;
				CriacaoCaixaDetalhe criacaoCaixaDetalhe = new CriacaoCaixaDetalhe(saldoTroca, true,
						controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa(),
						controleVenda.getVendaCabecalho().getFormaPagamento());
				criacaoCaixaDetalhe.setModal(true);
				criacaoCaixaDetalhe.setLocationRelativeTo(null);
				criacaoCaixaDetalhe.setVisible(true);

				// Stock only moves if the cash entry is confirmed. Returned items go back to stock
				// before the new items are taken out.
				if (criacaoCaixaDetalhe.getConfirmacao()) {
					controleVenda.retornarItemEstoqueTroca(controleVenda.getVendaDetalheDevolucaoList());
					controleVenda.baixarEstoque(controleVenda.getVendaCabecalho());

					finalizarVendaTroca(criacaoCaixaDetalhe.getValorPago(), criacaoCaixaDetalhe.getFluxoCaixaOrigem(), new Date(),
							criacaoCaixaDetalhe.getFormaPagamentoSelecionado());
					verificaStatusVenda();
					controleVenda.salvarVendaCabecalho();
				}
			} else {
				controleVenda.retornarItemEstoqueTroca(controleVenda.getVendaDetalheDevolucaoList());
				controleVenda.baixarEstoque(controleVenda.getVendaCabecalho());
				verificaStatusVenda();
				controleVenda.salvarVendaCabecalho();
			}
		} else {
			if (controleVenda.getVendaCabecalho().getStatus() != StatusVenda.FINALIZADO) {

				// The limit check runs on its own thread so the waiting window can be shown
				// meanwhile. The dialogs and the calls to acaoFinalizar inside it therefore run
				// off the Swing event thread.
				Thread tr = new Thread(new Runnable() {
					public void run() {
						// verifica se o limite foi ultrapassado
						Double limiteRestante = null;
						limiteRestante = controleVenda.verificaLimite();

						// The credit limit is only checked when the payment form is on credit,
						// meaning the first installment is not due on day zero. Cash sales
						// finalize straight away.
						if (controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroDiasPrimeiraParcela() != 0) {
							if (limiteRestante != null) {

								// Only the part not paid as down payment counts against the limit.
								Double saldo = controleVenda.getVendaCabecalho().getValorTotal()
										- controleVenda.getVendaCabecalho().getEntrada();
								// se o saldo ultrapassar o limite restante
								if (limiteRestante < saldo) {

									// se a forma de pagamento for prazo entra no if
									if (controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroDiasPrimeiraParcela() != 0) {

										// se o usuario puder vender com o limite ultrapassado
										if (!Logado.getUsuario().getCargo().getNaoVenderClienteSemLimite()) {
											AlertaPergunta atencao = new AlertaPergunta();
											atencao.setTpMensagem("ATENÇÃO!!! O cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial()
													+ " está com o limite ultrapassado em R$ "
													+ String.format("%.2f", (saldo - limiteRestante)) + ". Deseja continuar!");
											atencao.setModal(true);
											atencao.setLocationRelativeTo(null);
											atencao.setVisible(true);
											// clicou em sim e o usuario esta configurado para informar uma senha
											if (atencao.isOpcao() && Logado.getUsuario().getCargo().getSenhaVendaClienteSemLimite()) {

												ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, false, null);
												confirmacaoSenha.setModal(true);
												confirmacaoSenha.setLocationRelativeTo(null);
												confirmacaoSenha.setVisible(true);
												// senha correta
												if (confirmacaoSenha.getConfirmacao()) {
													// The button is disabled before finalizing so a
													// second click cannot start another finalization.
													btnFinalizarVenda.setEnabled(false);
													acaoFinalizar();
												} else {
													AlertaAtencao atencao2 = new AlertaAtencao();
													// This message reports the overrun from the full
													// total, not from the balance after the down payment
													// used in the question above.
													atencao2.setTpMensagem("A venda não pode ser realizada, pois o limite do cliente foi ultrapassado em R$ "
															+ String.format("%.2f", (controleVenda.getVendaCabecalho().getValorTotal() - limiteRestante)));
													atencao2.setModal(true);
													atencao2.setLocationRelativeTo(null);
													atencao2.setVisible(true);

												}
											}
										} else {
											AlertaAtencao atencao = new AlertaAtencao();
											atencao.setTpMensagem("ATENÇÃO!!! O cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial()
													+ " está com o limite ultrapassado em R$ " + String.format("%.2f", (saldo - limiteRestante))
													+ ". A venda não pode ser finalizada!");
											atencao.setModal(true);
											atencao.setLocationRelativeTo(null);
											atencao.setVisible(true);
										}

									} else {
										btnFinalizarVenda.setEnabled(false);
										acaoFinalizar();
									}

								} else {
									btnFinalizarVenda.setEnabled(false);
									acaoFinalizar();
								}

							} else {
								// se o limite restante for null entra no else e vende
								btnFinalizarVenda.setEnabled(false);
								acaoFinalizar();
							}
						} else {
							btnFinalizarVenda.setEnabled(false);
							acaoFinalizar();
						}

					}
				});

				// fim calculo limite

				// exibe a tela de espera enquanto o limite e calculado
				new Thread(new Runnable() {
					public void run() {

						// inicia calculo limite
						tr.start();

						Aguarde aguarde = new Aguarde();
						aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
						aguarde.setUndecorated(true);
						aguarde.setLocationRelativeTo(null);
						aguarde.setVisible(true);

						try {
							// The waiting window is closed only after the limit thread ends. An
							// interruption leaves the window open.
							tr.join();
							aguarde.dispose();
						} catch (InterruptedException e) {

						}
					}
				}).start();
			} else {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Opção indisponivel para a venda com o status FINALIZADA");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
	}

	private void removerAbaOutrasInformacoes() {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			// Titles are compared with ==, so a tab matches only when its title is the same String
			// instance as this literal. Removing a tab shifts later tabs left, so the tab right
			// after a removed one is not checked.
			if ("Outras informações" == tabbedPane.getTitleAt(i)) {
				tabbedPane.removeTabAt(i);
			}
		}
	}

	private void removerAbaEntregaFrete() {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if ("Entrega / Frete" == tabbedPane.getTitleAt(i)) {
				tabbedPane.removeTabAt(i);
			}
		}
	}

	private void removerAbaDetalhesItem() {
		for (int i = 0; i < tabbedPane_1.getTabCount(); i++) {
			if ("Detalhes" == tabbedPane_1.getTitleAt(i)) {
				tabbedPane_1.removeTabAt(i);
			}
		}
	}

	private void verificaStatusVenda() {
		// Reset on every refresh; only a quote (ORCAMENTO) turns it off further below.
		baixarExpositor = true;
		if (!Logado.getEmpresa().getUtilizacaoOficinas()) {
			removerAbaOutrasInformacoes();
			removerAbaDetalhesItem();
		}

		if (!Logado.getEmpresa().getUtilizacaoEntregaFrete()) {
			removerAbaEntregaFrete();
		}

		// The status is settled first because every enable and disable below is chosen from it.
		definirStatusVenda();
		// testa se a venda esta em aberto
		if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
			tfCodProdutoAdd.setEnabled(true);
			tfCodClientePrincipal.setEnabled(true);
			tfCodClienteDetalhes.setEnabled(true);
			dateChooser.setEnabled(true);
			btnBuscar.setEnabled(true);
			btnOk.setEnabled(true);
			btnSalvar.setEnabled(true);
			btnExcluir.setEnabled(true);
			btnDetalhesItem.setEnabled(true);
			mntmDescontoNaVenda.setEnabled(true);
			btnFinalizarVenda.setEnabled(true);
			btnCancelarVenda.setEnabled(true);
			cbImportarObservaoPara.setEnabled(true);
			btnBuscaClientePrincipal.setEnabled(true);

			btnBuscarCliente.setEnabled(true);
			cbVendedorPrincipal.setEnabled(true);
			cbTipoVenda.setEnabled(true);
			cbFormaPagamentoPrincipal.setEnabled(true);
			cbFormaPagamentoDetalhes.setEnabled(true);
			cbCategoriaVenda.setEnabled(true);
			taObservacoes.setEnabled(true);
			tableContaReceber.setEnabled(true);
			tfEntradaFormaPagamento.setEnabled(true);
			btnEntrada.setEnabled(true);

			btnOramento.setEnabled(true);
			btnCondicional.setEnabled(true);
			btnVisualizarReciboNaoFiscalA4.setEnabled(true);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(true);

			cbFuncionario.setEnabled(true);
			dcDataHoraInicio.setEnabled(true);
			dcDataHoraFinal.setEnabled(true);
			taObservacoesItem.setEnabled(true);
			tfOutrosValores.setEnabled(true);
		} else {
			tfCodProdutoAdd.setEnabled(false);
			tfCodClientePrincipal.setEnabled(false);
			tfCodClienteDetalhes.setEnabled(false);
			dateChooser.setEnabled(false);
			btnBuscar.setEnabled(false);
			btnOk.setEnabled(false);
			btnSalvar.setEnabled(false);
			btnExcluir.setEnabled(false);
			btnDetalhesItem.setEnabled(false);
			mntmDescontoNaVenda.setEnabled(false);
			btnFinalizarVenda.setEnabled(false);
			btnCancelarVenda.setEnabled(false);
			cbImportarObservaoPara.setEnabled(false);
			btnBuscaClientePrincipal.setEnabled(false);

			btnBuscarCliente.setEnabled(false);
			cbVendedorPrincipal.setEnabled(false);
			cbTipoVenda.setEnabled(false);
			cbFormaPagamentoPrincipal.setEnabled(false);
			cbFormaPagamentoDetalhes.setEnabled(false);
			cbCategoriaVenda.setEnabled(false);
			taObservacoes.setEnabled(false);
			tableContaReceber.setEnabled(false);
			tfEntradaFormaPagamento.setEnabled(false);
			btnEntrada.setEnabled(false);

			btnOramento.setEnabled(false);
			btnCondicional.setEnabled(false);
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);

			cbFuncionario.setEnabled(false);
			// Keeps the employee name legible while the combo is disabled.
			cbFuncionario.setForeground(Color.BLACK);
			dcDataHoraInicio.setEnabled(false);
			dcDataHoraFinal.setEnabled(false);
			taObservacoesItem.setEnabled(false);
			tfOutrosValores.setEnabled(false);
		}

		// Printing and fiscal documents stay off for estornado, cancelled and open sales. In both
		// branches the quote, conditional and non-fiscal receipt preview buttons end up disabled,
		// which overrides the enabling done for open sales above.
		if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ESTORNADO)
				|| controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.CANCELADO)
				|| controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

			btnPromissoria68mm.setEnabled(false);
			btnGerarNotaFiscal.setEnabled(false);
			btnOramento.setEnabled(false);
			btnCondicional.setEnabled(false);
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);

			btnCarn.setEnabled(false);
			btnViaDeEntrega.setEnabled(false);
			btnReciboNoFiscal.setEnabled(false);
			btnPromissoriaFolhaA.setEnabled(false);
			btnViaCupom.setEnabled(false);
			btnPromissoria80mm.setEnabled(false);
			btnGerarNfce.setEnabled(false);
		} else {
			btnPromissoria68mm.setEnabled(true);
			btnGerarNotaFiscal.setEnabled(true);
			btnOramento.setEnabled(false);
			btnCondicional.setEnabled(false);
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);

			btnCarn.setEnabled(true);
			btnViaDeEntrega.setEnabled(true);
			btnReciboNoFiscal.setEnabled(true);
			btnPromissoriaFolhaA.setEnabled(true);
			btnViaCupom.setEnabled(true);
			btnPromissoria80mm.setEnabled(true);
			btnGerarNfce.setEnabled(true);
		}
		// A quote may still produce a fiscal invoice, and stock from the display is not taken out
		// for it.
		if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ORCAMENTO)) {
			baixarExpositor = false;
			btnGerarNotaFiscal.setEnabled(true);
		}
	}

}
