package br.com.galrivik.view.janela;

import br.com.galrivik.atualizacao.AtualizarFTP;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.controle.ControleCobrancaEfi;
import br.com.galrivik.controle.ControleSincronismo;
import br.com.galrivik.repository.CaixaCabecalhos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.AudioPlayer;
import br.com.galrivik.util.ManutencaoEmpresa;
import br.com.galrivik.util.ObservaAtualizacao;
import br.com.galrivik.util.ObservaServidor;
import br.com.galrivik.util.TestaConexao;
import br.com.galrivik.util.WebUtil;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.panel.PanelAgencia;
import br.com.galrivik.view.panel.PanelAgenda;
import br.com.galrivik.view.panel.PanelBancos;
import br.com.galrivik.view.panel.PanelBoleto;
import br.com.galrivik.view.panel.PanelCaixa;
import br.com.galrivik.view.panel.PanelCaixaMobile;
import br.com.galrivik.view.panel.PanelCarga;
import br.com.galrivik.view.panel.PanelCargo;
import br.com.galrivik.view.panel.PanelCategoria;
import br.com.galrivik.view.panel.PanelCategoriaCliente;
import br.com.galrivik.view.panel.PanelCategoriaVenda;
import br.com.galrivik.view.panel.PanelCest;
import br.com.galrivik.view.panel.PanelCheque;
import br.com.galrivik.view.panel.PanelCliente;
import br.com.galrivik.view.panel.PanelCobrancaBradesco;
import br.com.galrivik.view.panel.PanelCobrancaEfi;
import br.com.galrivik.view.panel.PanelCobrancaSicoob;
import br.com.galrivik.view.panel.PanelConfiguracaoContador;
import br.com.galrivik.view.panel.PanelConfiguracaoEmpresa;
import br.com.galrivik.view.panel.PanelConfiguracaoFarmaceutico;
import br.com.galrivik.view.panel.PanelConfiguracaoFiscal;
import br.com.galrivik.view.panel.PanelConfiguracaoUsuario;
import br.com.galrivik.view.panel.PanelConsultaComissao;
import br.com.galrivik.view.panel.PanelConsultaCompra;
import br.com.galrivik.view.panel.PanelConsultaNfeEntrada;
import br.com.galrivik.view.panel.PanelConsultaNfeSaida;
import br.com.galrivik.view.panel.PanelConsultaProducao;
import br.com.galrivik.view.panel.PanelConsultaVenda;
import br.com.galrivik.view.panel.PanelContaBancaria;
import br.com.galrivik.view.panel.PanelContasPagar;
import br.com.galrivik.view.panel.PanelContasReceber;
import br.com.galrivik.view.panel.PanelConversaoCfop;
import br.com.galrivik.view.panel.PanelCredenciaisCobrancaBradesco;
import br.com.galrivik.view.panel.PanelCredenciaisCobrancaEfi;
import br.com.galrivik.view.panel.PanelCredenciaisCobrancaSicoob;
import br.com.galrivik.view.panel.PanelCredenciaisPix;
import br.com.galrivik.view.panel.PanelCreditoCliente;
import br.com.galrivik.view.panel.PanelCte;
import br.com.galrivik.view.panel.PanelEspelhoGlobal;
import br.com.galrivik.view.panel.PanelEstoque;
import br.com.galrivik.view.panel.PanelFluxoCaixa;
import br.com.galrivik.view.panel.PanelFormaPagamento;
import br.com.galrivik.view.panel.PanelFornecedor;
import br.com.galrivik.view.panel.PanelFuncionario;
import br.com.galrivik.view.panel.PanelHistoricoEnvioEmail;
import br.com.galrivik.view.panel.PanelInicio;
import br.com.galrivik.view.panel.PanelMarca;
import br.com.galrivik.view.panel.PanelMdfe;
import br.com.galrivik.view.panel.PanelNcm;
import br.com.galrivik.view.panel.PanelOrdemCarregamento;
import br.com.galrivik.view.panel.PanelOrdemServico;
import br.com.galrivik.view.panel.PanelPix;
import br.com.galrivik.view.panel.PanelPonto;
import br.com.galrivik.view.panel.PanelProduto;
import br.com.galrivik.view.panel.PanelRelatorios;
import br.com.galrivik.view.panel.PanelReserva;
import br.com.galrivik.view.panel.PanelRota;
import br.com.galrivik.view.panel.PanelSngpcMovimentacoes;
import br.com.galrivik.view.panel.PanelTipoNaturezaOperacaoNfe;
import br.com.galrivik.view.panel.PanelTransportadora;
import br.com.galrivik.view.panel.PanelUnidade;
import br.com.galrivik.view.panel.PanelUsuario;
import br.com.galrivik.view.panel.PanelVeiculo;
import br.com.galrivik.view.panel.PanelWhatsapp;
import br.com.galrivik.viewDialog.AlertaAquion;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.Fechar;

