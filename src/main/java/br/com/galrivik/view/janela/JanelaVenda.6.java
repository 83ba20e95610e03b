package br.com.galrivik.view.janela;
import br.com.galrivik.controle.ControleProducao;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.ProducaoCabecalho;
import br.com.galrivik.model.ProducaoDetalhe;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.StatusProducao;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.security.Logado;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.BuscaVeiculo;
import br.com.galrivik.viewDialog.ConfirmacaoSenha;
import br.com.galrivik.viewDialog.OpcoesVenda;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class JanelaVenda extends JFrame {

	private JTextField tfCodProdutoAdd;
	private ControleVenda controleVenda;
	private JTextArea taObservacoes;
	private JButton btnExcluir;
	private JButton btnDetalhesItem;
	private JButton btnFinalizarVenda;
	private JButton btnOk;
	private JButton btnBuscar;
	private ControleProducao controleProducao;
	private JMenuItem mntmDescontoNaVenda;
	private Double valorAnteriorTroca;
	private Boolean troca = false;
	private JTextField tfDescricaoVeiculo;
	private JTextField tfPlaca;
	private JTextField tfNomeProprietarioVeiculo;
	private JLabel lblImagem;
	private JLabel lblPercentualProdutos;
	private JLabel lblPercentualServicos;

	private void botaoOpcoesVenda() {

		OpcoesVenda opcoes = new OpcoesVenda(controleVenda.getVendaCabecalho());
		opcoes.setModal(true);
		opcoes.setLocationRelativeTo(null);
		opcoes.setVisible(true);
		// The credit chosen in the options dialog is stored on the header before any action runs,
		// whatever option was picked.
		controleVenda.getVendaCabecalho().setValorCredito(opcoes.getCreditoUtilizado());

		// Editar Venda
		if (opcoes.getOp() == 1) {

			// Editing is refused for a sale still ABERTO. It is also refused when a caixa already
			// exists from a conta a receber of this sale, and otherwise only goes ahead after
			// password confirmation.
			if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não é possivel editar a venda, pois se encontra em aberto!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			} else {

				if (controleVenda.verificaExixtenciaCaixa()) {

					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem(
							"Não é possivel editar a venda, pois já existe um caixa decorrente de uma conta a receber gerado por esta venda!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);

				} else {

					ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
					confirmacaoSenha.setModal(true);
					confirmacaoSenha.setLocationRelativeTo(null);
					confirmacaoSenha.setVisible(true);

					if (confirmacaoSenha.getConfirmacao()) {
						editarVenda();
					}
				}
			}
		}

		// Estornar Venda
		if (opcoes.getOp() == 2) {

			if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não é possivel estornar a venda, pois se encontra em aberto!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			} else {

				ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
				confirmacaoSenha.setModal(true);
				confirmacaoSenha.setLocationRelativeTo(null);
				confirmacaoSenha.setVisible(true);

				if (confirmacaoSenha.getConfirmacao()) {
					estornarVenda();
				}
			}
		}

		// Troca de produtos
		if (opcoes.getOp() == 3) {

			if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não é possivel trocar produtos, pois se encontra em aberto!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			} else {

				ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
				confirmacaoSenha.setModal(true);
				confirmacaoSenha.setLocationRelativeTo(null);
				confirmacaoSenha.setVisible(true);

				if (confirmacaoSenha.getConfirmacao()) {
					trocarProduto();
				}
			}
		}

		// Solicitar produção
		if (opcoes.getOp() == 5) {
			solicitarProducao();
		}
		
		// Criar Boletos
		if (opcoes.getOp() == 6) {
			controleVenda.criarBoletosVendaFinalizada();
		}

		// Gerar Cobranças
		if (opcoes.getOp() == 7) {
			controleVenda.criarCobrancasVendaFinalizada();
		}
		// Totals are recalculated after every option, including when the dialog is closed with no
		// action.
		atualizarTotais();
	}

	private void solicitarProducao() {

		controleProducao = new ControleProducao();
		controleProducao.setProducaoCabecalhoEdicao(new ProducaoCabecalho());
		controleProducao.getProducaoCabecalhoEdicao().setEmpresa(Logado.getEmpresa());
		controleProducao.getProducaoCabecalhoEdicao().setDataInicio(new Date());
		controleProducao.getProducaoCabecalhoEdicao().setUsuario(Logado.getUsuario());
		controleProducao.getProducaoCabecalhoEdicao().setStatusProducao(StatusProducao.PENDENTE);
		controleProducao.getProducaoCabecalhoEdicao().setVendaCabecalho(controleVenda.getVendaCabecalho());

		// Creates one pending ProducaoDetalhe per sale item, linked to the new header, and then
		// saves everything in a single salvar call.
		for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {

			ProducaoDetalhe producaoDetalhe = new ProducaoDetalhe();
			producaoDetalhe.setProduto(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getProduto());
			producaoDetalhe.setEmpresa(Logado.getEmpresa());
			producaoDetalhe.setQuantidade(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getQuantidade());
			producaoDetalhe.setCustoUnitario(calcularCustoItensComposicao(
					controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getProduto()));
			// Custo total recebe só o custo unitário; a quantidade do item não entra na
			// multiplicação. Example: quantity 3 at unit cost 10.0 gives a total cost of 10.0, not
			// 30.0.
			producaoDetalhe.setCustoTotal(producaoDetalhe.getCustoUnitario());
			producaoDetalhe.setSinc(false);
			producaoDetalhe.setStatusProducao(StatusProducao.PENDENTE);
			producaoDetalhe.setProducaoCabecalho(controleProducao.getProducaoCabecalhoEdicao());
			controleProducao.getProducaoCabecalhoEdicao().getProducaoDetalheList().add(producaoDetalhe);
		}

		controleProducao.salvar();

	}

	/**
	 * Sum of the custo of each composition item, with no weighting by quantity. A product with no
	 * composition returns 0.0.
	 */
	public Double calcularCustoItensComposicao(Produto produto) {

		Double retono = 0.0;

		for (int i = 0; i < produto.getProdutoComposicaoList().size(); i++) {
			retono = retono + (produto.getProdutoComposicaoList().get(i).getCusto());
		}
		return retono;
	}

	private void estornarVenda() {

		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Gostaria de estornar esta venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {

			// Estorno and save run off the calling thread, so atualizarJanela is also called from
			// this worker thread rather than the Swing event thread.
			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {
					controleVenda.estornar();
					controleVenda.salvarVendaCabecalho();
					atualizarJanela();
				}
			});

			// The outer thread starts the worker and then shows the Aguarde window. It waits on
			// join() and closes the window only after estornar and salvarVendaCabecalho both
			// finish. If the thread is interrupted, the window stays open.
			new Thread(new Runnable() {

				@Override
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}
	private void mudaMascaraTelefone(JFormattedTextField format) {
		try {
			// The value is cleared before the text is read, so the mask chosen is based on the
			// digit count of whatever text remains. The separators "-", "(", ")" and "." are
			// stripped first.
			format.setValue(null);
			String nome = format.getText().replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "").replace(".",
					"");

			MaskFormatter mask = new MaskFormatter();

			// Digit count picks the mask: 8 and 9 have no area code, 10 and 11 have a two-digit
			// area code. Any other length keeps the current formatter unchanged.
			switch (nome.length()) {

			case 8:

				mask.setMask("####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			case 9:

				mask.setMask("#####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			case 10:

				mask.setMask("(##)####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			case 11:

				mask.setMask("(##)#####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			}

			// The bare digits are written back so the newly installed mask can lay them out.
			format.setText(nome);

		} catch (Exception asd) {
			System.out.println(asd);
		}

	}

	public void editarVenda() {

		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Gostaria de editar esta venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {

			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {

					controleVenda.editar();
					atualizarJanela();

				}
			});

			new Thread(new Runnable() {

				@Override
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	public void trocarProduto() {

		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Gostaria de trocar algum produto desta venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {

			// Sets troca and valorAnteriorTroca and re-enables the item editing controls.
			// valorAnteriorTroca is the sale total taken before any change, which keeps the value
			// from before the exchange.
			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {

					troca = true;
					valorAnteriorTroca = controleVenda.getTotalGeral();
					tfCodProdutoAdd.setEnabled(true);
					btnBuscar.setEnabled(true);
					btnOk.setEnabled(true);
					btnExcluir.setEnabled(true);
					btnDetalhesItem.setEnabled(true);
					mntmDescontoNaVenda.setEnabled(true);
					btnFinalizarVenda.setEnabled(true);
					taObservacoes.setEnabled(true);

				}
			});

			new Thread(new Runnable() {

				@Override
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	private void buscarVeiculo() {
		
		BuscaVeiculo buscarVeiculo = new BuscaVeiculo();
		buscarVeiculo.setModal(true);
		buscarVeiculo.setLocationRelativeTo(null);
		buscarVeiculo.setVisible(true);
		
		if (buscarVeiculo.getVeiculoSelecionado() != null) {
			
			controleVenda.getVendaCabecalho().setVeiculo(buscarVeiculo.getVeiculoSelecionado());
			carregarDadosVeiculo();
		}
	}
	
	/**
	 * Fields are cleared first so values from a previously loaded vehicle do not remain. Without
	 * an image, the default "sem_imagem" icon is shown.
	 */
	private void carregarDadosVeiculo() {
		
		limparDadosVeiculo();
		
		tfDescricaoVeiculo.setText(controleVenda.getVendaCabecalho().getVeiculo().getNome());
		tfPlaca.setText(controleVenda.getVendaCabecalho().getVeiculo().getPlaca());
		tfNomeProprietarioVeiculo.setText(controleVenda.getVendaCabecalho().getVeiculo().getNomeProprietario());
		if (controleVenda.getVendaCabecalho().getVeiculo().getImagem() != null) {
			exibirImagem();
		} else {
			lblImagem.setIcon(new ImageIcon(JanelaVenda.class.getResource("/br/com/galrivik/imagens/img/sem_imagem.png")));
		}
	}
	
	public void exibirImagem() {

		byte[] foto = null;
		BufferedImage img = null;
		
		try {
			
			// ImageIO.read returns null for bytes it cannot decode. In that case an ImageIcon is
			// built from null.
			img = ImageIO.read(new ByteArrayInputStream(controleVenda.getVendaCabecalho().getVeiculo().getImagem()));
			lblImagem.setIcon(new ImageIcon(img));	

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void limparDadosVeiculo() {
		tfDescricaoVeiculo.setText("");
		tfPlaca.setText("");
		tfNomeProprietarioVeiculo.setText("");
	}
	
	private void verificarTabelaPrecos() {
		for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
			controleVenda.verificaTabelaPreco(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i));
		}
	}

	/**
	 * A total of zero or below shows 0% for both, which avoids a division by zero. Example: total
	 * 200, produtos 150, servicos 50 shows 75% and 25%. The values are rounded with no decimals,
	 * so the two need not add up to 100.
	 */
	public void calcularPercentuais(double total, double produtos, double servicos) {
	    if (total <= 0) {
	    	lblPercentualProdutos.setText(String.format("%.0f%%", 0.0));
	        lblPercentualServicos.setText(String.format("%.0f%%", 0.0));
	        return;
	    }

	    double percProdutos = (produtos / total) * 100;
	    double percServicos = (servicos / total) * 100;

	    lblPercentualProdutos.setText(String.format("%.0f%%", percProdutos));
	    lblPercentualServicos.setText(String.format("%.0f%%", percServicos));
	}
	
	/**
	 * With PIX enabled on the sale's payment method, only criaPix runs. The troco, caixa and
	 * credit steps are all skipped.
	 */
	private void finalizarVendaTroca(Double valor, FluxoCaixa fluxoCaixa, Date data, FormaPagamento formaPagamento) {

		if (controleVenda.getVendaCabecalho().getFormaPagamento().getGerarPix()) {
			criaPix();
		} else {

			// Sem parcelas conta como pagamento à vista; sem número de parcelas, como a prazo
			boolean dinheiro = true;
			// A forma de pagamento with zero parcelas counts as cash. Any exception while reading
			// the number of parcelas, such as a null getNumeroParcelas() being unboxed or a null
			// formaPagamento, falls to the credit path instead.
			try {
				if (formaPagamento.getNumeroParcelas() == 0) {

					dinheiro = true;
				} else {
					dinheiro = false;
				}
			} catch (Exception e) {
				dinheiro = false;
			}

			if (dinheiro) {

				// When calcularTroco returns false, the sale is not finalized and the finish
				// button is re-enabled so the user can try again.
				if (calcularTroco(valor)) {
					controleVenda.getVendaCabecalho().setStatus(StatusVenda.FINALIZADO);
					controleVenda.finalizarVendaCabecalho();

					// A caixa is created only for a positive value. A zero or negative difference
					// from the exchange finalizes the sale without any cash entry.
					if (valor > 0) {
						controleVenda.criarCaixa(valor, fluxoCaixa, new Date(), formaPagamento, null);

						AlertaConfirmacao confirmacao = new AlertaConfirmacao();
						confirmacao.setTpMensagem("Caixas criados com sucesso!");
						confirmacao.setModal(true);
						confirmacao.setLocationRelativeTo(null);
						confirmacao.setVisible(true);
					}
				} else {

					btnFinalizarVenda.setEnabled(true);
				}
			} else {

				AlertaPergunta atencao = new AlertaPergunta();
				atencao.setTpMensagem("Finalizar a troca do cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial() + "?");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

				if (atencao.isOpcao()) {

					controleVenda.getVendaCabecalho().setStatus(StatusVenda.FINALIZADO);
					controleVenda.finalizarVendaCabecalho();
					// On this branch dinheiro is always false, so the conta a receber is always
					// created once the user confirms.
					if (!dinheiro) {
						controleVenda.criarContaReceberTroca(valor, formaPagamento);
					}

				} else {

					btnFinalizarVenda.setEnabled(true);
				}
			}
			// Credit is generated whenever the stored credit value is non-zero, whichever payment
			// path ran above.
			if (controleVenda.getVendaCabecalho().getValorCredito() != 0) {
				criarCredito();
			}
		}
	}
}