import java.awt.Color;
import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;

public class JanelaPrincipalAvancada extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JLabel lblVersaoSistema;
	private JLabel lblIconStatus;
	private JLabel lblStatusNome;
	private JLabel lblNomeDoUsuario;
	private JLabel lblIpLocal;
	private AtualizarFTP atualizar = new AtualizarFTP();
	private JLabel lblAtalhoPdv;
	private JLabel lblAtalhoVendaDetalhada;
	private JLabel lblAtalhoEnviarBackUpNuvem;
	private JLabel lblAtalhoBackup;
	private JLabel lblConsultaVendas;
	private JLabel lblAtalhoCliente;
	private JLabel lblAtalhoProduto;
	private JLabel lblAtalhoContasReceber;
	private DefaultMutableTreeNode vendasTree;
	private CaixaCabecalhos caixaCabecalhos;
	private ControleCobrancaEfi controleCobranca;
	private JLabel lblAtalhoCaixa;
	private ControleSincronismo controleSincronismo;

	private JLabel gifAtualizacaoBancoDados;
	private JLabel lblAtalhoSincronismo;
	private JTabbedPane tabbedPane;

	/**
	 * Paineis
	 */

	private PanelProduto produtosPanel;
	private PanelInicio inicioPanel;
	private PanelCategoria categoriasPanel;
	private PanelCategoriaCliente categoriasClientesPanel;
	private PanelCategoriaVenda categoriasVendasPanel;
	private PanelCliente clientesPanel;
	private PanelCargo cargoPanel;
	private PanelFormaPagamento formaPagamentoPanel;
	private PanelFornecedor fornecedorPanel;
	private PanelFuncionario funcionarioPanel;
	private PanelMarca marcaPanel;
	private PanelEstoque estoquesPanel;
	private PanelRota rotasPanel;
	private PanelCarga cargasPanel;
	private PanelUnidade unidadesPanel;
	private PanelUsuario usuariosPanel;
	private PanelTransportadora transportadoraPanel;
	private PanelVeiculo veiculosPanel;
	private PanelOrdemServico ordemServicoPanel;
	private PanelOrdemCarregamento ordemCarregamentoPanel;
	private PanelHistoricoEnvioEmail historicoEnvioEmailPanel;
	private PanelReserva reservaPanel;
	private PanelPonto pontoPanel;
	private PanelConsultaVenda consultarVendasPanel;
	private PanelContasReceber contasReceberPanel;
	private PanelContasPagar contasPagarPanel;
	private PanelAgenda agendaPanel;
	private PanelCaixa caixaPanel;
	private PanelCaixaMobile caixaMobilePanel;
	private PanelFluxoCaixa fluxoCaixaPanel;
	private PanelCreditoCliente creditoClientePanel;
	private PanelContaBancaria contaBancariaPanel;
	private PanelBancos bancosPanel;
	private PanelBoleto boletosPanel;
	private PanelCheque chequePanel;
	private PanelCredenciaisPix credenciaisPixPanel;
	private PanelCredenciaisCobrancaBradesco credenciaisCobrancaBradescoPanel;
	private PanelCredenciaisCobrancaEfi credenciaisCobrancaEfiPanel;
	private PanelCredenciaisCobrancaSicoob credenciaisCobrancaSicoobPanel;
	private PanelPix pixPanel;
	private PanelCobrancaBradesco cobrancaBradescoPanel;
	private PanelCobrancaEfi cobrancaEfiPanel;
	private PanelCobrancaSicoob cobrancaSicoobPanel;
	private PanelAgencia agenciaPanel;
	private PanelConsultaComissao panelConsultaComissao;
	private PanelConsultaCompra panelConsultaCompra;
	private PanelConsultaProducao consultaProducaoPanel;
	private PanelConsultaNfeSaida consultaNfePanel;
	private PanelConsultaNfeEntrada consultaNfePanel2;
	private PanelCest cestPanel;
	private PanelNcm ncmPanel;
	private PanelMdfe mdfePanel;
	private PanelCte ctePanel;
	private PanelConversaoCfop conversaoCfopPanel;
	private PanelTipoNaturezaOperacaoNfe naturezaOperacaoNfePanel;
	private PanelEspelhoGlobal espelhoGlobalPanel;
	private PanelSngpcMovimentacoes sngpcPanel;
	private PanelRelatorios relatoriosPanel;
	private PanelWhatsapp whatsasppPanel;
	private PanelConfiguracaoFarmaceutico configuracaoFarmaceutico;
	private PanelConfiguracaoFiscal configFiscal;
	private PanelConfiguracaoUsuario configUsuario;
	private PanelConfiguracaoContador configContador;
	private PanelConfiguracaoEmpresa configEmpresa;

	private JLabel lblAtalhoContasPagar;
	private DefaultMutableTreeNode nfeTree;
	/**
	 * SimpleDateFormat is not thread-safe. Keep any use of it on a single thread.
	 */
	private SimpleDateFormat formatDataIfem = new SimpleDateFormat("dd-MM-yyyy");
	private JLabel lblIpererWeb;
	private JLabel lblIpWeb;
	private Date dataCalendario;
	private JLabel lblAtalhoReserva;

	private JLabel label_1;

	private JLabel label_3;

	private JLabel label_4;

	private JPopupMenu popupMenu;

	private JMenuItem mntmVerificarAtualizaoForada;

	/**
	 * The frame is built on the event dispatch thread. Construction errors are only printed, and
	 * no window is shown when one occurs.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					JanelaPrincipalAvancada frame = new JanelaPrincipalAvancada();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public JanelaPrincipalAvancada() {
		// Order matters here. The labels and gif that later steps write to are created by
		// criarJanela, and iniciaVariaveis must run before checarCobrancas uses controleCobranca.
		criarJanela();
		iniciaVariaveis();
		criarArvoreMenu();
		pegaVersaoSistema();

		// The online check decides whether the company status check and the version update run at
		// all. When offline, neither runs, so the day-count warnings are never shown.
		if (verificaServidorStatus()) {

			/*
			 * Verifica situacao da empresa
			 */
			SwingWorker<?, ?> verificaEmpresaWorker = new SwingWorker<Object, Object>() {
				protected Object doInBackground() throws Exception {
					ManutencaoEmpresa.verificaSitucaoEmpresa();
					verificarEmpresaStatus();
					return 0;
				}
			};

			verificaEmpresaWorker.execute();

			// An update runs only when the company's recorded version differs from the running
			// version.
			if (!Logado.getEmpresa().getVersao().equals(ParametrosSistema.getVersaoAtual())) {

				SwingWorker<?, ?> atualizacaoWorker = new SwingWorker<Object, Object>() {
					protected Object doInBackground() throws Exception {
						// These label calls run on the worker thread rather than the event
						// dispatch thread. The gif stays visible for the whole time atualizar()
						// takes.
						gifAtualizacaoBancoDados.setToolTipText("Atualizando o sistema");
						gifAtualizacaoBancoDados.setVisible(true);

						atualizar.atualizar();

						gifAtualizacaoBancoDados.setVisible(false);
						return 0;
					}
				};

				atualizacaoWorker.execute();
			} else {
				// Hides the update gif in every path where no update worker is started.
				gifAtualizacaoBancoDados.setVisible(false);
			}
		}else{
			gifAtualizacaoBancoDados.setVisible(false);
		}

		/*
		 * enviar nfe para o email da contabilidade apos 1 minuto a janela inicial for
		 * carregada
		 */
		SwingWorker<?, ?> contabilidadeWorker = new SwingWorker<Object, Object>() {
			// The one-minute wait happens in the background, so it does not hold up the window.
			// Sending happens only for companies flagged as fiscal and only when
			// podeEnviarEmailContabilidade allows it.
			protected Object doInBackground() throws Exception {
				if (Logado.getEmpresa().getFiscal()) {
					if (podeEnviarEmailContabilidade()) {
						TimeUnit.MINUTES.sleep(1);
						enviarNfeContabilidade();
					}
				}
				return 0;
			}
		};
		contabilidadeWorker.execute();

		pegaDadosLogin();
		
		if (Logado.getEmpresa().getAlertaSonoro()) {
			AudioPlayer.alertaSonoroInicio();
		}
		
		verificaPermissoes();
		aplicarCorrecoes();
		

		if (Logado.isSincNuvemLogin()) {
			lblAtalhoSincronismo.setVisible(true);
		} else {
			lblAtalhoSincronismo.setVisible(false);
		}

		// Automatic synchronization observation starts only on the machine whose local server is
		// "localhost". The sync shortcut is then shown even if the earlier login flag hid it.
		if (Logado.getEmpresa().getSincronizarAutomatico() && Logado.getIpServidorLocal().equals("localhost")) {
			new ObservaAtualizacao();
			lblAtalhoSincronismo.setVisible(true);
		}

		// Starts a separate thread to watch the server for the lifetime of the window.
		ObservaServidor observaServidor = new ObservaServidor();
		Thread thServidor = observaServidor;
		thServidor.start();

		/*
		 * Verifica vencimento certificado
		 */
		verificandoVencimentoCertificado();
		/*
		 * verificar cobrancas em andamento
		 */
		checarCobrancas();

		gratuito();

	}

	/**
	 * Updates charges on a new thread so a slow or failing call does not block startup. Exceptions
	 * are only printed.
	 */
	private void checarCobrancas() {
		new Thread(() -> {
			try {
				controleCobranca.atualizarCobrancasBackEnd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	private void iniciaVariaveis() {
		caixaCabecalhos = new CaixaCabecalhos();
		controleCobranca = new ControleCobrancaEfi();
		controleSincronismo = new ControleSincronismo();
	}

	/**
	 * The dialog is modal, so isLogou is read only after it closes. The frame is disposed only
	 * when that dialog reports a login.
	 */
	private void chamaTelaSair() {
		Fechar fecharView = new Fechar();
		fecharView.setModal(true);
		fecharView.setLocationRelativeTo(null);
		fecharView.setVisible(true);
		if (fecharView.isLogou()) {
			this.dispose();
		}
	}

	/**
	 * The IP lookups can fail, for example when offline. Each failure is caught separately so the
	 * other label and the user name are still filled in.
	 */
	private void pegaDadosLogin() {
		lblNomeDoUsuario.setText(Logado.getUsuario().getNome());
		try {
			lblIpLocal.setText(WebUtil.getIpLocalMaquina());
		} catch (Exception e) {
			lblIpLocal.setText("não informado");
		}

		try {
			lblIpWeb.setText(WebUtil.getIpPublico());
		} catch (Exception e) {
			lblIpWeb.setText("não infomado");
		}
	}

	private void verificarEmpresaStatus() {
		// An inactive company always ends the application, whichever dialog is shown. This runs
		// inside a SwingWorker, so the modal dialog and System.exit run off the event dispatch
		// thread.
		if (!Logado.getEmpresa().getAtiva()) {

			if (Logado.getEmpresa().isLimitado()) {
				AlertaAquion alertaAquion = new AlertaAquion();
				alertaAquion.setModal(true);
				alertaAquion.setLocationRelativeTo(null);
				alertaAquion.setVisible(true);

			} else {
				AlertaAquion atencao = new AlertaAquion();
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			HibernateUtilLocal.matarSessao();
			System.exit(0);
		} else {
			// nd is 0 when there is no last-connection date or it is less than a day old. Only a
			// positive nd triggers the offline warnings; otherwise the pending-blocking path runs
			// instead.
			int nd = calcularDiasUltimoAcessoWeb();
			if (nd > 0) {
				// The countdown allows 10 days without connecting. Example: nd = 7 tells the user
				// 3 day(s) remain.
				if (nd < 10) {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("Atenção, é necessário que seu sistema se conecte a internet em até "
							+ (10 - nd) + " dia(s) para evitar bloqueios. Favor verificar sua conexão!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
				if (nd == 10) {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem(
							"Atenção, é necessário que seu sistema se conecte a internet até o final do dia, caso contrario o sistema sera bloqueado amanhã!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
				// Beyond 10 days offline, the local session is ended and the process exits once
				// the modal alert closes.
				if (nd > 10) {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem(
							"Atenção, é necessário que seu sistema se conecte a internet para a liberação. Favor verificar sua conexão!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					HibernateUtilLocal.matarSessao();
					System.exit(0);
				}

			} else {

				Integer diasParaBloqueio = calcularDiasParaBloqueio();
				if (diasParaBloqueio != null) {
					// dias decorridos desde a data de bloqueio viram dias restantes ate ela
					diasParaBloqueio = diasParaBloqueio * -1;
					// Example: a blocking date 5 days ahead gives a stored value of -4, which
					// becomes 4 here and is shown as "4 dias".
					if (diasParaBloqueio > 1) {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Atenção, sua empresa está com pendências, evite problemas de acesso. No prazo de "
								+ (diasParaBloqueio) + " dias o sistema receberá restrições!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);

					}
					if (diasParaBloqueio == 1) {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem(
								"Atenção, sua empresa está com pendências, evite problemas de acesso. Amanhã o sistema receberá restrições!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
					// Zero or negative means the blocking date has been reached. The process exits
					// after the alert, just like the inactive-company branch.
					if (diasParaBloqueio <= 0) {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem(
								"Atenção, sua empresa está com pendências. Problemas podem sempre ocorrer, entre em contato para que possamos lhe ajudar!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
						HibernateUtilLocal.matarSessao();
						System.exit(0);
					}
				}

			}

		}
	}

	/**
	 * Online status is judged by reaching a public website, not the application's own server. The
	 * labels are updated as a side effect, and the return value drives the startup checks.
	 */
	private boolean verificaServidorStatus() {
		
		if (TestaConexao.consegueConectar("http://www.google.com.br")) {
			lblIconStatus.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
					.getResource("/br/com/galrivik/imagens/icon/online_24.png")));
			lblIconStatus.setToolTipText("Conectado ao servidor");
			lblStatusNome.setText("Online");
			lblStatusNome.setForeground(new Color(0, 230, 0));
			lblStatusNome.setToolTipText("Conectado ao servidor");
			return true;
		} else {
			lblIconStatus.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
					.getResource("/br/com/galrivik/imagens/icon/offline_24.png")));
			lblIconStatus.setToolTipText("Não foi possivel conectar ao servidor");
			lblStatusNome.setText("Offline");
			lblStatusNome.setForeground(new Color(255, 99, 71));
			lblStatusNome.setToolTipText("Não foi possivel conectar ao servidor");
			return false;
		}
	}

	public int calcularDiasUltimoAcessoWeb() {

		int retorno = 0;

		if (Logado.getEmpresa().getDataUltimaConexaoWeb() != null) {
			Date dv = Logado.getEmpresa().getDataUltimaConexaoWeb(); // Data inicial
			Date dAtual = new Date(); // Data atual.
			// Subtracting in milliseconds makes the difference positive once the last web
			// connection is in the past. Adding one hour stops a timestamp just under a whole day
			// from rounding down to the previous day. Example: a gap of 2 days minus 30 minutes
			// becomes 2 days plus 30 minutes after the hour is added, which divides to 2.
			long dt = dAtual.getTime() - dv.getTime() + 3600000; // add 1hora
			// 86400000 é o valor em milisegundos de um dia
			Long count = dt / 86400000L;
			// Integer division truncates toward zero. Parsing the Long's text throws
			// NumberFormatException if the day count falls outside the int range.
			retorno = Integer.parseInt(count.toString());
			// A last-connection date in the future would give a negative count. It is clamped to
			// 0, and a 0 result falls through to the blocking-date check in
			// verificarEmpresaStatus.
			if (retorno < 0) {
				retorno = 0;
			}

		}
		return retorno;
	}

	/**
	 * Returns elapsed days since getDataBloqueio, so the result is negative while that date is
	 * still ahead. Returns null when no blocking date is set, and the caller then shows no
	 * warning.
	 */
	public Integer calcularDiasParaBloqueio() {

		Integer retorno = null;

		if (Logado.getEmpresa().getDataBloqueio() != null) {
			Date dv = Logado.getEmpresa().getDataBloqueio(); // Data inicial
			Date dAtual = new Date(); // Data atual.
			// Same one-hour rounding as calcularDiasUltimoAcessoWeb. Example: a blocking date 3
			// days ahead gives about -3 days plus 1 hour, and truncation toward zero yields -2.
			long dt = dAtual.getTime() - dv.getTime() + 3600000; // add 1hora
			// 86400000 é o valor em milisegundos de um dia
			Long count = dt / 86400000L;
			// This result is not clamped, unlike the web-access count. The caller depends on the
			// sign to tell dates still ahead from dates already passed.
			retorno = Integer.parseInt(count.toString());

		}
		return retorno;
	}

}
