/*
 * Main Swing window of the desktop system. It holds a menu tree filtered by the user's cargo
 * permissions, a row of shortcut icons with F1 to F8 key bindings, a calendar box, a status bar
 * and a tabbed area where each menu entry opens or reselects one panel. The constructor lays out
 * the window, then runs startup checks against the static Logado session: connectivity, company
 * status and blocking deadlines, update, the monthly accountant e-mail, shortcut visibility, a
 * schema correction, sync, certificate expiry and limited-plan alerts. Slow work runs in
 * SwingWorkers or plain threads, often behind a modal wait dialog.
 */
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
import br.com.galrivik.atualizacao.Limitado;
import br.com.galrivik.bd.ExecutarComandoSQL;
import br.com.galrivik.controle.ControleConsultaNfeSaida;
import br.com.galrivik.model.Contador;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.repository.HistoricoEnvioEmails;
import br.com.galrivik.repository.filter.NfeCabecalhoFilter;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.ObterXmlNfe;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.StringUtil;
import br.com.galrivik.util.ZipArquivos;
import br.com.galrivik.util.mail.EmailService;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaGratuito;
import br.com.galrivik.viewDialog.AlertaInteligenciaArtificial;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.swing.SwingUtilities;
import org.apache.commons.lang.StringUtils;
import br.com.galrivik.util.ButtonTabComponent;
import br.com.galrivik.util.BackUp;
import br.com.galrivik.util.Ftp;
import org.apache.commons.net.ftp.FTPClient;
import javax.swing.WindowConstants;
import br.com.galrivik.util.VerificaVendaAberta;
import br.com.galrivik.viewDialog.ConfirmacaoSenha;
import com.toedter.calendar.JCalendar;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import java.awt.Component;
import br.com.swconsultoria.certificado.Certificado;
import br.com.swconsultoria.certificado.CertificadoService;
import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.galrivik.viewDialog.AlertaCertificado;

public class JanelaPrincipalAvancada extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JLabel lblVersaoSistema;
	private JLabel lblIconStatus;
	private JLabel lblStatusNome;
	private JLabel lblNomeDoUsuario;
	private JLabel lblIpLocal;
	/**
	 * Shared by two callers, and both show gifAtualizacaoBancoDados while they run. The startup
	 * update worker calls atualizar() when the company's stored version differs from the running
	 * one. The forced-update item in the version label's popup calls atualizarForcado().
	 */
	private AtualizarFTP atualizar = new AtualizarFTP();
	private JLabel lblAtalhoPdv;
	private JLabel lblAtalhoVendaDetalhada;
	private JLabel lblAtalhoEnviarBackUpNuvem;
	private JLabel lblAtalhoBackup;
	private JLabel lblConsultaVendas;
	private JLabel lblAtalhoCliente;
	private JLabel lblAtalhoProduto;
	private JLabel lblAtalhoContasReceber;
	/**
	 * Root of the sales group in the menu tree. criarArvoreMenu assigns it only when the logged
	 * user has a cargo, so for a user without one it keeps its default null.
	 */
	private DefaultMutableTreeNode vendasTree;
	/**
	 * Repository that caixaAbertoParaVenda asks whether the logged user has an open register. It
	 * is created in iniciaVariaveis, which the constructor runs after criarJanela. It is therefore
	 * still null while the layout and its handlers are built, and is filled before the user can
	 * click anything.
	 */
	private CaixaCabecalhos caixaCabecalhos;
	/**
	 * Billing control whose atualizarCobrancasBackEnd is run once per window, on its own thread,
	 * by checarCobrancas.
	 */
	private ControleCobrancaEfi controleCobranca;
	private JLabel lblAtalhoCaixa;
	/**
	 * Sync control used only through sincronizarWeb, which calls its three steps in a fixed order
	 * when the sync shortcut is clicked.
	 */
	private ControleSincronismo controleSincronismo;

	/**
	 * Animated loading icon in the status bar, shared by the update, forced-update, cloud-backup
	 * and sync workers; each sets its own tooltip before showing it. A JLabel starts visible, so
	 * the constructor hides it on each path that starts no update.
	 */
	private JLabel gifAtualizacaoBancoDados;
	private JLabel lblAtalhoSincronismo;
	/**
	 * The one tab container every chama method adds to; it is created inside criarJanela, so no
	 * chama method can run before that. Tab titles double as lookup keys for
	 * verificarExixtenciaAba.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Paineis
	 */

	private PanelProduto produtosPanel;
	/**
	 * Each panel field holds the panel its chama method last created. The field keeps that panel
	 * after its tab leaves the pane. The next call finds no tab with that title and replaces the
	 * field with a new panel, so panel state does not carry over between openings.
	 */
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
	private PanelConsultaNfeSaida consultaNfeSaidaPanel;
	private PanelConsultaNfeEntrada consultaNfeEntradaPanel;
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
	 * Day, month and four-digit year joined by hyphens instead of slashes, so the text can go
	 * straight into file names. It is used for the previous-month range in the accountant zip
	 * names and for the date suffix of the report files gerarRelatoriosContabilidade looks for.
	 */
	private SimpleDateFormat formatDataIfem = new SimpleDateFormat("dd-MM-yyyy");
	private JLabel lblIpWebTitulo;
	private JLabel lblIpWeb;
	/**
	 * Date picked on the calendar, cut to the start of that day by the calendar's listener and
	 * handed to chamaAgendaPanel by the calendar icon. It stays null until that listener first
	 * stores a value.
	 */
	private Date dataCalendario;
	private JLabel lblAtalhoReserva;

	/**
	 * Calendar-side icon whose click opens the agenda for dataCalendario; gratuito disables it for
	 * limited companies, together with label_3 and label_4.
	 */
	private JLabel label_1;

	/**
	 * Icon beside the calendar with a receivables tooltip. Only its icon and tooltip are set in
	 * criarJanela, and it has no mouse listener.
	 */
	private JLabel label_3;

	/**
	 * Icon beside the calendar with a payables tooltip, built like label_3: an icon and tooltip
	 * and no mouse listener.
	 */
	private JLabel label_4;

	/**
	 * Right-click menu that addPopup attaches to the version label; its only item is the forced
	 * update.
	 */
	private JPopupMenu popupMenu;

	/**
	 * Popup item that calls atualizarForcado inside a SwingWorker. Unlike the startup update, it
	 * does not wait for a version mismatch or a successful connectivity check.
	 */
	private JMenuItem mntmVerificarAtualizaoForada;

	/**
	 * Starts the window on the event dispatch thread. The constructor reads Logado.getUsuario()
	 * and Logado.getEmpresa() throughout, so the session must be filled before this runs. An
	 * exception thrown during construction is only printed.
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
		// criarJanela must run first, because it creates tabbedPane and every label that the later
		// steps fill, hide or disable.
		criarJanela();
		// Creates the register repository and the billing and sync controls that the click
		// handlers, checarCobrancas and sincronizarWeb rely on.
		iniciaVariaveis();
		criarArvoreMenu();
		// Writes the running version into the status bar, over the placeholder text criarJanela
		// set.
		pegaVersaoSistema();

		// verificaServidorStatus sets the online or offline indicator and also decides whether the
		// company check and the update run: when it is offline, neither runs.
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

			// An update runs only when the version stored for the company differs from the running
			// version. Otherwise the loading icon is hidden at once, because nothing will hide it
			// later.
			if (!Logado.getEmpresa().getVersao().equals(ParametrosSistema.getVersaoAtual())) {

				SwingWorker<?, ?> atualizacaoWorker = new SwingWorker<Object, Object>() {
					protected Object doInBackground() throws Exception {
						// The tooltip is set before the icon is shown, so hovering says what is
						// running; the icon is hidden again once atualizar returns.
						gifAtualizacaoBancoDados.setToolTipText("Atualizando o sistema");
						gifAtualizacaoBancoDados.setVisible(true);

						atualizar.atualizar();

						gifAtualizacaoBancoDados.setVisible(false);
						return 0;
					}
				};

				atualizacaoWorker.execute();
			} else {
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

		// Fills the user name and both IP labels; the public-address lookup runs here, on the
		// constructor's own thread.
		pegaDadosLogin();
		
		// Plays the start-up sound only when the company has the sound alert turned on.
		if (Logado.getEmpresa().getAlertaSonoro()) {
			AudioPlayer.alertaSonoroInicio();
		}
		
		// verificaPermissoes sets shortcut visibility from the cargo, then aplicarCorrecoes
		// applies the schema change tied to a range of versions.
		verificaPermissoes();
		aplicarCorrecoes();
		

		// The sync shortcut is shown only for a cloud-sync login, but the next check can turn it
		// on again.
		if (Logado.isSincNuvemLogin()) {
			lblAtalhoSincronismo.setVisible(true);
		} else {
			lblAtalhoSincronismo.setVisible(false);
		}

		// With automatic sync on a machine whose server address is localhost, an
		// ObservaAtualizacao is created and the sync shortcut is forced visible, even when the
		// login was not a cloud-sync one.
		if (Logado.getEmpresa().getSincronizarAutomatico() && Logado.getIpServidorLocal().equals("localhost")) {
			new ObservaAtualizacao();
			lblAtalhoSincronismo.setVisible(true);
		}

		// Starts the server observer thread; one is started for each window constructed.
		new ObservaServidor().start();

		/*
		 * Verifica vencimento certificado
		 */
		verificandoVencimentoCertificado();
		/*
		 * verificar cobrancas em andamento
		 */
		checarCobrancas();

		// Runs last, so its limit and partner dialogs follow the constructor's other dialogs, and
		// its setEnabled(false) calls act on shortcuts whose visibility verificaPermissoes has
		// already set.
		gratuito();

	}

	/**
	 * Refreshes billing state on a plain thread so the window does not wait for it; any exception
	 * is printed and the window carries on.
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

	/**
	 * Runs right after criarJanela. The handlers built there read these fields only when an event
	 * fires, and by then the fields are filled.
	 */
	private void iniciaVariaveis() {
		caixaCabecalhos = new CaixaCabecalhos();
		controleCobranca = new ControleCobrancaEfi();
		controleSincronismo = new ControleSincronismo();
	}

	/**
	 * Modal exit dialog. The frame is disposed only when the dialog reports isLogou() as true;
	 * otherwise it stays open. It is reached from the close button when no sale window is open,
	 * and from the tree's Sair node.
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
	 * Each IP lookup has its own try block, so one failed lookup does not stop the other label
	 * from filling. A failed lookup writes a fixed "not informed" text in place of the
	 * placeholder.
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

	/**
	 * Company gatekeeper, run from the startup worker. An inactive company sees a dialog, the
	 * local session is closed and the process exits. An active company is judged first by nd, the
	 * days since its last web connection. Only when nd is 0 is it judged by the days left before
	 * its blocking date.
	 */
	private void verificarEmpresaStatus() {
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
			// Closes the local persistence session before System.exit, on the inactive-company
			// path and on both later exit paths alike.
			HibernateUtilLocal.matarSessao();
			System.exit(0);
		} else {
			// Worked example: nd of 7 gives the warning with 10 − 7 = 3 days left. nd of 10 gives
			// the last-day warning, and nd of 11 or more warns and exits. nd of 0 skips all three
			// and falls through to the blocking-date check.
			int nd = calcularDiasUltimoAcessoWeb();
			if (nd > 0) {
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

				// A null result means the company has no blocking date stored, so no pending-issue
				// warning is shown at all.
				Integer diasParaBloqueio = calcularDiasParaBloqueio();
				if (diasParaBloqueio != null) {
					// dias decorridos desde a data de bloqueio viram dias restantes ate ela
					diasParaBloqueio = diasParaBloqueio * -1;
					// Worked example: a blocking date exactly 3 days ahead gives −72 h + 1 h = −71
					// h. Dividing by 24 h and truncating toward zero gives −2, negated to 2, so
					// the message names 2 days. A result of exactly 1 gives the tomorrow message.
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
					// Reached on the blocking day and after it. The company is warned and the
					// process exits, as for an inactive company.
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
	 * Reachability of a fixed public web address sets the status icon, word, colour and both
	 * tooltips, and the result is returned as the constructor's gate for the company check and the
	 * update. Each branch sets all five, so neither state keeps text from the other.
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

	/**
	 * Whole days since the company's last web connection. One hour is added to the millisecond
	 * difference, which is then divided by 86,400,000 and truncated. Example: a connection 2 days
	 * 23 h 30 min ago becomes 3 days 0 h 30 min, so 3. A missing date gives 0, and a date more
	 * than a day in the future gives a negative count that is clamped to 0.
	 */
	public int calcularDiasUltimoAcessoWeb() {

		int retorno = 0;

		if (Logado.getEmpresa().getDataUltimaConexaoWeb() != null) {
			Date dv = Logado.getEmpresa().getDataUltimaConexaoWeb(); // Data inicial
			Date dAtual = new Date(); // Data atual.
			long dt = dAtual.getTime() - dv.getTime() + 3600000; // add 1hora
			// 86400000 é o valor em milisegundos de um dia
			Long count = dt / 86400000L;
			retorno = Integer.parseInt(count.toString());
			if (retorno < 0) {
				retorno = 0;
			}

		}
		return retorno;
	}

	/**
	 * Signed whole days since the company's blocking date, with the same one-hour shift and
	 * truncation as calcularDiasUltimoAcessoWeb but no clamp. Past dates give positive counts;
	 * future ones give zero or negative counts. Example: a date 2 days 23 h 30 min ago gives 3.
	 * Returns null when no blocking date is stored.
	 */
	public Integer calcularDiasParaBloqueio() {

		Integer retorno = null;

		if (Logado.getEmpresa().getDataBloqueio() != null) {
			Date dv = Logado.getEmpresa().getDataBloqueio(); // Data inicial
			Date dAtual = new Date(); // Data atual.
			long dt = dAtual.getTime() - dv.getTime() + 3600000; // add 1hora
			// 86400000 é o valor em milisegundos de um dia
			Long count = dt / 86400000L;
			retorno = Integer.parseInt(count.toString());

		}
		return retorno;
	}

	
	/**
	 * Schema change tied to a range of running versions. While the running version is between
	 * 2.222 and 2.225 inclusive, every start issues the drop of the item column on the cest table.
	 * Any exception from executar is shown in an error dialog with its stack text, and startup
	 * continues.
	 */
	private void aplicarCorrecoes() {
		if (ParametrosSistema.getVersaoAtual() >= 2.222 && ParametrosSistema.getVersaoAtual() <= 2.225) {
			// excluir a coluna item no banco de dados
			ExecutarComandoSQL corrigir = new ExecutarComandoSQL();
			try {
				corrigir.executar("ALTER TABLE `cest` DROP `item`");
			} catch (Exception e) {
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("Ao aplicar correções: "+Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
	}
	
	/**
	 * Sets the visibility of the nine shortcut labels from the logged user's cargo. For each one,
	 * a null permission shows it, and a present permission shows it only when its descricao is
	 * exactly LEITURA or TOTAL; any other value hides it. The reserva shortcut is the exception: a
	 * null permission hides it. Only visibility is set here; gratuito later changes the enabled
	 * state.
	 */
	private void verificaPermissoes() {
		// Without a role the menu tree stays empty, and so the shortcuts stay hidden.
		if (Logado.getUsuario().getCargo() == null) {
			// A user with no cargo gets all nine shortcuts hidden, and the method returns before
			// any permission getter is called on the null cargo.
			for (JLabel atalho : new JLabel[] { lblAtalhoPdv, lblAtalhoVendaDetalhada, lblConsultaVendas, lblAtalhoCaixa,
					lblAtalhoContasReceber, lblAtalhoContasPagar, lblAtalhoCliente, lblAtalhoProduto, lblAtalhoReserva }) {
				atalho.setVisible(false);
			}
			return;
		}
		/*PONTO DE VENDA - PDV*/
		if(Logado.getUsuario().getCargo().getPdv()!=null) {
			if(Logado.getUsuario().getCargo().getPdv().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getPdv().getDescricao().equals("TOTAL")) {
				lblAtalhoPdv.setVisible(true);
			}else {
				lblAtalhoPdv.setVisible(false);
			}
		}else {
			lblAtalhoPdv.setVisible(true);
		}
		/*VENDA DETALHADA*/
		if(Logado.getUsuario().getCargo().getVendaDetalhada()!=null) {
			if(Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("TOTAL")) {
				lblAtalhoVendaDetalhada.setVisible(true);
			}else {
				lblAtalhoVendaDetalhada.setVisible(false);
			}
		}else {
			lblAtalhoVendaDetalhada.setVisible(true);
		}
		/*CONSULTA VENDAS*/
		if(Logado.getUsuario().getCargo().getConsultaVenda()!=null) {
			if(Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("TOTAL")) {
				lblConsultaVendas.setVisible(true);
			}else {
				lblConsultaVendas.setVisible(false);
			}
		}else {
			lblConsultaVendas.setVisible(true);
		}
		/*CAIXA*/
		if(Logado.getUsuario().getCargo().getCaixa()!=null) {
			if(Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("TOTAL")) {
				lblAtalhoCaixa.setVisible(true);
			}else {
				lblAtalhoCaixa.setVisible(false);
			}
		}else {
			lblAtalhoCaixa.setVisible(true);
		}
		/*CLIENTES*/
		if(Logado.getUsuario().getCargo().getClientes()!=null) {
			if(Logado.getUsuario().getCargo().getClientes().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getClientes().getDescricao().equals("TOTAL")) {
				lblAtalhoCliente.setVisible(true);
			}else {
				lblAtalhoCliente.setVisible(false);
			}
		}else {
			lblAtalhoCliente.setVisible(true);
		}
		/*PRODUTOS*/
		if(Logado.getUsuario().getCargo().getProdutos()!=null) {
			if(Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("TOTAL")) {
				lblAtalhoProduto.setVisible(true);
			}else {
				lblAtalhoProduto.setVisible(false);
			}
		}else {
			lblAtalhoProduto.setVisible(true);
		}
		/*CONTAS A RECEBER*/
		if(Logado.getUsuario().getCargo().getContasReceber()!=null) {
			if(Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("TOTAL")) {
				lblAtalhoContasReceber.setVisible(true);
			}else {
				lblAtalhoContasReceber.setVisible(false);
			}
		}else {
			lblAtalhoContasReceber.setVisible(true);
		}
		/*CONTAS A PAGAR*/
		if(Logado.getUsuario().getCargo().getContasPagar()!=null) {
			if(Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("TOTAL")) {
				lblAtalhoContasPagar.setVisible(true);
			}else {
				lblAtalhoContasPagar.setVisible(false);
			}
		}else {
			lblAtalhoContasPagar.setVisible(true);
		}
		/*RESERVA*/
		if(Logado.getUsuario().getCargo().getReserva()!=null) {
			if(Logado.getUsuario().getCargo().getReserva().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getReserva().getDescricao().equals("TOTAL")) {
				lblAtalhoReserva.setVisible(true);
			}else {
				lblAtalhoReserva.setVisible(false);
			}
		}else {
			lblAtalhoReserva.setVisible(false);
		}
	}
	
	 /*
	  * Verifica se o sistema deve enviar e-mail para a contabilidade
	  *
	  * @return true se o sistema deve enviar o e-mail
	  */
	private boolean podeEnviarEmailContabilidade() {
		boolean retorno = false;
		{
			if (Logado.getEmpresa().getEnvAutoXmlContabilidade()) {
				// verifica se o contador está cadastrado
				Contadores contadores = new Contadores();
				Contador contador = contadores.buscarPrimeiro();
				if (contador != null) {
					if (StringUtils.isNotBlank(contador.getEmail())) {
						// agora pega o dia atual e compara com o dia de envio
						Calendar dataAtual = Calendar.getInstance();
						dataAtual.setTime(new Date());

						int diaAtual = dataAtual.get(Calendar.DAY_OF_MONTH);
						// The test compares day numbers only. With a sending day of 31, a month of
						// 30 days or fewer never reaches it, and nothing is sent that month.
						if (Logado.getEmpresa().getDiaEnvioContabilidade() <= diaAtual) {
							// verifica se já foi enviado
							HistoricoEnvioEmails historicoEnvioEmails = new HistoricoEnvioEmails();
							// The history query comes last, so the database is asked only after
							// the cheaper tests pass. A send already recorded for the current
							// month turns the result false.
							retorno = !historicoEnvioEmails.verificaEnvioContabilidadeMesAtual();
						}
					}
				}
			}
		}
		return retorno;
	}
	
	/*
	 * verifica se o usuário possui limites atingidos para emitir notas
	 * para sistemas com plano limitado e mostra a janela de alerta
	 * e bloqueia algumas características do sistema
	 * 
	 */
	private void gratuito() {
		if(Logado.getEmpresa().isLimitado()) {
			Limitado limitado = new Limitado();
			if(limitado.verificarNotasEmitidas()) {
				AlertaGratuito atencao = new AlertaGratuito();
				atencao.setTpMensagem("Olá, seu limite de emissão de notas fiscais foi atingido. "
						+ "O limite para emissão do sistema gratuito é de 15 notas por mês.");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			//abrir o parceiro 
			{
					AlertaAquion alertaAquion = new AlertaAquion();
					alertaAquion.setModal(true);
					alertaAquion.setLocationRelativeTo(null);
					alertaAquion.setVisible(true);
			}
			//desabilita atalhos
			lblAtalhoSincronismo.setEnabled(false);
			lblAtalhoReserva.setEnabled(false);
			lblAtalhoContasPagar.setEnabled(false);
			lblAtalhoContasReceber.setEnabled(false);
			lblAtalhoCaixa.setEnabled(false);
			lblAtalhoPdv.setEnabled(false);
			label_1.setEnabled(false);
			label_3.setEnabled(false);
			label_4.setEnabled(false);
		}
	}
	
	/*
	 * envia notas emitidas para a contabilidade
	 * 
	 */
	private void enviarNfeContabilidade() {
		ControleConsultaNfeSaida controleConsultaNfe = new ControleConsultaNfeSaida();
		ObterXmlNfe obterXmlNfe = new ObterXmlNfe();
		// Each end of the range is computed from its own new Date(). Example: a call made on any
		// day of month 3 gives dataIni as day 01 of month 02, and dataFim as the last day of month
		// 02, both in dd-MM-yyyy for the zip names.
		final String dataIni = formatDataIfem.format(getPrimeiroDiaDoMesAnterior(new Date()));
		final String dataFim = formatDataIfem.format(getUltimoDiaDoMesAnterior(new Date()));

		final String enderecoFileZipXml55;
		final String enderecoFileZipXml65;
		final String enderecoFileZipDoc;

		// The text from OSValidator picks the base folder: linux and mac os x use the /opt tree,
		// and anything else uses a folder on drive C. Each name embeds the range, as in
		// envio_xml55_nfe_contabilidade_<dataIni>_a_<dataFim>.zip, so a different month writes to
		// a different file.
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			enderecoFileZipXml55 = "/opt/GalriVik/nfe/envio_xml55_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipXml65 = "/opt/GalriVik/nfe/envio_xml65_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipDoc = "/opt/GalriVik/nfe/envio_doc_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
		} else {
			enderecoFileZipXml55 = "c:\\GalriVik\\nfe\\envio_xml55_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipXml65 = "c:\\GalriVik\\nfe\\envio_xml65_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipDoc = "c:\\GalriVik\\nfe\\envio_doc_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
		}

		final File arquivoXml55Zipado = new File(enderecoFileZipXml55);
		final File arquivoXml65Zipado = new File(enderecoFileZipXml65);
		final File arquivoDocZipado = new File(enderecoFileZipDoc);
		// The filter on this control is set before the three searches, so all three lists cover
		// the same previous-month range. The model-specific lists come from their own searches
		// rather than from splitting listNfeTodas.
		controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeDe(getPrimeiroDiaDoMesAnterior(new Date()));
		controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeAte(getUltimoDiaDoMesAnterior(new Date()));
		List<NfeCabecalho> listNfeTodas = controleConsultaNfe.localizarNotasTodasContabilidade();
		List<NfeCabecalho> listNfe55 = controleConsultaNfe.localizarNotas55Contabilidade();
		List<NfeCabecalho> listNfe65 = controleConsultaNfe.localizarNotas65Contabilidade();
		
		// The empty test uses the all-notes list. When both model lists are empty but the
		// all-notes list is not, the method still goes on, so the reports zip can be sent alone.
		if (listNfeTodas.isEmpty()) {
			// Dialogs here are posted with invokeLater, because this method runs on the
			// contabilidade SwingWorker's background thread, not on the event thread.
			SwingUtilities.invokeLater(() -> {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não foi encontrada nenhuma nota fiscal no mês anterior para envio à contabilidade!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			});
			return;
		}

		// All file work and sending happen on this thread. anexos collects only zips that exist on
		// disk after ZipArquivos returns, so a failed zip simply drops out of the attachments.
		Thread tr = new Thread(() -> {
			List<Path> anexos = new ArrayList<>();
			try {
				// Se houver notas modelo 55
				if (!listNfe55.isEmpty()) {
					// Null results from obterXmlNfe are removed by the nonNull filter; when none
					// remain, no model 55 zip is made and this list adds nothing to anexos.
					List<File> xmls55 = listNfe55.stream().map(obterXmlNfe::obterXmlNfe).filter(Objects::nonNull)
							.collect(Collectors.toList());
					if (!xmls55.isEmpty()) {
						File zip55 = ZipArquivos.zipFile(xmls55.toArray(new File[0]), arquivoXml55Zipado);
						// Verifica se o arquivo zip foi gerado com sucesso
						if (zip55 != null && zip55.exists()) {
							anexos.add(zip55.toPath());
						}
					}
				}
				// Se houver notas modelo 65
				if (!listNfe65.isEmpty()) {
					List<File> xmls65 = listNfe65.stream().map(obterXmlNfe::obterXmlNfe).filter(Objects::nonNull)
							.collect(Collectors.toList());
					if (!xmls65.isEmpty()) {
						File zip65 = ZipArquivos.zipFile(xmls65.toArray(new File[0]), arquivoXml65Zipado);
						// Verifica se o arquivo zip foi gerado com sucesso
						if (zip65 != null && zip65.exists()) {
							anexos.add(zip65.toPath());
						}
					}
				}
				// Relatórios contábeis
				{
					// Reports come from the full note list and are zipped together.
					// gerarRelatoriosContabilidade catches its own failures and returns an empty
					// or partial list, so the XML zips can still go out.
					List<File> relatorios = gerarRelatoriosContabilidade(listNfeTodas);
					if (!relatorios.isEmpty()) {
						// Adicionar ao zip
						File zipDoc = ZipArquivos.zipFile(relatorios.toArray(new File[0]), arquivoDocZipado);
						if (zipDoc != null && zipDoc.exists()) {
							anexos.add(zipDoc.toPath());
						}
					}
				}
				// With nothing to attach the user is warned and no e-mail is sent; returning here
				// ends the worker, which lets the runner close the wait dialog.
				if (anexos.isEmpty()) {
					SwingUtilities.invokeLater(() -> {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Nenhum arquivo foi gerado para envio.");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					});
					return;
				}
				// The contador is read again here because the eligibility check ran at least a
				// minute earlier. A contador removed in the meantime stops the send with a
				// warning.
				Contadores contadores = new Contadores();
				Contador contador = contadores.buscarPrimeiro();
				if (contador == null) {
					SwingUtilities.invokeLater(() -> {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Contador não cadastrado.");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					});
					return;
				}
				EmailService emailService = new EmailService();
				// The subject carries the company name with accents removed, followed by its CNPJ,
				// so mails from different companies can be told apart.
				String assunto = "Nf-e " + StringUtil.retirarAcentos(Logado.getEmpresa().getRazaoSocial()) + " CNPJ: " + Logado.getEmpresa().getCnpj();
				String corpo = "E-mail automático, favor não responder";
				// Each address gets its own send with the same attachments: the contador's main
				// address when not blank, a fixed copy address every time, and the alternative
				// address when not blank. An exception on any send jumps to the catch, and the
				// remaining sends are skipped.
				if (org.apache.commons.lang.StringUtils.isNotBlank(contador.getEmail())) {
					emailService.enviarEmailMultiplosAnexos(contador.getEmail().trim(), assunto, corpo, anexos);
				}
				emailService.enviarEmailMultiplosAnexos("backup_email@exemplo.example", assunto, corpo, anexos);
				if (org.apache.commons.lang.StringUtils.isNotBlank(contador.getEmailAlternativo())) {
					emailService.enviarEmailMultiplosAnexos(contador.getEmailAlternativo().trim(), assunto, corpo, anexos);
				}
				// The success dialog is posted only after every send has returned without an
				// exception.
				SwingUtilities.invokeLater(() -> {
					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("E-mails enviados com sucesso para a contabilidade!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});
			} catch (Exception e) {
				// Any exception from zipping, lookup or sending is printed, and its message is
				// shown in an error dialog on the event thread.
				e.printStackTrace();
				SwingUtilities.invokeLater(() -> {
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("Erro ao enviar e-mails para contabilidade: " + e.getMessage());
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
				});
			}
		});
		
		// The runner owns the wait dialog. It starts the worker first, then shows the undecorated
		// dialog that cannot be closed by the user, then blocks on join and disposes the dialog
		// once the worker ends.
		Thread runner = new Thread(() -> {
			tr.start();
			Aguarde aguarde = new Aguarde();
			aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			aguarde.setUndecorated(true);
			aguarde.setLocationRelativeTo(null);
			aguarde.setVisible(true);
			try {
				tr.join();
				aguarde.dispose();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		});
		
		runner.start();
	}
	/*
	 * gera os relatórios para a contabilidade e retorna os arquivos encontrados
	 * 
	 */
	private List<File> gerarRelatoriosContabilidade(List<NfeCabecalho> listNfe) {
	    List<File> relatorios = new ArrayList<>();
	    try {
	    	ControleConsultaNfeSaida cc = new ControleConsultaNfeSaida();
	    	cc.setNfeCabecalhoFilter(new NfeCabecalhoFilter());
	    	cc.getNfeCabecalhoFilter().setDataEmissaoNfeDe(getPrimeiroDiaDoMesAnterior(new Date()));
	    	cc.getNfeCabecalhoFilter().setDataEmissaoNfeAte(getUltimoDiaDoMesAnterior(new Date()));
	    	// The six print calls run in this order, with the same false flag and the same note
	    	// list; the file checks below start only after all six return.
	    	cc.imprimirPesquisa(false, listNfe);
	    	cc.imprimirPesquisaDia(false, listNfe);
	    	cc.imprimirPesquisaPNN(false, listNfe);
	    	cc.imprimirPesquisaCFOP(false, listNfe);
	    	cc.imprimirApuracaoImpostosCFOP(false, listNfe);
	    	cc.imprimirApuracaoImpostosCFOPTotais(false, listNfe);
	    	
	    	// Padroniza o sufixo a partir da data atual de processamento
	    	String data = formatDataIfem.format(new Date());
	    	// Same OS test as in enviarNfeContabilidade: linux and mac os x read from the /opt
	    	// documentos folder, and any other system reads from the documentos folder on drive C.
	    	String baseDir = OSValidator.retornarSistema().equals("linux") ||
	    	                 OSValidator.retornarSistema().equals("mac os x")
	    	                 ? "/opt/GalriVik/documentos/" : "c:\\GalriVik\\documentos\\";

	    	// Each name ends with the processing date from formatDataIfem, not the report period.
	    	// Every report is looked for as pdf and xls except the last totals report, which is
	    	// looked for only as pdf.
	    	String[] nomes = {
	    	    "pesquisaNfeCabecalho" + data + ".pdf",
	    	    "pesquisaNfeCabecalhoXls" + data + ".xls",
	    	    "pesquisaNfeCabecalhoDia" + data + ".pdf",
	    	    "pesquisaNfeCabecalhoDiaXls" + data + ".xls",
	    	    "pesquisaNfeDetalhePNN" + data + ".pdf",
	    	    "pesquisaNfeDetalhePNNXls" + data + ".xls",
	    	    "pesquisaNfeDetalheCFOP" + data + ".pdf",
	    	    "pesquisaNfeDetalheCFOPXls" + data + ".xls",
	    	    "apuracaoImpostosNfeDetalheCFOP" + data + ".pdf",
	    	    "apuracaoImpostosNfeDetalheCFOPXls" + data + ".xls",
	    	    "apuracaoImpostosNfeDetalheCFOPTotais" + data + ".pdf"
	    	};

	    	// Missing files are skipped without a message, so the caller only learns that a report
	    	// is absent by its absence from the list.
	    	for (String nome : nomes) {
	    	    Path path = Paths.get(baseDir + nome);
	    	    if (Files.exists(path)) {
	    	        relatorios.add(path.toFile());
	    	    }
	    	}
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }
	    return relatorios;
	}
	/*
	 * retorna o primeiro dia do mês anterior
	 * 
	 */
	public Date getPrimeiroDiaDoMesAnterior(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MONTH, -1);
		gc.set(Calendar.DAY_OF_MONTH, 1);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		return gc.getTime();
	}
	/*
	 * retorna o último dia do mês anterior
	 * 
	 */
	public Date getUltimoDiaDoMesAnterior(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MONTH, -1);
		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		return gc.getTime();
	}
	
	/*
	 * Abrir a janela Alerta com informaçôes do Oni
	 * 
	 */
	private void chamarOni() {
		AlertaInteligenciaArtificial alertaInteligenciaArtificial = new AlertaInteligenciaArtificial();
		alertaInteligenciaArtificial.setTpMensagem("Eu sou o Oni, um modelo de linguagem desenvolvido pela Empresa Exemplo em parceria com a OpenAI. Estou aqui para ajudar respondendo perguntas e fornecendo informações sobre uma variedade de tópicos. Como posso ajudar você hoje?");
		alertaInteligenciaArtificial.setModal(true);
		alertaInteligenciaArtificial.setLocationRelativeTo(null);
		alertaInteligenciaArtificial.setVisible(true);
	}

    /**
     * Builds the menu tree from the logged user's cargo and returns its hidden root. Each child
     * node is added only when its permission is null or its descricao is exactly LEITURA or TOTAL.
     * The Fiscal group is built only for fiscal companies. Node labels are the keys that the click
     * listener in criarJanela and RenderizarTree match, so renaming a label means changing all
     * three places.
     */
    private DefaultMutableTreeNode criarArvoreMenu() {
        // The single-space label is what RenderizarTree matches to give the root its logo;
        // criarJanela hides the root with setRootVisible(false).
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(" ");
        // home
        DefaultMutableTreeNode inicioTree = new DefaultMutableTreeNode("Inicio");
        // arquivo
        DefaultMutableTreeNode arquivoTree = new DefaultMutableTreeNode("Arquivo");
        // Leaf nodes are created before the permission checks and are simply left out of their
        // group when a check fails.
        DefaultMutableTreeNode categoriasClientesNode = new DefaultMutableTreeNode("Categorias de Clientes");
        DefaultMutableTreeNode categoriasProdutosNode = new DefaultMutableTreeNode("Categorias de Produtos");
        DefaultMutableTreeNode categoriasVendasNode = new DefaultMutableTreeNode("Categorias de Vendas");
        DefaultMutableTreeNode clienteNode = new DefaultMutableTreeNode("Clientes");
        DefaultMutableTreeNode cargoNode = new DefaultMutableTreeNode("Cargo");
        DefaultMutableTreeNode formaPagamentoNode = new DefaultMutableTreeNode("Formas de pagamento");
        DefaultMutableTreeNode fornecedoresNode = new DefaultMutableTreeNode("Fornecedores");
        DefaultMutableTreeNode funcionariosNode = new DefaultMutableTreeNode("Funcionarios");
        DefaultMutableTreeNode marcasNode = new DefaultMutableTreeNode("Marcas");
        DefaultMutableTreeNode produtosNode = new DefaultMutableTreeNode("Produtos");
        DefaultMutableTreeNode estoquesNode = new DefaultMutableTreeNode("Estoques");
        DefaultMutableTreeNode rotasNode = new DefaultMutableTreeNode("Rotas");
        DefaultMutableTreeNode cargasNode = new DefaultMutableTreeNode("Cargas");
        DefaultMutableTreeNode unidadesNode = new DefaultMutableTreeNode("Unidades");
        DefaultMutableTreeNode usuariosNode = new DefaultMutableTreeNode("Usuários");
        DefaultMutableTreeNode transportadorasNode = new DefaultMutableTreeNode("Transportadoras");
        DefaultMutableTreeNode veiculosNode = new DefaultMutableTreeNode("Veiculos");
        DefaultMutableTreeNode ordemServicoNode = new DefaultMutableTreeNode("Ordem de serviço");
        DefaultMutableTreeNode ordemCarregamentoNode = new DefaultMutableTreeNode("Ordem de carregamento");
        DefaultMutableTreeNode historicoEnvioEmailNode = new DefaultMutableTreeNode("Histórico envio e-mail's");
        DefaultMutableTreeNode reservaNode = new DefaultMutableTreeNode("Reservas");
        DefaultMutableTreeNode pontoNode = new DefaultMutableTreeNode("Ponto");

        //verifica se o usuario tem cargo

        if (Logado.getUsuario().getCargo() != null) {

            //arquivo
            if (Logado.getUsuario().getCargo().getCategoriasClientes() != null) {
                // Example: a categoriasClientes permission whose descricao is neither LEITURA nor
                // TOTAL leaves Categorias de Clientes out of Arquivo. The tree then offers no path
                // to chamaCategoriasClientesPanel.
                if (Logado.getUsuario().getCargo().getCategoriasClientes().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCategoriasClientes().getDescricao().equals("TOTAL")) {
                    arquivoTree.add(categoriasClientesNode);
                }
            } else {
                arquivoTree.add(categoriasClientesNode);
            }
            
            if (Logado.getUsuario().getCargo().getCategorias() != null) {
                if (Logado.getUsuario().getCargo().getCategorias().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCategorias().getDescricao().equals("TOTAL")) {
                    arquivoTree.add(categoriasProdutosNode);
                }
            } else {
                arquivoTree.add(categoriasProdutosNode);
            }
            
            if (Logado.getUsuario().getCargo().getCategoriasVendas() != null) {
                if (Logado.getUsuario().getCargo().getCategoriasVendas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCategoriasVendas().getDescricao().equals("TOTAL")) {
                    arquivoTree.add(categoriasVendasNode);
                }
            } else {
                arquivoTree.add(categoriasVendasNode);
            }

            if (Logado.getUsuario().getCargo().getClientes() != null) {
                if (Logado.getUsuario().getCargo().getClientes().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getClientes().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(clienteNode);
                }
            } else {
                arquivoTree.add(clienteNode);
            }

            if (Logado.getUsuario().getCargo().getCargos() != null) {
                if (Logado.getUsuario().getCargo().getCargos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCargos().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(cargoNode);
                }
            } else {
                arquivoTree.add(cargoNode);
            }

            
            if (Logado.getUsuario().getCargo().getFormasPagamento() != null) {
                if (Logado.getUsuario().getCargo().getFormasPagamento().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFormasPagamento().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(formaPagamentoNode);
                }
            } else {
                arquivoTree.add(formaPagamentoNode);
            }

            if (Logado.getUsuario().getCargo().getFornecedores() != null) {
                if (Logado.getUsuario().getCargo().getFornecedores().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFornecedores().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(fornecedoresNode);
                }
            } else {
                arquivoTree.add(fornecedoresNode);
            }
            if (Logado.getUsuario().getCargo().getFuncionarios() != null) {
                if (Logado.getUsuario().getCargo().getFuncionarios().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFuncionarios().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(funcionariosNode);
                }
            } else {
                arquivoTree.add(funcionariosNode);
            }

            if (Logado.getUsuario().getCargo().getMarcas() != null) {
                if (Logado.getUsuario().getCargo().getMarcas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getMarcas().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(marcasNode);
                }
            } else {
                arquivoTree.add(marcasNode);
            }

            if (Logado.getUsuario().getCargo().getProdutos() != null) {
                if (Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(produtosNode);
                }
            } else {
                arquivoTree.add(produtosNode);
            }

            if (Logado.getUsuario().getCargo().getEstoques() != null) {
                if (Logado.getUsuario().getCargo().getEstoques().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getEstoques().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(estoquesNode);
                }
            } else {
                arquivoTree.add(estoquesNode);
            }
            
            if (Logado.getUsuario().getCargo().getRotas() != null) {
                if (Logado.getUsuario().getCargo().getRotas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getRotas().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(rotasNode);
                }
            } else {
                arquivoTree.add(rotasNode);
            }

            if (Logado.getUsuario().getCargo().getCargas() != null) {
                if (Logado.getUsuario().getCargo().getCargas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCargas().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(cargasNode);
                }
            } else {
                arquivoTree.add(cargasNode);
            }

            if (Logado.getUsuario().getCargo().getUnidades() != null) {
                if (Logado.getUsuario().getCargo().getUnidades().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getUnidades().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(unidadesNode);
                }
            } else {
                arquivoTree.add(unidadesNode);
            }

            if (Logado.getUsuario().getCargo().getUsuarios() != null) {
                if (Logado.getUsuario().getCargo().getUsuarios().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getUsuarios().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(usuariosNode);
                }
            } else {
                arquivoTree.add(usuariosNode);
            }

            if (Logado.getUsuario().getCargo().getTransportadoras() != null) {
                if (Logado.getUsuario().getCargo().getTransportadoras().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getTransportadoras().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(transportadorasNode);
                }
            } else {
                arquivoTree.add(transportadorasNode);
            }

            if (Logado.getUsuario().getCargo().getVeiculos() != null) {
                if (Logado.getUsuario().getCargo().getVeiculos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getVeiculos().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(veiculosNode);
                }
            } else {
                arquivoTree.add(veiculosNode);
            }

            if (Logado.getUsuario().getCargo().getOrdemServico() != null) {
                if (Logado.getUsuario().getCargo().getOrdemServico().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getOrdemServico().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(ordemServicoNode);
                }
            } else {
                arquivoTree.add(ordemServicoNode);
            }

            if (Logado.getUsuario().getCargo().getOrdemCarregamento() != null) {
                if (Logado.getUsuario().getCargo().getOrdemCarregamento().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getOrdemCarregamento().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(ordemCarregamentoNode);
                }
            } else {
                arquivoTree.add(ordemCarregamentoNode);
            }

            if (Logado.getUsuario().getCargo().getHistoricoEnvioEmail() != null) {
                if (Logado.getUsuario().getCargo().getHistoricoEnvioEmail().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getHistoricoEnvioEmail().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(historicoEnvioEmailNode);
                }
            } else {
                arquivoTree.add(historicoEnvioEmailNode);
            }
            
            if (Logado.getUsuario().getCargo().getReserva() != null) {
                if (Logado.getUsuario().getCargo().getReserva().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getReserva().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(reservaNode);
                }
            } else {
                arquivoTree.add(reservaNode);
            }
            
            if (Logado.getUsuario().getCargo().getPonto() != null) {
                if (Logado.getUsuario().getCargo().getPonto().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getPonto().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(pontoNode);
                }
            } else {
                arquivoTree.add(pontoNode);
            }

            //fim arquivo
            //início venda
            vendasTree = new DefaultMutableTreeNode("Vendas");
            // Sales leaves. Unlike the other group nodes, which are locals, vendasTree is stored
            // in a field.
            DefaultMutableTreeNode pdvNode = new DefaultMutableTreeNode("PDV");
            DefaultMutableTreeNode vendaDetalhadaNode = new DefaultMutableTreeNode("Venda detalhada");
            DefaultMutableTreeNode consultarVendaNode = new DefaultMutableTreeNode("Consultar vendas");
            DefaultMutableTreeNode consultarComissoesNode = new DefaultMutableTreeNode("Comissões");
            DefaultMutableTreeNode compraNode = new DefaultMutableTreeNode("Compra");

            if (Logado.getUsuario().getCargo().getPdv() != null) {
                if (Logado.getUsuario().getCargo().getPdv().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getPdv().getDescricao().equals("TOTAL")) {

                    vendasTree.add(pdvNode);
                }
            } else {
                vendasTree.add(pdvNode);
            }

            if (Logado.getUsuario().getCargo().getVendaDetalhada() != null) {
                if (Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("TOTAL")) {

                    vendasTree.add(vendaDetalhadaNode);
                }
            } else {

                vendasTree.add(vendaDetalhadaNode);
            }

            if (Logado.getUsuario().getCargo().getConsultaVenda() != null) {
                if (Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("TOTAL")) {

                    vendasTree.add(consultarVendaNode);
                }
            } else {
                vendasTree.add(consultarVendaNode);
            }

            if (Logado.getUsuario().getCargo().getComissoes() != null) {
                if (Logado.getUsuario().getCargo().getComissoes().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getComissoes().getDescricao().equals("TOTAL")) {

                    vendasTree.add(consultarComissoesNode);
                }
            } else {
                vendasTree.add(consultarComissoesNode);
            }

            if (Logado.getUsuario().getCargo().getCompras() != null) {
                if (Logado.getUsuario().getCargo().getCompras().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCompras().getDescricao().equals("TOTAL")) {

                    vendasTree.add(compraNode);
                }
            } else {
                vendasTree.add(compraNode);
            }
            // termina venda
            // Financeiro
            DefaultMutableTreeNode financeiroTree = new DefaultMutableTreeNode("Financeiro");
            // Financial leaves: register, mobile register, cash flow, client credit, receivables,
            // payables, banks, branches, accounts, the three billing nodes, boletos, cheques and
            // PIX. Each has its own permission getter except the billing nodes.
            DefaultMutableTreeNode balancoNode = new DefaultMutableTreeNode("Balanço");
            DefaultMutableTreeNode caixaNode = new DefaultMutableTreeNode("Caixa");
            DefaultMutableTreeNode caixaMobileNode = new DefaultMutableTreeNode("Caixa mobile");
            DefaultMutableTreeNode fluxocaixaNode = new DefaultMutableTreeNode("Fluxo de Caixa");
            DefaultMutableTreeNode creditoClienteNode = new DefaultMutableTreeNode("Crédito Cliente");
            DefaultMutableTreeNode contasReceberNode = new DefaultMutableTreeNode("Contas a receber");
            DefaultMutableTreeNode contasPagarNode = new DefaultMutableTreeNode("Contas a pagar");
            DefaultMutableTreeNode bancosNode = new DefaultMutableTreeNode("Bancos");
            DefaultMutableTreeNode agenciasNode = new DefaultMutableTreeNode("Agências");
            DefaultMutableTreeNode contasBancariasNode = new DefaultMutableTreeNode("Contas bancárias");
            DefaultMutableTreeNode cobrancasBradescoNode = new DefaultMutableTreeNode("Cobranças BRADESCO");
            DefaultMutableTreeNode cobrancasEfiNode = new DefaultMutableTreeNode("Cobranças EFI");
            DefaultMutableTreeNode cobrancasSicoobNode = new DefaultMutableTreeNode("Cobranças SICOOB");
            DefaultMutableTreeNode boletosNode = new DefaultMutableTreeNode("Boletos");
            DefaultMutableTreeNode chequesNode = new DefaultMutableTreeNode("Cheques");
            DefaultMutableTreeNode pixNode = new DefaultMutableTreeNode("PIX");

            if (Logado.getUsuario().getCargo().getBalanco() != null) {
                if (Logado.getUsuario().getCargo().getBalanco().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getBalanco().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(balancoNode);
                }
            } else {
                financeiroTree.add(balancoNode);
            }

            if (Logado.getUsuario().getCargo().getCaixa() != null) {
                if (Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(caixaNode);
                }
            } else {
                financeiroTree.add(caixaNode);
            }

            if (Logado.getUsuario().getCargo().getCaixaMobile() != null) {
                if (Logado.getUsuario().getCargo().getCaixaMobile().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCaixaMobile().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(caixaMobileNode);
                }
            } else {
                financeiroTree.add(caixaMobileNode);
            }

            if (Logado.getUsuario().getCargo().getFluxoCaixa() != null) {
                if (Logado.getUsuario().getCargo().getFluxoCaixa().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFluxoCaixa().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(fluxocaixaNode);
                }
            } else {
                financeiroTree.add(fluxocaixaNode);
            }

            if (Logado.getUsuario().getCargo().getCreditoCliente() != null) {
                if (Logado.getUsuario().getCargo().getCreditoCliente().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCreditoCliente().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(creditoClienteNode);
                }
            } else {
                financeiroTree.add(creditoClienteNode);
            }
            if (Logado.getUsuario().getCargo().getContasReceber() != null) {
                if (Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(contasReceberNode);
                }
            } else {
                financeiroTree.add(contasReceberNode);
            }
            if (Logado.getUsuario().getCargo().getContasPagar() != null) {
                if (Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(contasPagarNode);
                }
            } else {
                financeiroTree.add(contasPagarNode);
            }

            if (Logado.getUsuario().getCargo().getBancos() != null) {
                if (Logado.getUsuario().getCargo().getBancos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getBancos().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(bancosNode);
                }
            } else {
                financeiroTree.add(bancosNode);
            }

            if (Logado.getUsuario().getCargo().getAgencias() != null) {
                if (Logado.getUsuario().getCargo().getAgencias().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getAgencias().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(agenciasNode);
                }
            } else {
                financeiroTree.add(agenciasNode);
            }
            if (Logado.getUsuario().getCargo().getContasBancarias() != null) {
                if (Logado.getUsuario().getCargo().getContasBancarias().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getContasBancarias().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(contasBancariasNode);
                }
            } else {
                financeiroTree.add(contasBancariasNode);
            }

            // All three billing nodes read getCobrancas(), so a single permission shows or hides
            // the three together.
            if (Logado.getUsuario().getCargo().getCobrancas() != null) {
                if (Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(cobrancasBradescoNode);
                }
            } else {
                financeiroTree.add(cobrancasBradescoNode);
            }
            
            if (Logado.getUsuario().getCargo().getCobrancas() != null) {
                if (Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(cobrancasEfiNode);
                }
            } else {
                financeiroTree.add(cobrancasEfiNode);
            }
            
            if (Logado.getUsuario().getCargo().getCobrancas() != null) {
                if (Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(cobrancasSicoobNode);
                }
            } else {
                financeiroTree.add(cobrancasSicoobNode);
            }

            if (Logado.getUsuario().getCargo().getBoletos() != null) {
                if (Logado.getUsuario().getCargo().getBoletos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getBoletos().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(boletosNode);
                }
            } else {
                financeiroTree.add(boletosNode);
            }
            if (Logado.getUsuario().getCargo().getCheques() != null) {
                if (Logado.getUsuario().getCargo().getCheques().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCheques().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(chequesNode);
                }
            } else {
                financeiroTree.add(chequesNode);
            }

            if (Logado.getUsuario().getCargo().getPix() != null) {
                if (Logado.getUsuario().getCargo().getPix().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getPix().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(pixNode);
                }
            } else {
                financeiroTree.add(pixNode);
            }
            
            //TERMINA O FINANCEIRO
            //Produção
            DefaultMutableTreeNode producaoTree = new DefaultMutableTreeNode("Produção");
            // The production group holds one node, guarded by the getConsultarProducao()
            // permission.
            DefaultMutableTreeNode pesquisaProducaoNode = new DefaultMutableTreeNode("Pesquisa produção");
            
            if (Logado.getUsuario().getCargo().getConsultarProducao() != null) {
                if (Logado.getUsuario().getCargo().getConsultarProducao().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConsultarProducao().getDescricao().equals("TOTAL")) {

                    producaoTree.add(pesquisaProducaoNode);
                }
            } else {
                producaoTree.add(pesquisaProducaoNode);
            }
            //Fim Produção
            //NF-e(FISCAIS)
            if (Logado.getEmpresa().getFiscal()) {
                // nfeTree is created only for fiscal companies, and the root.add of it further
                // down is guarded by the same test, so a non-fiscal company never adds the
                // unassigned field.
                nfeTree = new DefaultMutableTreeNode("Fiscal");
                DefaultMutableTreeNode saidaNfeNode = new DefaultMutableTreeNode("Nf-e de saída");
                DefaultMutableTreeNode entradaNfeNode = new DefaultMutableTreeNode("Nf-e de entrada");
                DefaultMutableTreeNode cestNfeNode = new DefaultMutableTreeNode("Cest");
                DefaultMutableTreeNode ncmNfeNode = new DefaultMutableTreeNode("Ncm");
                DefaultMutableTreeNode tipoNaturezaOperacaoNfeNode = new DefaultMutableTreeNode("Natureza Operação");
                DefaultMutableTreeNode mdfeNode = new DefaultMutableTreeNode("MDF-e");
                DefaultMutableTreeNode cteNode = new DefaultMutableTreeNode("CT-e");
                DefaultMutableTreeNode conversaoCfopNode = new DefaultMutableTreeNode("Conversão CFOP");

            // One permission, getConsultarNfe(), controls both the outgoing and incoming NF-e
            // nodes together.
            if (Logado.getUsuario().getCargo().getConsultarNfe() != null) {
                if (Logado.getUsuario().getCargo().getConsultarNfe().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConsultarNfe().getDescricao().equals("TOTAL")) {
                    
                     nfeTree.add(saidaNfeNode);
                     nfeTree.add(entradaNfeNode);
                }
            } else {
                nfeTree.add(saidaNfeNode);
                nfeTree.add(entradaNfeNode);
            }
            if (Logado.getUsuario().getCargo().getCest() != null) {
                if (Logado.getUsuario().getCargo().getCest().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCest().getDescricao().equals("TOTAL")) {

                    nfeTree.add(cestNfeNode);
                }
            } else {
                nfeTree.add(cestNfeNode);
            }
            
            if (Logado.getUsuario().getCargo().getNcm() != null) {
                if (Logado.getUsuario().getCargo().getNcm().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getNcm().getDescricao().equals("TOTAL")) {

                    nfeTree.add(ncmNfeNode);
                }
            } else {
                nfeTree.add(ncmNfeNode);
            }
            
            if (Logado.getUsuario().getCargo().getTipoNaturezaOperacao() != null) {
                if (Logado.getUsuario().getCargo().getTipoNaturezaOperacao().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getTipoNaturezaOperacao().getDescricao().equals("TOTAL")) {

                    nfeTree.add(tipoNaturezaOperacaoNfeNode);
                }
            } else {
                nfeTree.add(tipoNaturezaOperacaoNfeNode);
            }
            if (Logado.getUsuario().getCargo().getMdfe() != null) {
                if (Logado.getUsuario().getCargo().getMdfe().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getMdfe().getDescricao().equals("TOTAL")) {

                    nfeTree.add(mdfeNode);
                }
            } else {
                nfeTree.add(mdfeNode);
            }
            
            if (Logado.getUsuario().getCargo().getCte() != null) {
                if (Logado.getUsuario().getCargo().getCte().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCte().getDescricao().equals("TOTAL")) {

                    nfeTree.add(cteNode);
                }
            } else {
                nfeTree.add(cteNode);
            }
            
            if (Logado.getUsuario().getCargo().getConversaoCfop() != null) {
                if (Logado.getUsuario().getCargo().getConversaoCfop().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConversaoCfop().getDescricao().equals("TOTAL")) {

                    nfeTree.add(conversaoCfopNode);
                }
            } else {
                nfeTree.add(conversaoCfopNode);
            }//fim do nfe
            }
            //Anvisa
            DefaultMutableTreeNode anvisaTree = new DefaultMutableTreeNode("Anvisa");

            // Anvisa's two nodes each have their own permission. The group is added to the root
            // even when both are left out, and then shows as a childless entry.
            DefaultMutableTreeNode farmaceutico = new DefaultMutableTreeNode("Farmacêutico");
            DefaultMutableTreeNode sngpc = new DefaultMutableTreeNode("SNGPC");

            if (Logado.getUsuario().getCargo().getFarmaceutico() != null) {
                if (Logado.getUsuario().getCargo().getFarmaceutico().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFarmaceutico().getDescricao().equals("TOTAL")) {

                    anvisaTree.add(farmaceutico);
                }
            } else {
                anvisaTree.add(farmaceutico);
            }

            if (Logado.getUsuario().getCargo().getSngpc() != null) {
                if (Logado.getUsuario().getCargo().getSngpc().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getSngpc().getDescricao().equals("TOTAL")) {

                    anvisaTree.add(sngpc);
                }
            } else {
                anvisaTree.add(sngpc);
            }
            
            //Fim Anvisa
            //Relatorios
            DefaultMutableTreeNode relatoriosTree = new DefaultMutableTreeNode("Relatórios");
            //Fim Relatorios
            // Ferramentas
            DefaultMutableTreeNode ferramentasTree = new DefaultMutableTreeNode("Ferramentas");
            // The tools group holds the Espelho global and Whatsapp nodes, each behind its own
            // permission getter.
            DefaultMutableTreeNode ferramentaEspelhoGlobal = new DefaultMutableTreeNode("Espelho global");
            DefaultMutableTreeNode ferramentaWhatsapp = new DefaultMutableTreeNode("Whatsapp");

            if (Logado.getUsuario().getCargo().getEspelhoGlobal() != null) {
                if (Logado.getUsuario().getCargo().getEspelhoGlobal().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getEspelhoGlobal().getDescricao().equals("TOTAL")) {

                    ferramentasTree.add(ferramentaEspelhoGlobal);
                }
            } else {
                ferramentasTree.add(ferramentaEspelhoGlobal);
            }
            
            if (Logado.getUsuario().getCargo().getWhatsapp() != null) {
                if (Logado.getUsuario().getCargo().getWhatsapp().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getWhatsapp().getDescricao().equals("TOTAL")) {

                    ferramentasTree.add(ferramentaWhatsapp);
                }
            } else {
                ferramentasTree.add(ferramentaWhatsapp);
            }
            
            // Fim Ferramentas
            // Configurações
            DefaultMutableTreeNode configuracoesTree = new DefaultMutableTreeNode("Configurações");
            // Configuration nodes. Empresa, Fiscais and Usuário are also guarded by a password
            // dialog in the click listener before anything opens.
            DefaultMutableTreeNode credenciaisPixNode = new DefaultMutableTreeNode("Credenciais PIX");
            DefaultMutableTreeNode credenciaisCobrancaBradescoNode = new DefaultMutableTreeNode("Credenciais Cobranca BRADESCO");
            DefaultMutableTreeNode credenciaisCobrancaEfiNode = new DefaultMutableTreeNode("Credenciais Cobranca EFI");
            DefaultMutableTreeNode credenciaisCobrancaSicoobNode = new DefaultMutableTreeNode("Credenciais Cobranca SICOOB");
            DefaultMutableTreeNode confContabilidadeNfeNode = new DefaultMutableTreeNode("Config. da contabilidade");
            DefaultMutableTreeNode confEmpresaNfeNode = new DefaultMutableTreeNode("Empresa");
            DefaultMutableTreeNode confFiscalNfeNode = new DefaultMutableTreeNode("Fiscais");
            DefaultMutableTreeNode confUsuaroNfeNode = new DefaultMutableTreeNode("Usuário");

            if (Logado.getUsuario().getCargo().getCredenciasPix() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasPix().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasPix().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisPixNode);
                }
            } else {
                configuracoesTree.add(credenciaisPixNode);
            }
            
            // The three billing-credential nodes share getCredenciasCobranca(), so they are shown
            // or hidden together.
            if (Logado.getUsuario().getCargo().getCredenciasCobranca() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisCobrancaBradescoNode);
                }
            } else {
                configuracoesTree.add(credenciaisCobrancaBradescoNode);
            }
            if (Logado.getUsuario().getCargo().getCredenciasCobranca() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisCobrancaEfiNode);
                }
            } else {
                configuracoesTree.add(credenciaisCobrancaEfiNode);
            }
            
            if (Logado.getUsuario().getCargo().getCredenciasCobranca() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisCobrancaSicoobNode);
                }
            } else {
                configuracoesTree.add(credenciaisCobrancaSicoobNode);
            }

            if (Logado.getUsuario().getCargo().getConfiguracoesContabilidade() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesContabilidade().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesContabilidade().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confContabilidadeNfeNode);
                }
            } else {
                configuracoesTree.add(confContabilidadeNfeNode);
            }
            if (Logado.getUsuario().getCargo().getConfiguracoesEmpresa() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesEmpresa().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesEmpresa().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confEmpresaNfeNode);
                }
            } else {
                configuracoesTree.add(confEmpresaNfeNode);
            }
            if (Logado.getUsuario().getCargo().getConfiguracoesFiscais() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesFiscais().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesFiscais().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confFiscalNfeNode);
                }
            } else {
                configuracoesTree.add(confFiscalNfeNode);
            }
            if (Logado.getUsuario().getCargo().getConfiguracoesUsuario() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesUsuario().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesUsuario().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confUsuaroNfeNode);
                }
            } else {
                configuracoesTree.add(confUsuaroNfeNode);
            }

            //Fim Configurações
            // Ajuda
            DefaultMutableTreeNode ajudaTree = new DefaultMutableTreeNode("Ajuda");
            // Sair
            DefaultMutableTreeNode sairTree = new DefaultMutableTreeNode("Sair");
            // The order of root.add calls is the order the groups appear in. Relatórios, Ajuda and
            // Sair are added without children, so they render as leaves; the click listener
            // handles Relatórios and Sair.
            root.add(inicioTree);
            root.add(arquivoTree);
            root.add(vendasTree);
            root.add(financeiroTree);
            root.add(producaoTree);
            // Same test that created nfeTree above, so nfeTree is added only when it was built.
            if (Logado.getEmpresa().getFiscal()) {
                root.add(nfeTree);
            }
            root.add(anvisaTree);
            root.add(relatoriosTree);
            root.add(ferramentasTree);
            root.add(configuracoesTree);
            root.add(ajudaTree);
            root.add(sairTree);

        } else {
            // Without a cargo, only this warning appears and the returned root has no children, so
            // the tree shows nothing. verificaPermissoes hides every shortcut in the same case.
            AlertaAtencao atencao = new AlertaAtencao();
            atencao.setTpMensagem("ATENÇÃO!!! Este usuário não tem uma cargo definido!");
            atencao.setModal(true);
            atencao.setLocationRelativeTo(null);
            atencao.setVisible(true);
        }
        // Returns the root either way; vendasTree and nfeTree are left as side effects in fields.
        return root;
    }
	
	
	/**
	 * String.format follows the default locale, which may write a decimal comma. Replacing it
	 * gives the dotted form with three decimals, so 2.225 shows as 2.225 rather than 2,225.
	 */
	private void pegaVersaoSistema(){
		lblVersaoSistema.setText(String.format("%.3f", ParametrosSistema.getVersaoAtual()).replace(",", "."));
	}

	
  	/**
  	 * Walks every tab and reports whether any title is the given string. Each chama method passes
  	 * the same title literal it hands to addTab, and that is how an already open panel is found.
  	 */
  	private boolean verificarExixtenciaAba(String nome){
  		boolean retorno = false;
  		for(int i=0; i < tabbedPane.getTabCount(); i++ ){
  			if(nome == tabbedPane.getTitleAt(i)){
  				retorno = true;
  			}
  		}
  		return retorno;
  	}
	
	/**
	 * Tab-opening pattern shared by the chama methods. If a tab with this title is open, it is
	 * selected through the stored panel field and given a fresh ButtonTabComponent. Otherwise a
	 * new panel is created, added under the title with its icon, selected, given a
	 * ButtonTabComponent and a white tab background. It is opened by windowOpened and by the
	 * Inicio node, with no limited-plan check.
	 */
	public void chamaInicioPanel(){
		if(verificarExixtenciaAba("Inicio")){
			tabbedPane.setSelectedComponent(inicioPanel);
			int i = tabbedPane.getSelectedIndex();
			// The index is read right after selection, so the close-button component lands on the
			// tab just brought to front.
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			inicioPanel = new PanelInicio();
			tabbedPane.addTab("Inicio",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/comercio_24.png")), inicioPanel);
			tabbedPane.setSelectedComponent(inicioPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
		}
	}
	
	
	/**
	 * Opens the tab titled Categorias de produtos from the Categorias de Produtos node, following
	 * the open-or-reselect pattern; no limited-plan check is made.
	 */
	public void chamaCategoriasPanel(){
		if(verificarExixtenciaAba("Categorias de produtos")){
			tabbedPane.setSelectedComponent(categoriasPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			categoriasPanel = new PanelCategoria();
			tabbedPane.addTab("Categorias de produtos",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")), categoriasPanel);
			tabbedPane.setSelectedComponent(categoriasPanel);
			
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
 	
	/**
	 * A limited company gets the limited-plan dialog with an empty message instead of the tab. Any
	 * other company gets the Categorias de clientes tab by the pattern in chamaInicioPanel.
	 */
	public void chamaCategoriasClientesPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Categorias de clientes")){
				tabbedPane.setSelectedComponent(categoriasClientesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
			} else {
				categoriasClientesPanel = new PanelCategoriaCliente();
				tabbedPane.addTab("Categorias de clientes",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/categoriaClientes_24.png")), categoriasClientesPanel);
				tabbedPane.setSelectedComponent(categoriasClientesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Limited-plan gate, then the Categorias de vendas tab, which reuses the product-categories
	 * icon.
	 */
	public void chamaCategoriasVendasPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Categorias de vendas")){
				tabbedPane.setSelectedComponent(categoriasVendasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
			} else {
				categoriasVendasPanel = new PanelCategoriaVenda();
				tabbedPane.addTab("Categorias de vendas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")), categoriasVendasPanel);
				tabbedPane.setSelectedComponent(categoriasVendasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Clientes tab with no limited-plan check, reached from the Clientes node, from F5 and from a
	 * plain click on the clients shortcut.
	 */
	public void chamaClientesPanel(){
		if(verificarExixtenciaAba("Clientes")){
			tabbedPane.setSelectedComponent(clientesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
		} else {
			clientesPanel = new PanelCliente();
			tabbedPane.addTab("Clientes",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/clientes_24.png")), clientesPanel);
			tabbedPane.setSelectedComponent(clientesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
	
	/**
	 * Limited-plan gate, then the tab titled Cargos. The node that calls it is labelled Cargo;
	 * only the tab title matters for the open-tab lookup.
	 */
	public void chamaCargoPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Cargos")){
				tabbedPane.setSelectedComponent(cargoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				cargoPanel = new PanelCargo();
				tabbedPane.addTab("Cargos",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/cargo_24.png")), cargoPanel);
				tabbedPane.setSelectedComponent(cargoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Limited-plan gate, then the Formas de pagamento tab, whose title is the same text as the
	 * node label.
	 */
	public void chamaFormaPagamentoPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Formas de pagamento")){
				tabbedPane.setSelectedComponent(formaPagamentoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				formaPagamentoPanel = new PanelFormaPagamento();
				tabbedPane.addTab("Formas de pagamento",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/formaPagamento_24.png")), formaPagamentoPanel);
				tabbedPane.setSelectedComponent(formaPagamentoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Limited-plan gate, then the Fornecedores tab, reached from the node of the same label.
	 */
	public void chamaFornecedorPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Fornecedores")){
				tabbedPane.setSelectedComponent(fornecedorPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				fornecedorPanel = new PanelFornecedor();
				tabbedPane.addTab("Fornecedores",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/fornecedor_24.png")), fornecedorPanel);
				tabbedPane.setSelectedComponent(fornecedorPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Limited-plan gate, then the Funcionarios tab, written without an accent in both the node
	 * label and the title.
	 */
	public void chamaFuncionarioPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Funcionarios")){
				tabbedPane.setSelectedComponent(funcionarioPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				funcionarioPanel = new PanelFuncionario();
				tabbedPane.addTab("Funcionarios",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/funcionarios_24.png")), funcionarioPanel);
				tabbedPane.setSelectedComponent(funcionarioPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Limited-plan gate, then the Marcas tab.
	 */
	public void chamaMarcaPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Marcas")){
				tabbedPane.setSelectedComponent(marcaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				marcaPanel = new PanelMarca();
				tabbedPane.addTab("Marcas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/marca_24.png")), marcaPanel);
				tabbedPane.setSelectedComponent(marcaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Produtos tab without a limited-plan check, reached from the Produtos node, from F6 and from
	 * a plain click on the products shortcut.
	 */
	public void chamaProdutosPanel(){
		if(verificarExixtenciaAba("Produtos")){
			tabbedPane.setSelectedComponent(produtosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			produtosPanel = new PanelProduto();
			tabbedPane.addTab("Produtos",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/produtos_24.png")), produtosPanel);
			tabbedPane.setSelectedComponent(produtosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
	
	/**
	 * Limited-plan gate, then the Estoques tab; its panel is kept in estoquesPanel.
	 */
	public void chamaEstoquesPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Estoques")){
				tabbedPane.setSelectedComponent(estoquesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));			
			} else {
				estoquesPanel = new PanelEstoque();
				
				tabbedPane.addTab("Estoques",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/estoque_24.png")), estoquesPanel);
				tabbedPane.setSelectedComponent(estoquesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}			
		}
	}
	
	/**
	 * Limited-plan gate, then the Rotas tab, shown with the map icon.
	 */
	public void chamaRotasPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Rotas")){
				tabbedPane.setSelectedComponent(rotasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));			
			} else {
				rotasPanel = new PanelRota();
				
				tabbedPane.addTab("Rotas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/mapa_24.png")), rotasPanel);
				tabbedPane.setSelectedComponent(rotasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}			
		}
	}
	
	/**
	 * Limited-plan gate, then the Cargas tab.
	 */
	public void chamaCargasPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Cargas")){
				tabbedPane.setSelectedComponent(cargasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));			
			} else {
				cargasPanel = new PanelCarga();
				
				tabbedPane.addTab("Cargas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/carga_24.png")), cargasPanel);
				tabbedPane.setSelectedComponent(cargasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}			
		}
	}
	
	/**
	 * Unidades tab with no limited-plan check.
	 */
	public void chamaUnidadesPanel(){
		if(verificarExixtenciaAba("Unidades")){
			tabbedPane.setSelectedComponent(unidadesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			unidadesPanel = new PanelUnidade();
			tabbedPane.addTab("Unidades",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/unidade_24.png")), unidadesPanel);
			tabbedPane.setSelectedComponent(unidadesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
	
	/**
	 * Limited-plan gate, then a tab titled Usuarios without an accent. That keeps it apart from
	 * the accented Usuários tab that chamaConfigUsuarioPanel opens, so each method finds only its
	 * own tab.
	 */
	public void chamaUsuariosPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Usuarios")){
				tabbedPane.setSelectedComponent(usuariosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				usuariosPanel = new PanelUsuario();
				tabbedPane.addTab("Usuarios",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/usuario_24.png")), usuariosPanel);
				tabbedPane.setSelectedComponent(usuariosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Transportadoras tab with no limited-plan check.
	 */
	public void chamaTransportadorasPanel(){
		if(verificarExixtenciaAba("Transportadoras")){
			tabbedPane.setSelectedComponent(transportadoraPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			transportadoraPanel = new PanelTransportadora();
			tabbedPane.addTab("Transportadoras",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/transportadora_24.png")), transportadoraPanel);
			tabbedPane.setSelectedComponent(transportadoraPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
	
	/**
	 * Veiculos tab with no limited-plan check; the title and the node label share the same
	 * unaccented text.
	 */
	public void chamaVeiculosPanel() {
		if (verificarExixtenciaAba("Veiculos")) {
			tabbedPane.setSelectedComponent(veiculosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			veiculosPanel = new PanelVeiculo();
			tabbedPane.addTab("Veiculos", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/veiculo_24.png")), veiculosPanel);
			tabbedPane.setSelectedComponent(veiculosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Written as an else-if chain but with the same outcome as the nested form: a limited company
	 * gets the dialog, otherwise the Ordens de serviço tab is reselected or created. It is reached
	 * from the Ordem de serviço node.
	 */
	public void chamaOrdemServicoPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Ordens de serviço")) {
			tabbedPane.setSelectedComponent(ordemServicoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			ordemServicoPanel = new PanelOrdemServico();
			tabbedPane.addTab("Ordens de serviço", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")), ordemServicoPanel);
			tabbedPane.setSelectedComponent(ordemServicoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Ordens de carregamento tab behind the limited-plan gate; it uses the same icon as the
	 * service-order tab.
	 */
	public void chamaOrdemCarregamentoPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Ordens de carregamento")) {
			tabbedPane.setSelectedComponent(ordemCarregamentoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			ordemCarregamentoPanel = new PanelOrdemCarregamento();
			tabbedPane.addTab("Ordens de carregamento", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")), ordemCarregamentoPanel);
			tabbedPane.setSelectedComponent(ordemCarregamentoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Histórico envio e-mail's tab with no gate; the title is the same text as the node label.
	 */
	public void chamaHistoricoEnvioEmailPanel() {
		if (verificarExixtenciaAba("Histórico envio e-mail's")) {
			tabbedPane.setSelectedComponent(historicoEnvioEmailPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			historicoEnvioEmailPanel = new PanelHistoricoEnvioEmail();
			tabbedPane.addTab("Histórico envio e-mail's", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/historico_24.png")), historicoEnvioEmailPanel);
			tabbedPane.setSelectedComponent(historicoEnvioEmailPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Reservas tab behind the limited-plan gate, reached from the Reservas node and from the
	 * reserva shortcut.
	 */
	public void chamaReservaPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Reservas")) {
			tabbedPane.setSelectedComponent(reservaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			reservaPanel = new PanelReserva();
			tabbedPane.addTab("Reservas", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/reserva_24.png")), reservaPanel);
			tabbedPane.setSelectedComponent(reservaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}		
	}
	
	/**
	 * Ponto tab behind the limited-plan gate, reached from the Ponto node and from the fingerprint
	 * shortcut.
	 */
	public void chamaPontoPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Ponto")) {
			tabbedPane.setSelectedComponent(pontoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			pontoPanel = new PanelPonto();
			tabbedPane.addTab("Ponto", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/finger-print_24.png")), pontoPanel);
			tabbedPane.setSelectedComponent(pontoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Tab titled Vendas, the same text as the sales group node. Tab titles and node labels are
	 * matched separately, and the click listener has no case for Vendas, so the shared text opens
	 * nothing by accident. It is reached from Consultar vendas, from F3 and from the sales-query
	 * shortcut.
	 */
	public void chamaConsultarVendasPanel() {
		if (verificarExixtenciaAba("Vendas")) {
			tabbedPane.setSelectedComponent(consultarVendasPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			consultarVendasPanel = new PanelConsultaVenda();
			tabbedPane.addTab("Vendas", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/consultarVendas_24.png")), consultarVendasPanel);
			tabbedPane.setSelectedComponent(consultarVendasPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Cloud backup run as a SwingWorker. It hides the cloud shortcut so it cannot be started again
	 * mid-run, shows the loading icon and dumps the database to a timestamped file. It then
	 * refuses a missing, tiny or unusually sized dump, uploads the file by FTP into a folder named
	 * from the CNPJ digits, and reports the outcome.
	 */
	private void backUpNuvem() {
		SwingWorker<?, ?> w = new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() throws Exception {
				lblAtalhoEnviarBackUpNuvem.setVisible(false);
				gifAtualizacaoBancoDados.setToolTipText("Realizando backup do banco de dados em nuvem");
				gifAtualizacaoBancoDados.setVisible(true);
				BackUp backUp = new BackUp();
				FTPClient ftpClient = new FTPClient();
				// The host comes from the system parameters, with a fallback given in the call.
				// The FTPClient is handed to Ftp, which does the upload further down.
				Ftp ftp = new Ftp(ParametrosSistema.getServico("ftp.host", "203.0.113.10"), "FTP_USER", "FTP_PASSWORD", ftpClient);
				try {
					// Day, month and year, then hour, minute and second, joined by hyphens with an
					// underscore between date and time. Backups a second apart therefore get
					// different names, and the name contains nothing that is invalid in file
					// names.
					SimpleDateFormat formatDataHora = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
					String nomeBackup = formatDataHora.format(new Date());
					
					String enderecoArquivo;
					// Linux and mac os x write the dump under the /opt tree, and any other system
					// writes it to a folder on drive C.
					if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
						enderecoArquivo = "/opt/GalriVik/bd/backup/" + nomeBackup;
					} else {
						enderecoArquivo = "C:\\VelejarSoftware\\bd\\backup\\" + nomeBackup;
					}
					
					// salvar is given the path without an extension; the lines below look for the
					// dump at that path plus .sql.
					backUp.salvar(enderecoArquivo, false);
					
					File backUpFile = new File(enderecoArquivo + ".sql");
					// Under 100 bytes counts as empty. This dialog is shown here, and the
					// exception thrown next is caught below, so a second dialog with the stack
					// text follows.
					if (!backUpFile.exists() || backUpFile.length() < 100) {
						AlertaErro atencao = new AlertaErro();
						atencao.setTpMensagem("URGENTE!!! Arquivo de backup ausente ou vazio!!!! Entrar em contato com o susporte");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
						throw new Exception("URGENTE!!! Arquivo de backup ausente ou vazio!!!! Entrar em contato com o susporte.");
					}
					
					// Reject a backup whose size is more than two standard deviations away from the earlier ones
					File pastaBackup = backUpFile.getParentFile();
					// Lists every .sql file in the backup folder, the new one included. The loop
					// below skips the new one by name, and the length > 1 test requires at least
					// one other file before sizes are compared.
					File[] arquivosAnteriores = pastaBackup.listFiles((dir, name) -> name.endsWith(".sql"));
					
					if (arquivosAnteriores != null && arquivosAnteriores.length > 1) {
						List<Long> tamanhos = new ArrayList<>();
						for (File f : arquivosAnteriores) {
							if (!f.getName().equals(backUpFile.getName())) {
								tamanhos.add(f.length());
							}
						}
						
						if (!tamanhos.isEmpty()) {
							// Mean of the earlier sizes only; the non-empty test just above means
							// the orElse fallback is not reached.
							double media = tamanhos.stream().mapToDouble(Long::doubleValue).average().orElse(0.0);
							double desvioPadrao = calcularDesvioPadrao(tamanhos);
							long tamanhoNovo = backUpFile.length();
							
							// Worked example: with earlier sizes of 1000, 1200 and 1100 bytes, the
							// mean is 1100 and the deviation is about 81.6, giving a limit of
							// about 163.3. A new file of 1300 bytes differs by 200 and is
							// rejected. With one earlier backup, or all of the same size, the
							// deviation is 0 and gives no range, so the size is not checked.
							if (desvioPadrao > 0 && Math.abs(tamanhoNovo - media) > 2 * desvioPadrao) {
								AlertaErro atencao = new AlertaErro();
								atencao.setTpMensagem("URGENTE!!! Tamanho do novo backup (" + (tamanhoNovo / 1024) +
										" KB) está fora do padrão esperado. Média: " + ((long) media / 1024) +
										" KB, Desvio Padrão: " + ((long) desvioPadrao / 1024) + " KB.");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
								throw new Exception("URGENTE!!! Tamanho do novo backup (" + (tamanhoNovo / 1024) +
										" KB) está fora do padrão esperado. Média: " + ((long) media / 1024) +
										" KB, Desvio Padrão: " + ((long) desvioPadrao / 1024) + " KB.");
							}
						}
					}
					
					// The upload folder is the CNPJ with slashes, dots and hyphens removed, so
					// 12.345.678/0001-90 becomes 12345678000190. A false result from sendFTPFile
					// shows the not-done warning instead of the success dialog.
					if (ftp.sendFTPFile(backUpFile.getAbsolutePath(), nomeBackup + ".sql",
							Logado.getEmpresa().getCnpj().replace("/", "").replace(".", "").replace("-", ""))) {
						AlertaConfirmacao atencao = new AlertaConfirmacao();
						atencao.setTpMensagem("BACKUP EM NUVEM CONCLUIDO COM SUCESSO!!!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("BACKUP EM NUVEM NÃO REALIZADO!!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				} catch (Exception e) {
					// Every failure, including the two refusals above, ends here with its stack
					// text; the icon and shortcut lines after the catch run in all cases.
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("Erro ao realizar backup em nuvem: \n" + Stack.getStack(e, null));
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
				// Restores the status bar and the cloud shortcut, which was hidden at the start,
				// so another backup can be started.
				gifAtualizacaoBancoDados.setVisible(false);
				lblAtalhoEnviarBackUpNuvem.setVisible(true);
				return 0;
			}

			// Population standard deviation: the squared distances from the mean are averaged over
			// n, not n − 1. Example: sizes 10 and 30 give mean 20, squares 100 + 100 = 200, 200 /
			// 2 = 100 and a root of 10. It is only called with a non-empty list.
			private double calcularDesvioPadrao(List<Long> valores) {
				double media = valores.stream().mapToDouble(Double::valueOf).average().orElse(0.0);
				double somaQuadrados = 0.0;
				for (Long l : valores) {
					double valor = l.longValue();
					somaQuadrados += Math.pow(valor - media, 2);
				}
				return Math.sqrt(somaQuadrados / valores.size());
			}
		};
		w.execute();
	}
	
	/**
	 * Receivables tab behind the limited-plan gate; the panel is built with a null argument. It is
	 * reached from the Contas a receber node, from F7 and from a plain click on the receivables
	 * shortcut.
	 */
	public void chamaContasReceberPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Contas a receber")) {
			tabbedPane.setSelectedComponent(contasReceberPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			contasReceberPanel = new PanelContasReceber(null);
			tabbedPane.addTab("Contas a receber", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasReceber_24.png")), contasReceberPanel);
			tabbedPane.setSelectedComponent(contasReceberPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Payables tab behind the limited-plan gate, reached from the Contas a pagar node, from F8 and
	 * from the payables shortcut.
	 */
	public void chamaContasPagarPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Contas a pagar")) {
			tabbedPane.setSelectedComponent(contasPagarPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			contasPagarPanel = new PanelContasPagar();
			tabbedPane.addTab("Contas a pagar", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasPagar_24.png")), contasPagarPanel);
			tabbedPane.setSelectedComponent(contasPagarPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Agenda tab behind the limited-plan gate. The date is used only when a new panel is created;
	 * when the Agenda tab is already open it is just reselected and the date passed in is not
	 * applied. The calendar icon passes dataCalendario, which can still be null.
	 */
	public void chamaAgendaPanel(Date data) {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Agenda")) {
			tabbedPane.setSelectedComponent(agendaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			agendaPanel = new PanelAgenda(data);
			tabbedPane.addTab("Agenda", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/agenda_24.png")), agendaPanel);
			tabbedPane.setSelectedComponent(agendaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Register tab titled Caixas behind the limited-plan gate, shown with the payables icon. It is
	 * reached from the Caixa node, from F4 and from the register shortcut. F4 and the shortcut
	 * make their own limited-plan check first, so for a limited company they stop before calling
	 * this.
	 */
	public void chamaCaixaPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Caixas")) {
			tabbedPane.setSelectedComponent(caixaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			caixaPanel = new PanelCaixa();
			tabbedPane.addTab("Caixas", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasPagar_24.png")), caixaPanel);
			tabbedPane.setSelectedComponent(caixaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Caixas Mobile tab behind the limited-plan gate; the explicit == true comparisons act like
	 * the plain boolean tests in the other methods.
	 */
	public void chamaCaixaMobilePanel() {
	    if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Caixas Mobile") == true) {
				tabbedPane.setSelectedComponent(caixaMobilePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				caixaMobilePanel = new PanelCaixaMobile();
				tabbedPane.addTab("Caixas Mobile", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/caixa_24.png")), caixaMobilePanel);
				tabbedPane.setSelectedComponent(caixaMobilePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}
	
	/**
	 * Fluxos de caixa tab behind the limited-plan gate, opened from the Fluxo de Caixa node.
	 */
	public void chamaFluxoCaixaPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Fluxos de caixa") == true) {
				tabbedPane.setSelectedComponent(fluxoCaixaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				fluxoCaixaPanel = new PanelFluxoCaixa();
				tabbedPane.addTab("Fluxos de caixa", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/fluxo_caixa_24.png")), fluxoCaixaPanel);
				tabbedPane.setSelectedComponent(fluxoCaixaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Créditos de cliente tab behind the limited-plan gate, opened from the Crédito Cliente node;
	 * it shares the currency icon with the Comissões tab.
	 */
	public void chamaCreditoClientePanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Créditos de cliente") == true) {
				tabbedPane.setSelectedComponent(creditoClientePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				creditoClientePanel = new PanelCreditoCliente();
				tabbedPane.addTab("Créditos de cliente", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")), creditoClientePanel);
				tabbedPane.setSelectedComponent(creditoClientePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Tab titled Contas bancária behind the limited-plan gate, opened from the Contas bancárias
	 * node. The title differs from the node label, and only the title is used to find an open tab.
	 */
	public void chamaContasBancariasPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Contas bancária") == true) {
				tabbedPane.setSelectedComponent(contaBancariaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				contaBancariaPanel = new PanelContaBancaria();
				tabbedPane.addTab("Contas bancária", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/conta_bancaria_24.png")), contaBancariaPanel);
				tabbedPane.setSelectedComponent(contaBancariaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Bancos tab behind the limited-plan gate; the title is the same text as the node label.
	 */
	public void chamaBancoPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Bancos") == true) {
				tabbedPane.setSelectedComponent(bancosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				bancosPanel = new PanelBancos();
				tabbedPane.addTab("Bancos", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/banco_24.png")), bancosPanel);
				tabbedPane.setSelectedComponent(bancosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Boletos tab behind the limited-plan gate.
	 */
	public void chamaBoletoPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Boletos") == true) {
				tabbedPane.setSelectedComponent(boletosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				boletosPanel = new PanelBoleto();
				tabbedPane.addTab("Boletos", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")), boletosPanel);
				tabbedPane.setSelectedComponent(boletosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Cheques tab behind the limited-plan gate.
	 */
	public void chamaChequePanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Cheques") == true) {
				tabbedPane.setSelectedComponent(chequePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				chequePanel = new PanelCheque();
				tabbedPane.addTab("Cheques", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/cheque_24.png")), chequePanel);
				tabbedPane.setSelectedComponent(chequePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * PIX tab behind the limited-plan gate. The credentials tab uses the separate title
	 * Credenciais PIX, so the two tabs are found independently.
	 */
	public void chamaPixPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("PIX") == true) {
				tabbedPane.setSelectedComponent(pixPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				pixPanel = new PanelPix();
				tabbedPane.addTab("PIX", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/pix_24.png")), pixPanel);
				tabbedPane.setSelectedComponent(pixPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * First of three billing tabs built the same way, each behind the limited-plan gate and each
	 * using the boleto icon; its title is also the label of the node that opens it.
	 */
	public void chamaCobrancaBradescoPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Cobranças BRADESCO") == true) {
				tabbedPane.setSelectedComponent(cobrancaBradescoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				cobrancaBradescoPanel = new PanelCobrancaBradesco();
				tabbedPane.addTab("Cobranças BRADESCO", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")), cobrancaBradescoPanel);
				tabbedPane.setSelectedComponent(cobrancaBradescoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Second billing tab. Its panel field and title are its own, so it can be open alongside the
	 * other two.
	 */
	public void chamaCobrancaEfiPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Cobranças EFI") == true) {
				tabbedPane.setSelectedComponent(cobrancaEfiPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				cobrancaEfiPanel = new PanelCobrancaEfi();
				tabbedPane.addTab("Cobranças EFI", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")), cobrancaEfiPanel);
				tabbedPane.setSelectedComponent(cobrancaEfiPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Third billing tab, with the same gate, pattern and icon as the other two.
	 */
	public void chamaCobrancaSicoobPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Cobranças SICOOB") == true) {
				tabbedPane.setSelectedComponent(cobrancaSicoobPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				cobrancaSicoobPanel = new PanelCobrancaSicoob();
				tabbedPane.addTab("Cobranças SICOOB", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")), cobrancaSicoobPanel);
				tabbedPane.setSelectedComponent(cobrancaSicoobPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Credenciais PIX tab behind the limited-plan gate, using the PIX icon.
	 */
	public void chamaCredenciasPixPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Credenciais PIX") == true) {
				tabbedPane.setSelectedComponent(credenciaisPixPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				credenciaisPixPanel = new PanelCredenciaisPix();
				tabbedPane.addTab("Credenciais PIX", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/pix_24.png")), credenciaisPixPanel);
				tabbedPane.setSelectedComponent(credenciaisPixPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * First billing-credentials tab, behind the limited-plan gate and using the boleto icon; its
	 * title is the label of the node that opens it.
	 */
	public void chamaCredenciasCobrancaBradescoPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Credenciais Cobranca BRADESCO") == true) {
				tabbedPane.setSelectedComponent(credenciaisCobrancaBradescoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				credenciaisCobrancaBradescoPanel = new PanelCredenciaisCobrancaBradesco();
				tabbedPane.addTab("Credenciais Cobranca BRADESCO", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")), credenciaisCobrancaBradescoPanel);
				tabbedPane.setSelectedComponent(credenciaisCobrancaBradescoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Second billing-credentials tab, built the same way with its own panel field and title.
	 */
	public void chamaCredenciasCobrancaEfiPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Credenciais Cobranca EFI") == true) {
				tabbedPane.setSelectedComponent(credenciaisCobrancaEfiPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				credenciaisCobrancaEfiPanel = new PanelCredenciaisCobrancaEfi();
				tabbedPane.addTab("Credenciais Cobranca EFI", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")), credenciaisCobrancaEfiPanel);
				tabbedPane.setSelectedComponent(credenciaisCobrancaEfiPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Third billing-credentials tab, built the same way as the other two.
	 */
	public void chamaCredenciasCobrancaSicoobPanel() {
		if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Credenciais Cobranca SICOOB") == true) {
				tabbedPane.setSelectedComponent(credenciaisCobrancaSicoobPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				credenciaisCobrancaSicoobPanel = new PanelCredenciaisCobrancaSicoob();
				tabbedPane.addTab("Credenciais Cobranca SICOOB", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")), credenciaisCobrancaSicoobPanel);
				tabbedPane.setSelectedComponent(credenciaisCobrancaSicoobPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Agências tab behind the limited-plan gate; the title is the same text as the node label.
	 */
	public void chamaAgenciaPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("Agências")) {
				tabbedPane.setSelectedComponent(agenciaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				agenciaPanel = new PanelAgencia();
				tabbedPane.addTab(
						"Agências",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/agencia_24.png")),
						agenciaPanel);
				tabbedPane.setSelectedComponent(agenciaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Comissões tab behind the limited-plan gate, shown with the currency icon.
	 */
	public void chamaComissoesPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("Comissões")) {
				tabbedPane.setSelectedComponent(panelConsultaComissao);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				panelConsultaComissao = new PanelConsultaComissao();
				tabbedPane.addTab(
						"Comissões",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")),
						panelConsultaComissao);
				tabbedPane.setSelectedComponent(panelConsultaComissao);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Compra tab behind the limited-plan gate; the panel is kept in panelConsultaCompra and shown
	 * with the currency icon.
	 */
	public void chamaCompraPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("Compra")) {
				tabbedPane.setSelectedComponent(panelConsultaCompra);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				panelConsultaCompra = new PanelConsultaCompra();
				tabbedPane.addTab(
						"Compra",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")),
						panelConsultaCompra);
				tabbedPane.setSelectedComponent(panelConsultaCompra);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Tab titled Produções behind the limited-plan gate, opened from the Pesquisa produção node.
	 */
	public void chamaPesquisaProducaoPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("Produções")) {
				tabbedPane.setSelectedComponent(consultaProducaoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				consultaProducaoPanel = new PanelConsultaProducao();
				tabbedPane.addTab(
						"Produções",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/fabrica_24.png")),
						consultaProducaoPanel);
				tabbedPane.setSelectedComponent(consultaProducaoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Outgoing NF-e tab with no gate. Its node sits only in the Fiscal group, which is built for
	 * fiscal companies.
	 */
	public void chamaConsultarSaidaNfePanel() {
		if (verificarExixtenciaAba("Nfe's de saída")) {
			tabbedPane.setSelectedComponent(consultaNfeSaidaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane
					.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			consultaNfeSaidaPanel = new PanelConsultaNfeSaida();
			tabbedPane.addTab(
					"Nfe's de saída",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),
					consultaNfeSaidaPanel);
			tabbedPane.setSelectedComponent(consultaNfeSaidaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane
					.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Incoming NF-e tab with no gate; it shares the NF-e icon and the getConsultarNfe() permission
	 * with the outgoing tab.
	 */
	public void chamaConsultarEntradaNfePanel() {
		if (verificarExixtenciaAba("Nfe's de entrada")) {
			tabbedPane.setSelectedComponent(consultaNfeEntradaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
		} else {
			consultaNfeEntradaPanel = new PanelConsultaNfeEntrada();
			tabbedPane.addTab(
					"Nfe's de entrada",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),
					consultaNfeEntradaPanel);
			tabbedPane.setSelectedComponent(consultaNfeEntradaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Tab titled CEST's with no gate, opened from the Cest node.
	 */
	public void chamaCestNfePanel() {
		if (verificarExixtenciaAba("CEST's")) {
			tabbedPane.setSelectedComponent(cestPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,
					new ButtonTabComponent(tabbedPane));
		} else {
			cestPanel = new PanelCest();
			tabbedPane.addTab(
					"CEST's",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),
					cestPanel);
			tabbedPane.setSelectedComponent(cestPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,
					new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Tab titled NCM's with no gate, opened from the Ncm node.
	 */
	public void chamaNcmNfePanel() {
		if (verificarExixtenciaAba("NCM's")) {
			tabbedPane.setSelectedComponent(ncmPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,
					new ButtonTabComponent(tabbedPane));
		} else {
			ncmPanel = new PanelNcm();
			tabbedPane.addTab(
					"NCM's",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),
					ncmPanel);
			tabbedPane.setSelectedComponent(ncmPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,
					new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * MDF-e tab behind the limited-plan gate.
	 */
	public void chamaMdfePanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("MDF-e")) {
				tabbedPane.setSelectedComponent(mdfePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				mdfePanel = new PanelMdfe();
				tabbedPane.addTab(
						"MDF-e",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/mdfe_24.png")),
						mdfePanel);
				tabbedPane.setSelectedComponent(mdfePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * CT-e tab behind the limited-plan gate.
	 */
	public void chamaCtePanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("CT-e")) {
				tabbedPane.setSelectedComponent(ctePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				ctePanel = new PanelCte();
				tabbedPane.addTab(
						"CT-e",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/cte_24.png")),
						ctePanel);
				tabbedPane.setSelectedComponent(ctePanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Conversão CFOP tab with no gate, shown with the movement icon.
	 */
	public void chamaConversaoCfopPanel() {
		if (verificarExixtenciaAba("Conversão CFOP")) {
			tabbedPane.setSelectedComponent(conversaoCfopPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
		} else {
			conversaoCfopPanel = new PanelConversaoCfop();
			tabbedPane.addTab(
					"Conversão CFOP",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/movimentacao_24.png")),
					conversaoCfopPanel);
			tabbedPane.setSelectedComponent(conversaoCfopPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Tab titled Naturezas de operações with no gate, opened from the Natureza Operação node.
	 */
	public void chamaTipoNaturezaOperacaoNfePanel() {
		if (verificarExixtenciaAba("Naturezas de operações")) {
			tabbedPane.setSelectedComponent(naturezaOperacaoNfePanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
		} else {
			naturezaOperacaoNfePanel = new PanelTipoNaturezaOperacaoNfe();
			tabbedPane.addTab(
					"Naturezas de operações",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),
					naturezaOperacaoNfePanel);
			tabbedPane.setSelectedComponent(naturezaOperacaoNfePanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Espelho global tab behind the limited-plan gate, opened from the tools group.
	 */
	public void chamaEspelhoGlobalPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("Espelho global")) {
				tabbedPane.setSelectedComponent(espelhoGlobalPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				espelhoGlobalPanel = new PanelEspelhoGlobal();
				tabbedPane.addTab(
						"Espelho global",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/espelho_24.png")),
						espelhoGlobalPanel);
				tabbedPane.setSelectedComponent(espelhoGlobalPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * SNGPC tab behind the limited-plan gate, opened from the Anvisa group.
	 */
	public void chamaSNGPCPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("SNGPC")) {
				tabbedPane.setSelectedComponent(sngpcPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				sngpcPanel = new PanelSngpcMovimentacoes();
				tabbedPane.addTab(
						"SNGPC",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/sngpc_24.png")),
						sngpcPanel);
				tabbedPane.setSelectedComponent(sngpcPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Config. da contabilidade tab built on a worker thread, with no limited-plan check. A second
	 * thread starts that worker, shows the wait dialog, joins the worker and disposes the dialog.
	 */
	public void chamaConfigContabilidadePanel() {
		Thread tr = new Thread(new Runnable() {
			public void run() {
				if (verificarExixtenciaAba("Config. da contabilidade")) {
					tabbedPane.setSelectedComponent(configContador);
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i,
							new ButtonTabComponent(tabbedPane));
				} else {
					configContador = new PanelConfiguracaoContador();
					tabbedPane
							.addTab(
									"Config. da contabilidade",
									new ImageIcon(
											JanelaPrincipalAvancada.class
													.getResource("/br/com/galrivik/imagens/icon/contabilidade_24.png")),
									configContador);
					tabbedPane.setSelectedComponent(configContador);
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i,
							new ButtonTabComponent(tabbedPane));
					tabbedPane.setBackgroundAt(i, Color.WHITE);
				}
			}
		});
		
		// mostra a tela de espera enquanto a aba é aberta
		Thread tr2 = new Thread(new Runnable() {
			public void run() {
				// The worker is started before the dialog is shown. join then blocks this helper
				// thread, not the caller, until the tab work is done.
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
		});
		
		tr2.start();
	}

	/**
	 * Same two-thread wait pattern, with the limited-plan gate inside the worker thread. For a
	 * limited company the modal limited-plan dialog holds the worker, so the wait dialog closes
	 * only after it is dismissed.
	 */
	public void chamaConfigFarmaceuticoPanel() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
				else if (verificarExixtenciaAba("Config. farmac\u00eautico")) {
					tabbedPane.setSelectedComponent(configuracaoFarmaceutico); // já existe essa aba, portanto seleciona ela
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				} else {
					configuracaoFarmaceutico = new PanelConfiguracaoFarmaceutico();
					tabbedPane.addTab("Config. farmac\u00eautico", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/farmaceutico_24.png")),configuracaoFarmaceutico);
					tabbedPane.setSelectedComponent(configuracaoFarmaceutico);
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
					tabbedPane.setBackgroundAt(i, Color.WHITE);
				}
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Config. empresa tab with the two-thread wait pattern and no gate; the click listener asks
	 * for a password before calling it.
	 */
	public void chamaConfigEmpresaPanel() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				if (verificarExixtenciaAba("Config. empresa")) {
					tabbedPane.setSelectedComponent(configEmpresa); // já existe essa aba, portanto seleciona ela
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				} else {
					configEmpresa = new PanelConfiguracaoEmpresa();
					tabbedPane.addTab("Config. empresa", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/comercio_24.png")),configEmpresa);
					tabbedPane.setSelectedComponent(configEmpresa);
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
					tabbedPane.setBackgroundAt(i, Color.WHITE);
				}
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Relatórios tab behind the limited-plan gate, opened by the childless Relatórios node.
	 */
	public void chamaRelatoriosPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
		else if (verificarExixtenciaAba("Relat\u00f3rios")) {
			tabbedPane.setSelectedComponent(relatoriosPanel); // já existe essa aba, portanto seleciona ela
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			relatoriosPanel = new PanelRelatorios();
			tabbedPane.addTab("Relat\u00f3rios", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/relatorios_24.png")),relatoriosPanel);
			tabbedPane.setSelectedComponent(relatoriosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Whatsapp tab behind the limited-plan gate; its panel field is whatsasppPanel.
	 */
	public void chamaWhatsappPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (verificarExixtenciaAba("Whatsapp")) {
				tabbedPane.setSelectedComponent(whatsasppPanel); // já existe essa aba, portanto seleciona ela
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {
				whatsasppPanel = new PanelWhatsapp();
				tabbedPane.addTab("Whatsapp", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/whatsapp_24.png")),whatsasppPanel);
				tabbedPane.setSelectedComponent(whatsasppPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Tab titled Confg. fiscal with no gate, built directly on the caller's thread. The tree's
	 * Fiscais entry opens abrirJanelaConfiguracoesFiscais instead of this tab.
	 */
	public void chamaConfigFiscalPanel() {
		if (verificarExixtenciaAba("Confg. fiscal")) {
			tabbedPane.setSelectedComponent(configFiscal); // já existe essa aba, portanto seleciona ela
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			configFiscal = new PanelConfiguracaoFiscal();
			tabbedPane.addTab("Confg. fiscal", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),configFiscal);
			tabbedPane.setSelectedComponent(configFiscal);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Tab titled Usuários with an accent, distinct from the unaccented Usuarios of
	 * chamaUsuariosPanel, so both can be open at once. It uses the two-thread wait pattern and is
	 * reached after a password confirmation from the Usuário node.
	 */
	public void chamaConfigUsuarioPanel() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				if (verificarExixtenciaAba("Usu\u00e1rios")) {
					tabbedPane.setSelectedComponent(configUsuario); // já existe essa aba, portanto seleciona ela
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				} else {
					configUsuario = new PanelConfiguracaoUsuario();
					tabbedPane.addTab("Usu\u00e1rios", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/usuario_24.png")),configUsuario);
					tabbedPane.setSelectedComponent(configUsuario);
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
					tabbedPane.setBackgroundAt(i, Color.WHITE);
				}
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Opens the PDV window behind the limited-plan gate. JanelaPdv is built on one thread while
	 * another shows the wait dialog and disposes it once the window has been built and shown.
	 * Every caller in this class checks caixaAbertoParaVenda first.
	 */
	private void abrirJanelaPdv() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {
					JanelaPdv janelaPdv = new JanelaPdv();
					janelaPdv.setVisible(true);
					janelaPdv.setLocationRelativeTo(null);
				}
			});

			new Thread(new Runnable() {
				@Override
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join(); // espera tr terminar para continuar
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	/**
	 * True when the company does not require an open register, or when the logged user already has
	 * one open. Otherwise it shows the open-a-register warning and returns false. Because || stops
	 * at the first true, the repository is queried only when a register is required.
	 */
	private boolean caixaAbertoParaVenda() {
		if (!Logado.getEmpresa().getAberturaCaixa()
				|| caixaCabecalhos.verificaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario())) {
			return true;
		}
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem("ATENÇÃO!!! É necessario abrir uma caixa para iniciar a venda!");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
		return false;
	}

	/**
	 * Opens a new detailed-sale window with three null arguments, built on a worker thread behind
	 * the wait dialog. There is no limited-plan check here; callers apply only the register check.
	 */
	private void abrirJanelaVendaDetalhada() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				JanelaVenda janelaVendaDetalhada = new JanelaVenda(null, null, null);
				janelaVendaDetalhada.setVisible(true);
				janelaVendaDetalhada.setLocationRelativeTo(null);
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Client search window, opened by a Shift-click on the clients shortcut, with the same
	 * wait-dialog pattern.
	 */
	private void abrirJanelaPesquisaCliente() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				JanelaPesquisaCliente janelaPesquisaCliente = new JanelaPesquisaCliente();
				janelaPesquisaCliente.setVisible(true);
				janelaPesquisaCliente.setLocationRelativeTo(null);
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Product search window, opened by a Shift-click on the products shortcut, with the same
	 * wait-dialog pattern.
	 */
	private void abrirJanelaPesquisaProduto() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				JanelaPesquisaProduto janelaPesquisaProduto = new JanelaPesquisaProduto();
				janelaPesquisaProduto.setVisible(true);
				janelaPesquisaProduto.setLocationRelativeTo(null);
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Receivables search window behind the limited-plan gate, opened by a Shift-click on the
	 * receivables shortcut. That shortcut already checks the limited plan before calling it.
	 */
	private void abrirJanelaContasReceber() {
		if(Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {
					JanelaPesquisaContasReceber janelaPesquisaContasReceber = new JanelaPesquisaContasReceber(null);
					janelaPesquisaContasReceber.setVisible(true);
					janelaPesquisaContasReceber.setLocationRelativeTo(null);
				}
			});

			new Thread(new Runnable() {
				@Override
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join(); // espera tr terminar para continuar
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	/**
	 * Fiscal settings window, opened from the Fiscais node after a password confirmation; same
	 * wait pattern and no gate.
	 */
	private void abrirJanelaConfiguracoesFiscais() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				JanelaConfiguracoesFiscais janelaConfiguracoesFiscais = new JanelaConfiguracoesFiscais();
				janelaConfiguracoesFiscais.setVisible(true);
				janelaConfiguracoesFiscais.setLocationRelativeTo(null);
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Builds the whole window: frame state, the window listener, the F1 to F8 bindings, the header
	 * shortcut bar, the menu tree in a scroll pane, the calendar box, the status bar and the
	 * tabbed area, all placed with GroupLayout. The handlers registered here use fields such as
	 * caixaCabecalhos that the constructor fills right after this returns.
	 */
	private void criarJanela() {
		setResizable(true);
		setLocationRelativeTo(null);
		setExtendedState(MAXIMIZED_BOTH);

		addWindowListener(new WindowAdapter() {
			/*
			 * ABRIR TELA NO PAINEL INICIAL
			 */
			@Override
			public void windowOpened(WindowEvent e) {
				// The first tab, Inicio, opens only once the window is shown, when tabbedPane
				// exists and is laid out.
				chamaInicioPanel();
			}

			/*
			 * IMPEDIR DE FECHAR COM JANELAS DE VENDA ABERTAS "SEGURANÇA!"
			 */
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing is refused while VerificaVendaAberta counts any open detailed-sale
				// window, with the message worded for one window or for several. With none open,
				// the exit dialog decides.
				if (VerificaVendaAberta.getVendaDetalhada() > 0) {
					// Alerta Informativo
					if (VerificaVendaAberta.getVendaDetalhada() == 1) {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO! O sistema não pode ser fechado, existe "
								+ VerificaVendaAberta.getVendaDetalhada() + "  Janela de venda aberta!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else if (VerificaVendaAberta.getVendaDetalhada() > 1) {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO! O sistema não pode ser fechado, existem "
								+ VerificaVendaAberta.getVendaDetalhada() + "  Janelas de venda abertas!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				} else {
					chamaTelaSair();
				}
			}

		});

		// WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in the frame has focus.
		// Each binding pairs an input-map name with an action registered under the same name.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "pdv");
		getRootPane().getActionMap().put("pdv", new AbstractAction("pdv") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Like a click on the PDV icon, F1 checks whether a cash register is open before
				// opening the PDV.
				if (lblAtalhoPdv.isEnabled()) {
					// When the PDV shortcut is disabled, F1 does nothing at all, without the
					// no-access dialog that a click on the shortcut shows.
					if (Logado.getEmpresa().isLimitado()) {
						AlertaGratuito atencao = new AlertaGratuito();
						atencao.setTpMensagem("");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else if (caixaAbertoParaVenda()) {
						abrirJanelaPdv();
					}
				}
			}
		});

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F2"), "venda");
		getRootPane().getActionMap().put("venda", new AbstractAction("venda") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				// F2 opens the detailed sale with the same register-open check that a click on the
				// icon or the tree entry performs.
				if (lblAtalhoVendaDetalhada.isEnabled() && caixaAbertoParaVenda()) {
					abrirJanelaVendaDetalhada();
				}
			}
		});

		// F3 opens the sales query only while its shortcut is enabled; there is no limited-plan
		// check, matching chamaConsultarVendasPanel.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F3"), "consultaVenda");
		getRootPane().getActionMap().put("consultaVenda", new AbstractAction("consultaVenda") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (lblConsultaVendas.isEnabled()) {
					chamaConsultarVendasPanel();
				}
			}
		});

		// F4 checks the limited plan itself and shows that dialog, so chamaCaixaPanel is called
		// only for other companies.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F4"), "caixa");
		getRootPane().getActionMap().put("caixa", new AbstractAction("caixa") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (lblAtalhoCaixa.isEnabled()) {
					if (Logado.getEmpresa().isLimitado()) {
						AlertaGratuito atencao = new AlertaGratuito();
						atencao.setTpMensagem("");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else {
						chamaCaixaPanel();
					}
				}
			}
		});

		// F5 and F6 make no limited-plan check, matching chamaClientesPanel and
		// chamaProdutosPanel, which have none either.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "clientes");
		getRootPane().getActionMap().put("clientes", new AbstractAction("clientes") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (lblAtalhoCliente.isEnabled()) {
					chamaClientesPanel();
				}
			}
		});

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F6"), "produtos");
		getRootPane().getActionMap().put("produtos", new AbstractAction("produtos") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (lblAtalhoProduto.isEnabled()) {
					chamaProdutosPanel();
				}
			}
		});

		// F7 follows the F4 pattern: shortcut enabled, then the limited-plan dialog or the
		// receivables tab.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F7"), "contasReceber");
		getRootPane().getActionMap().put("contasReceber", new AbstractAction("contasReceber") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (lblAtalhoContasReceber.isEnabled()) {
					if (Logado.getEmpresa().isLimitado()) {
						AlertaGratuito atencao = new AlertaGratuito();
						atencao.setTpMensagem("");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else {
						chamaContasReceberPanel();
					}
				}
			}
		});

		// F8 follows the same pattern for payables.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F8"), "contasPagar");
		getRootPane().getActionMap().put("contasPagar", new AbstractAction("contasPagar") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				if (lblAtalhoContasPagar.isEnabled()) {
					if (Logado.getEmpresa().isLimitado()) {
						AlertaGratuito atencao = new AlertaGratuito();
						atencao.setTpMensagem("");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else {
						chamaContasPagarPanel();
					}
				}
			}
		});

		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/img/logo_atlantis_25X25.png")));
		// The close button does nothing by itself; windowClosing above decides whether to open the
		// exit dialog.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setTitle("Menu principal - Velejar Software");
		setBounds(100, 100, 1036, 605);

		contentPane = new JPanel();
		contentPane.setFocusable(false);
		contentPane.setBackground(Color.GRAY);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		JPanel panel = new JPanel();
		panel.setBackground(Color.DARK_GRAY);

		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.DARK_GRAY);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setFocusable(false);
		JPanel panel_3 = new JPanel();
		panel_3.setBackground(Color.WHITE);

		// Created here before any chama method can run; windowOpened is the first caller.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);

		// Horizontally, the header and status bar span the width. Below them the tree and calendar
		// box form a column of about 261 to 263 px, and tabbedPane takes the rest.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, 982, Short.MAX_VALUE)
				.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 982, Short.MAX_VALUE)
				.addGroup(gl_contentPane.createSequentialGroup()
						.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING, false)
								.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 261, GroupLayout.PREFERRED_SIZE)
								.addComponent(panel_3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 263,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 704, Short.MAX_VALUE)));
		// Vertically, a 76 px header comes first. Below it the growing tree sits over the 158 px
		// calendar box, beside the growing tabbedPane. A 37 px status bar closes the layout.
		gl_contentPane.setVerticalGroup(gl_contentPane.createParallelGroup(Alignment.LEADING).addGroup(gl_contentPane
				.createSequentialGroup()
				.addComponent(panel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_contentPane.createSequentialGroup()
								.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(panel_3, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE))
						.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)));

		// Calendar box at the lower left; its day panel is given a white background.
		JCalendar calendar = new JCalendar();
		calendar.getDayChooser().getDayPanel().setBackground(Color.WHITE);;
		calendar.getDayChooser().getDayPanel().setBackground(Color.WHITE);
		// Any property change on the calendar runs this listener, not only a date pick, and it
		// keeps dataCalendario in step with the shown date.
		calendar.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// calendar here is still the JCalendar. The Calendar local declared inside the if
				// hides that name only from its own declaration on.
				Date dt = calendar.getDate();
				if (dt != null) {
					// Guarda a data selecionada sem o horario
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dt); 
					// Hour, minute and second are zeroed so the agenda receives the start of the
					// selected day rather than the time the date was picked.
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					dataCalendario = calendar.getTime();						
				}
				
				
			}
		});
		
		
		
		
		// The click hands dataCalendario to chamaAgendaPanel; among the three icons beside the
		// calendar, only this one has a click handler.
		label_1 = new JLabel("");
		label_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				chamaAgendaPanel(dataCalendario);
			}
		});
		label_1.setToolTipText("Ir para dia atual");
		label_1.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/calendario_24.png")));

		// label_3 and label_4 get only an icon and a tooltip here.
		label_3 = new JLabel("");
		label_3.setToolTipText("Contas a receber para o dia selecionado");
		label_3.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasReceber_24.png")));

		label_4 = new JLabel("");
		label_4.setToolTipText("Contas a pagar para o dia selecionado");
		label_4.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasPagar_24.png")));

		GroupLayout gl_panel_3 = new GroupLayout(panel_3);
		gl_panel_3.setHorizontalGroup(gl_panel_3.createParallelGroup(Alignment.TRAILING).addGroup(gl_panel_3
				.createSequentialGroup()
				.addComponent(calendar, GroupLayout.PREFERRED_SIZE, 215, Short.MAX_VALUE)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_3.createParallelGroup(Alignment.TRAILING).addComponent(label_1).addComponent(label_3,GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
						.addComponent(label_4, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
				.addContainerGap()));
		gl_panel_3.setVerticalGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_3.createSequentialGroup().addContainerGap().addComponent(label_1)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(label_3, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(label_4, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(56, Short.MAX_VALUE))
				.addComponent(calendar, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE));
		panel_3.setLayout(gl_panel_3);

		// Placeholder text, replaced by pegaVersaoSistema during construction. Right-clicking it
		// opens popupMenu.
		lblVersaoSistema = new JLabel("1.00");
		lblVersaoSistema.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblVersaoSistema.setForeground(Color.WHITE);

		JLabel lblVerso = new JLabel("VERSÃO:");
		lblVerso.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblVerso.setForeground(Color.WHITE);

		lblNomeDoUsuario = new JLabel("Nome do usuario");
		lblNomeDoUsuario.setForeground(Color.WHITE);
		lblNomeDoUsuario.setFont(new Font("Dialog", Font.PLAIN, 12));

		JLabel lblUsurio = new JLabel("USUÁRIO:");
		lblUsurio.setForeground(Color.WHITE);
		lblUsurio.setFont(new Font("Dialog", Font.PLAIN, 12));

		// Starts with the offline icon; verificaServidorStatus swaps the icon, word, colour and
		// tooltips once its check has run.
		lblIconStatus = new JLabel("");
		lblIconStatus.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/offline_24.png")));

		lblStatusNome = new JLabel("Status");
		lblStatusNome.setForeground(new Color(135, 206, 250));
		lblStatusNome.setFont(new Font("Dialog", Font.BOLD, 20));

		JLabel lblIpLocalTitulo = new JLabel("IP LOCAL:");
		lblIpLocalTitulo.setForeground(Color.WHITE);
		lblIpLocalTitulo.setFont(new Font("Dialog", Font.PLAIN, 12));

		// Placeholder until pegaDadosLogin writes the local address or its fallback text.
		lblIpLocal = new JLabel("0.0.0.0");
		lblIpLocal.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblIpLocal.setForeground(Color.WHITE);

		// Shared loading indicator. It is visible as created, so the constructor or a finishing
		// worker must hide it.
		gifAtualizacaoBancoDados = new JLabel("");
		gifAtualizacaoBancoDados.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/gif/loading_24.gif")));
		gifAtualizacaoBancoDados.setHorizontalAlignment(SwingConstants.CENTER);

		// Placeholder until pegaDadosLogin writes the public address or its fallback text.
		lblIpWeb = new JLabel("192.168.1.131");
		lblIpWeb.setForeground(Color.WHITE);
		lblIpWeb.setFont(new Font("Dialog", Font.PLAIN, 12));

		lblIpWebTitulo = new JLabel("IP WEB:");
		lblIpWebTitulo.setForeground(Color.WHITE);
		lblIpWebTitulo.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Status bar from left to right: status icon and word, loading icon, local and public
		// addresses, then a gap that grows to fill the row, with the user name and version at the
		// right end.
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(gl_panel_1.createParallelGroup(Alignment.TRAILING).addGroup(gl_panel_1
				.createSequentialGroup().addContainerGap().addComponent(lblIconStatus)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(lblStatusNome, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(gifAtualizacaoBancoDados)
				.addGap(33).addComponent(lblIpLocalTitulo)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(lblIpLocal, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
				.addGap(18).addComponent(lblIpWebTitulo).addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(lblIpWeb, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED, 194, Short.MAX_VALUE).addComponent(lblUsurio)
				.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(lblNomeDoUsuario).addGap(18)
				.addComponent(lblVerso).addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(lblVersaoSistema).addContainerGap()));
		gl_panel_1.setVerticalGroup(gl_panel_1.createParallelGroup(Alignment.LEADING).addGroup(
				gl_panel_1.createSequentialGroup()
						.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING, false)
										.addComponent(lblIconStatus, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
										.addComponent(lblStatusNome, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
										.addGroup(gl_panel_1.createSequentialGroup().addContainerGap()
												.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
														.addGroup(gl_panel_1
																.createParallelGroup(Alignment.BASELINE)
																.addComponent(lblVersaoSistema).addComponent(lblVerso)
																.addComponent(lblNomeDoUsuario)
																.addComponent(lblUsurio))
														.addComponent(lblIpLocal).addComponent(lblIpLocalTitulo)
														.addGroup(gl_panel_1.createParallelGroup(Alignment.BASELINE)
																.addComponent(lblIpWebTitulo).addComponent(lblIpWeb)))))
								.addComponent(gifAtualizacaoBancoDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE))
						.addContainerGap()));
		
		popupMenu = new JPopupMenu();
		// addPopup shows the menu on the platform's popup trigger over the version label.
		addPopup(lblVersaoSistema, popupMenu);
		
		mntmVerificarAtualizaoForada = new JMenuItem("Verificar atualização forçada!");
		mntmVerificarAtualizaoForada.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The forced update runs off the event thread with the loading icon shown; the
				// icon is hidden once atualizarForcado returns.
				SwingWorker<?, ?> w0 = new SwingWorker<Object, Object>() {			
					@Override
					protected Object doInBackground() throws Exception {
						gifAtualizacaoBancoDados.setToolTipText("Atualizando o sistema");;
						gifAtualizacaoBancoDados.setVisible(true);
						
						// Atualizar sistema
						atualizar.atualizarForcado();
						
						gifAtualizacaoBancoDados.setVisible(false);					
						return 0;
					};
				};
				w0.execute();
			}
		});
		mntmVerificarAtualizaoForada.setIcon(new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/atualizar_16.png")));
		popupMenu.add(mntmVerificarAtualizaoForada);
		panel_1.setLayout(gl_panel_1);

		// A new node tree from criarArvoreMenu is used here, so the entries reflect the cargo and
		// company read while the window is built.
		JTree tree_1 = new JTree(criarArvoreMenu());
		tree_1.setFocusable(false);
		tree_1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// Only clicks on a row act; getPathForLocation returns null for the empty space
				// below the rows.
				TreePath tp = tree_1.getPathForLocation(me.getX(), me.getY());
				if (tp != null) {
					// Dispatch is by the clicked node's label text, so these strings must match
					// those in criarArvoreMenu exactly, accents included. Every if is tested in
					// turn, and a label with no case, such as a group like Arquivo, does nothing.
					String selecao = tp.getLastPathComponent().toString();
					if (selecao.equals("Inicio")) {
						chamaInicioPanel();
					}
					if (selecao.equals("PDV")) {
						// The tree's PDV entry applies the register check first; abrirJanelaPdv
						// then makes the limited-plan check itself.
						if (caixaAbertoParaVenda()) {
							abrirJanelaPdv();
						}
					}
					if (selecao.equals("Venda detalhada")) {
						if (caixaAbertoParaVenda()) {
							abrirJanelaVendaDetalhada();
						}
					}
					if (selecao.equals("Categorias de Produtos")) {
						chamaCategoriasPanel();
					}
					if (selecao.equals("Categorias de Clientes")) {
						chamaCategoriasClientesPanel();
					}
					if (selecao.equals("Categorias de Vendas")) {
						chamaCategoriasVendasPanel();
					}
					if (selecao.equals("Clientes")) {
						chamaClientesPanel();
					}
					if (selecao.equals("Cargo")) {
						chamaCargoPanel();
					}
					if (selecao.equals("Formas de pagamento")) {
						chamaFormaPagamentoPanel();
					}
					if (selecao.equals("Fornecedores")) {
						chamaFornecedorPanel();
					}
					if (selecao.equals("Funcionarios")) {
						chamaFuncionarioPanel();
					}
					if (selecao.equals("Marcas")) {
						chamaMarcaPanel();
					}
					if (selecao.equals("Produtos")) {
						chamaProdutosPanel();
					}
					if (selecao.equals("Estoques")) {
						chamaEstoquesPanel();
					}
					if (selecao.equals("Rotas")) {
						chamaRotasPanel();
					}
					if (selecao.equals("Cargas")) {
						chamaCargasPanel();
					}
					if (selecao.equals("Unidades")) {
						chamaUnidadesPanel();
					}
					if (selecao.equals("Usuários")) {
						chamaUsuariosPanel();
					}
					if (selecao.equals("Transportadoras")) {
						chamaTransportadorasPanel();
					}
					if (selecao.equals("Veiculos")) {
						chamaVeiculosPanel();
					}
					if (selecao.equals("Ordem de serviço")) {
						chamaOrdemServicoPanel();
					}
					if (selecao.equals("Ordem de carregamento")) {
						chamaOrdemCarregamentoPanel();
					}
					if (selecao.equals("Histórico envio e-mail's")) {
						chamaHistoricoEnvioEmailPanel();
					}
					if (selecao.equals("Reservas")) {
						chamaReservaPanel();
					}
					if (selecao.equals("Ponto")) {
						chamaPontoPanel();
					}
					if (selecao.equals("Consultar vendas")) {
						chamaConsultarVendasPanel();
					}
					if (selecao.equals("Contas a receber")) {
						chamaContasReceberPanel();
					}
					if (selecao.equals("Contas a pagar")) {
						chamaContasPagarPanel();
					}
					if (selecao.equals("Bancos")) {
						chamaBancoPanel();
					}
					if (selecao.equals("Agências")) {
						chamaAgenciaPanel();
					}
					if (selecao.equals("Contas bancárias")) {
						chamaContasBancariasPanel();
					}
					if (selecao.equals("Cobranças BRADESCO")) {
						chamaCobrancaBradescoPanel();
					}
					if (selecao.equals("Cobranças EFI")) {
						chamaCobrancaEfiPanel();
					}
					if (selecao.equals("Cobranças SICOOB")) {
						chamaCobrancaSicoobPanel();
					}
					if (selecao.equals("Boletos")) {
						chamaBoletoPanel();
					}
					if (selecao.equals("Cheques")) {
						chamaChequePanel();
					}
					if (selecao.equals("Credenciais PIX")) {
						chamaCredenciasPixPanel();
					}
					if (selecao.equals("Credenciais Cobranca BRADESCO")) {
						chamaCredenciasCobrancaBradescoPanel();
					}
					if (selecao.equals("Credenciais Cobranca EFI")) {
						chamaCredenciasCobrancaEfiPanel();
					}
					if (selecao.equals("Credenciais Cobranca SICOOB")) {
						chamaCredenciasCobrancaSicoobPanel();
					}
					if (selecao.equals("PIX")) {
						chamaPixPanel();
					}
					if (selecao.equals("Caixa")) {
						chamaCaixaPanel();
					}
					if (selecao.equals("Caixa mobile")) {
						chamaCaixaMobilePanel();
					}
					if (selecao.equals("Fluxo de Caixa")) {
						chamaFluxoCaixaPanel();
					}
					if (selecao.equals("Crédito Cliente")) {
						chamaCreditoClientePanel();
					}
					if (selecao.equals("Comissões")) {
						chamaComissoesPanel();
					}
					if (selecao.equals("Compra")) {
						chamaCompraPanel();
					}
					if (selecao.equals("Pesquisa produção")) {
						chamaPesquisaProducaoPanel();
					}
					if (selecao.equals("Nf-e de saída")) {
						chamaConsultarSaidaNfePanel();
					}
					if (selecao.equals("Nf-e de entrada")) {
						chamaConsultarEntradaNfePanel();
					}
					if (selecao.equals("Cest")) {
						chamaCestNfePanel();
					}
					if (selecao.equals("Ncm")) {
						chamaNcmNfePanel();
					}
					if (selecao.equals("Natureza Operação")) {
						chamaTipoNaturezaOperacaoNfePanel();
					}
					if (selecao.equals("MDF-e")) {
						chamaMdfePanel();
					}
					if (selecao.equals("CT-e")) {
						chamaCtePanel();
					}
					if (selecao.equals("Conversão CFOP")) {
						chamaConversaoCfopPanel();
					}
					if (selecao.equals("SNGPC")) {
						chamaSNGPCPanel();
					}
					if (selecao.equals("Farmacêutico")) {
						chamaConfigFarmaceuticoPanel();
					}
					if (selecao.equals("Relatórios")) {
						chamaRelatoriosPanel();
					}
					if (selecao.equals("Whatsapp")) {
						chamaWhatsappPanel();
					}
					if (selecao.equals("Espelho global")) {
						chamaEspelhoGlobalPanel();
					}
					if (selecao.equals("Config. da contabilidade")) {
						chamaConfigContabilidadePanel();
					}
					if (selecao.equals("Empresa")) {
						// Company settings need the password dialog first. The tab opens only when
						// getConfirmacao() returns true after the modal dialog closes.
						ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
						confirmacaoSenha.setModal(true);
						confirmacaoSenha.setLocationRelativeTo(null);
						confirmacaoSenha.setVisible(true);
						if (confirmacaoSenha.getConfirmacao()) {
							chamaConfigEmpresaPanel();
						}
					}
					if (selecao.equals("Fiscais")) {
						// Fiscais opens the fiscal settings window, not chamaConfigFiscalPanel,
						// after the same password check as Empresa.
						ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
						confirmacaoSenha.setModal(true);
						confirmacaoSenha.setLocationRelativeTo(null);
						confirmacaoSenha.setVisible(true);
						if (confirmacaoSenha.getConfirmacao()) {
							abrirJanelaConfiguracoesFiscais();
						}
					}
					if (selecao.equals("Usuário")) {
						// Usuário builds the password dialog with false as its third argument,
						// where Empresa and Fiscais pass true, and then opens the accented
						// Usuários settings tab.
						ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, false,
								null);
						confirmacaoSenha.setModal(true);
						confirmacaoSenha.setLocationRelativeTo(null);
						confirmacaoSenha.setVisible(true);
						if (confirmacaoSenha.getConfirmacao()) {
							chamaConfigUsuarioPanel();
						}
					}
					// Sair goes straight to the exit dialog.
					if (selecao.equals("Sair")) {
						chamaTelaSair();
					}

				}
			}
		});
		// With the root hidden, the groups become the top-level rows, and the root handles let
		// each group be expanded and collapsed.
		tree_1.setShowsRootHandles(true);
		tree_1.setRootVisible(false);
		scrollPane.setViewportView(tree_1);
		// RenderizarTree picks each row's icon from its label and the company's limited state.
		tree_1.setCellRenderer(new RenderizarTree());

		JLabel label = new JLabel("");
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		label.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/img/logo_velejar_03.png")));

		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.DARK_GRAY);
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
						.addComponent(panel_2, GroupLayout.DEFAULT_SIZE, 771, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(label, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)));
		gl_panel.setVerticalGroup(
				gl_panel.createParallelGroup(Alignment.TRAILING)
						.addComponent(label, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
						.addComponent(panel_2, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE));

		// Client shortcut. Hover and click swap between three icon variants. A click with only
		// Shift held opens the client search window, and any other click opens the Clientes tab.
		lblAtalhoCliente = new JLabel("");
		lblAtalhoCliente.setToolTipText("Clientes - F5");
		lblAtalhoCliente.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoCliente.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/clientes_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoCliente.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/clientes_48.png")));
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoCliente.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/clientes_48_2.png")));
				if (lblAtalhoCliente.isEnabled()) {
					// getModifiersEx() must equal SHIFT_DOWN_MASK exactly, so a Shift-click with
					// another modifier also held, such as Ctrl, goes to the default branch.
					switch (e.getModifiersEx()) {
					case InputEvent.SHIFT_DOWN_MASK:
						abrirJanelaPesquisaCliente();
						break;
					default:
						chamaClientesPanel();
						break;
					}

				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
			}
		});
		lblAtalhoCliente.setHorizontalAlignment(SwingConstants.CENTER);
		lblAtalhoCliente.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/clientes_48.png")));

		lblAtalhoProduto = new JLabel("");
		lblAtalhoProduto.setToolTipText("Produtos - F6");
		lblAtalhoProduto.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoProduto.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/produtos_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoProduto.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/produtos_48.png")));
			}

			// Product click: only-Shift opens the product search window, and any other click opens
			// the Produtos tab. A disabled shortcut shows the no-access warning instead.
			public void mouseClicked(MouseEvent e) {
				lblAtalhoProduto.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/produtos_48_1.png")));
				if (lblAtalhoProduto.isEnabled()) {
					switch (e.getModifiersEx()) {
					case InputEvent.SHIFT_DOWN_MASK:
						abrirJanelaPesquisaProduto();
						break;
					default:
						chamaProdutosPanel();
						break;
					}
				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}

			}
		});
		lblAtalhoProduto.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/produtos_48.png")));
		lblAtalhoProduto.setHorizontalAlignment(SwingConstants.CENTER);

		lblAtalhoContasReceber = new JLabel("");
		lblAtalhoContasReceber.setToolTipText("Contas a receber - F7");
		lblAtalhoContasReceber.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoContasReceber.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/contasReceber_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoContasReceber.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/contasReceber_48.png")));
			}

			// Receivables click checks the limited plan before the enabled state. A limited
			// company, whose shortcut gratuito disabled, therefore sees the limited-plan dialog
			// rather than the no-access warning.
			public void mouseClicked(MouseEvent e) {
				lblAtalhoContasReceber.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/contasReceber_48_2.png")));
				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (lblAtalhoContasReceber.isEnabled()) {
						switch (e.getModifiersEx()) {
						case InputEvent.SHIFT_DOWN_MASK:
							abrirJanelaContasReceber();
							break;
						default:
							chamaContasReceberPanel();
							break;
						}
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			}
		});
		lblAtalhoContasReceber.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
				.getResource("/br/com/galrivik/imagens/icon/contasReceber_48.png")));
		lblAtalhoContasReceber.setHorizontalAlignment(SwingConstants.CENTER);

		lblAtalhoPdv = new JLabel("");
		lblAtalhoPdv.setToolTipText("PDV - F1");
		lblAtalhoPdv.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoPdv.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/vendas_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoPdv.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/vendas_48.png")));
			}

			// PDV click: the limited-plan dialog first, then the enabled state, then the register
			// check before the PDV window opens.
			public void mouseClicked(MouseEvent e) {
				lblAtalhoPdv.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/vendas_48_2.png")));
				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (lblAtalhoPdv.isEnabled()) {
						if (caixaAbertoParaVenda()) {
							abrirJanelaPdv();
						}
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			}
		});
		lblAtalhoPdv.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/vendas_48.png")));
		lblAtalhoPdv.setHorizontalAlignment(SwingConstants.CENTER);

		lblAtalhoVendaDetalhada = new JLabel("");
		lblAtalhoVendaDetalhada.setToolTipText("Vendas - F2");
		lblAtalhoVendaDetalhada.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoVendaDetalhada.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoVendaDetalhada.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_48.png")));
			}

			// Detailed-sale click makes no limited-plan check: enabled state, then the register
			// check, then the sale window.
			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoVendaDetalhada.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_48_2.png")));
				if (lblAtalhoVendaDetalhada.isEnabled()) {
					if (caixaAbertoParaVenda()) {
						abrirJanelaVendaDetalhada();
					}
				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
			}
		});
		lblAtalhoVendaDetalhada.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
				.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_48.png")));
		lblAtalhoVendaDetalhada.setHorizontalAlignment(SwingConstants.CENTER);

		lblAtalhoEnviarBackUpNuvem = new JLabel("");
		lblAtalhoEnviarBackUpNuvem.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoEnviarBackUpNuvem.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/nuvem_upload_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoEnviarBackUpNuvem.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/nuvem_upload_48.png")));
			}

			// Starts the cloud backup. backUpNuvem hides this shortcut while it runs, so it cannot
			// be clicked again until the worker finishes.
			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoEnviarBackUpNuvem.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/nuvem_upload_48_2.png")));
				backUpNuvem();

			}
		});
		lblAtalhoEnviarBackUpNuvem.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/nuvem_upload_48.png")));
		lblAtalhoEnviarBackUpNuvem.setToolTipText("Salvar BackUp na nuvem");
		lblAtalhoEnviarBackUpNuvem.setHorizontalAlignment(SwingConstants.CENTER);

		lblAtalhoBackup = new JLabel("");
		lblAtalhoBackup.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoBackup.setIcon(
						new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/backup_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoBackup.setIcon(
						new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/backup_48.png")));
			}

			// Local backup through BackUp.salvarBackup, run directly in the click handler. An
			// InterruptedException is printed, and nothing else is shown to the user.
			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoBackup.setIcon(
						new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/backup_48_2.png")));
				BackUp backUp = new BackUp();
				try {
					backUp.salvarBackup();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
		lblAtalhoBackup.setIcon(
				new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/backup_48.png")));
		lblAtalhoBackup.setToolTipText("Realizar backup");
		lblAtalhoBackup.setHorizontalAlignment(SwingConstants.CENTER);

		lblConsultaVendas = new JLabel("");
		lblConsultaVendas.setToolTipText("Consultar vendas - F3");
		lblConsultaVendas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblConsultaVendas.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/consultarVendas_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblConsultaVendas.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/consultarVendas_48.png")));
			}

			// Sales-query click opens the tab when the shortcut is enabled and warns otherwise;
			// there is no limited-plan check.
			@Override
			public void mouseClicked(MouseEvent e) {
				lblConsultaVendas.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/consultarVendas_48_2.png")));
				if (lblConsultaVendas.isEnabled()) {
					chamaConsultarVendasPanel();
				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
			}
		});
		lblConsultaVendas.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
				.getResource("/br/com/galrivik/imagens/icon/consultarVendas_48.png")));

		JLabel label_2 = new JLabel("");
		label_2.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/separador_48.png")));

		lblAtalhoCaixa = new JLabel("");
		lblAtalhoCaixa.setToolTipText("Caixa - F4");
		lblAtalhoCaixa.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoCaixa.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/caixa_48_1.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblAtalhoCaixa.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/caixa_48.png")));
			}

			// Register click: the limited-plan dialog first, then the enabled state, then
			// chamaCaixaPanel.
			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoCaixa.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/caixa_48_2.png")));
				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (lblAtalhoCaixa.isEnabled()) {
						chamaCaixaPanel();
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			}
		});
		lblAtalhoCaixa.setIcon(
				new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/caixa_48.png")));

		lblAtalhoSincronismo = new JLabel("");
		lblAtalhoSincronismo.addMouseListener(new MouseAdapter() {
			// Sync click. A limited company gets the dialog. Otherwise
			// ParametrosSistema.isSincronizando() refuses a second run while one is in progress,
			// with a warning.
			public void mouseClicked(MouseEvent e) {
				lblAtalhoSincronismo.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/nuvem_sinc_48_2.png")));
				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (ParametrosSistema.isSincronizando() == false) {
						SwingWorker<?, ?> w = new SwingWorker<Object, Object>() {
							@Override
							protected Object doInBackground() throws Exception {
								// The flag is set as the worker starts and cleared in the finally
								// below, so it stays true for the whole run.
								ParametrosSistema.setSincronizando(true);
								try {
									// The shortcut is hidden and the loading icon shown for the
									// length of the run; the finally restores both.
									lblAtalhoSincronismo.setVisible(false);
									gifAtualizacaoBancoDados.setToolTipText("Sincronizando banco de dados");
									gifAtualizacaoBancoDados.setVisible(true);
									sincronizarWeb();
									AlertaConfirmacao atencao = new AlertaConfirmacao();
									atencao.setTpMensagem("Sincronismo finalizado.");
									atencao.setModal(true);
									atencao.setLocationRelativeTo(null);
									atencao.setVisible(true);
								} finally {
									gifAtualizacaoBancoDados.setVisible(false);
									lblAtalhoSincronismo.setVisible(true);
									// The flag is reset on every path, including when
									// sincronizarWeb throws or the worker is cancelled.
									ParametrosSistema.setSincronizando(false);
								}
								return 0;
							}
						};
						w.execute();

						// Cancela o sincronismo se passar do tempo limite
						ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
						// A one-thread scheduler checks after 15 minutes whether the worker is
						// done. If not, it shows a warning and then cancels the worker with
						// interruption.
						scheduler.schedule(() -> {
							if (!w.isDone()) {
								AlertaAtencao atencao = new AlertaAtencao();
								atencao.setTpMensagem("Tempo limite excedido. Cancelando o sincronismo...");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
								w.cancel(true);
							}
						}, 15, TimeUnit.MINUTES);

						// Calling shutdown after 6 seconds refuses new tasks. By the
						// ScheduledThreadPoolExecutor default, delayed tasks already scheduled
						// still run after shutdown, so the 15-minute check still fires and the
						// thread then ends.
						scheduler.schedule(() -> {
							scheduler.shutdown();
						}, 6, TimeUnit.SECONDS);

					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Uma sincronização já esta sendo realizada neste momento!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoSincronismo.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/nuvem_sinc_48_1.png")));
			}

			public void mouseExited(MouseEvent e) {
				lblAtalhoSincronismo.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/nuvem_sinc_48.png")));

			}
		});
		lblAtalhoSincronismo.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/nuvem_sinc_48.png")));
		lblAtalhoSincronismo.setToolTipText("Sincronizar com servidor web");
		lblAtalhoSincronismo.setHorizontalAlignment(SwingConstants.CENTER);

		lblAtalhoContasPagar = new JLabel("");
		lblAtalhoContasPagar.addMouseListener(new MouseAdapter() {
			// Payables click: the limited-plan dialog first, then the enabled state, then
			// chamaContasPagarPanel.
			public void mouseClicked(MouseEvent e) {
				lblAtalhoContasPagar.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/contasPagar_48_2.png")));

				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (lblAtalhoContasPagar.isEnabled()) {
						chamaContasPagarPanel();
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoContasPagar.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/contasPagar_48_1.png")));
			}

			public void mouseExited(MouseEvent e) {
				lblAtalhoContasPagar.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/contasPagar_48.png")));

			}
		});
		lblAtalhoContasPagar.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasPagar_48.png")));
		lblAtalhoContasPagar.setToolTipText("Contas a pagar - F8");
		lblAtalhoContasPagar.setHorizontalAlignment(SwingConstants.CENTER);

		JLabel label_2_1 = new JLabel("");
		label_2_1.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/separador_48.png")));

		lblAtalhoReserva = new JLabel("");
		// Reserva click: the limited-plan dialog first, then the enabled state, then
		// chamaReservaPanel.
		lblAtalhoReserva.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoReserva.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/reserva_48_2.png")));

				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (lblAtalhoReserva.isEnabled()) {
						chamaReservaPanel();
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoReserva.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/reserva_48_1.png")));
			}

			public void mouseExited(MouseEvent e) {
				lblAtalhoReserva.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/reserva_48.png")));

			}
		});
		lblAtalhoReserva.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/reserva_48.png")));
		lblAtalhoReserva.setToolTipText("Contas a pagar - F8");
		lblAtalhoReserva.setHorizontalAlignment(SwingConstants.CENTER);

		// The Ponto shortcut is a local label, not a field, so verificaPermissoes and gratuito
		// never change it. Its click still checks the limited plan before opening the Ponto tab.
		JLabel lblAtalhoPonto = new JLabel("");
		lblAtalhoPonto.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoPonto.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/finger-print_48_2.png")));

				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (lblAtalhoPonto.isEnabled()) {
						chamaPontoPanel();
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("ATENÇÃO!!! Este usuario não tem acesso a esta função!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoPonto.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/finger-print_48_1.png")));
			}

			public void mouseExited(MouseEvent e) {
				lblAtalhoPonto.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/finger-print_48.png")));

			}
		});
		lblAtalhoPonto.setToolTipText("Contas a pagar - F8");
		lblAtalhoPonto.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/finger-print_48.png")));
		lblAtalhoPonto.setHorizontalAlignment(SwingConstants.CENTER);

		JLabel label_2_2 = new JLabel("");
		label_2_2.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/separador_48.png")));

		// Assistant icon: hovering swaps between two animated GIFs, and a click opens chamarOni.
		JLabel lblAtalhoPonto_1 = new JLabel("");
		lblAtalhoPonto_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				chamarOni();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				lblAtalhoPonto_1.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/gif/oni01_48_1.gif")));
			}

			public void mouseExited(MouseEvent e) {
				lblAtalhoPonto_1.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/gif/oni01_48.gif")));
			}
		});
		lblAtalhoPonto_1.setToolTipText("Olá, sou o Oni, como posso lhe ajudar?");
		lblAtalhoPonto_1.setIcon(
				new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/gif/oni01_48.gif")));
		lblAtalhoPonto_1.setHorizontalAlignment(SwingConstants.CENTER);

		// Shortcut bar from left to right: PDV, detailed sale, sales query, register, separator,
		// clients, products, receivables, payables, separator, reserva, ponto, a growing gap,
		// assistant, separator, sync, local backup and cloud backup.
		GroupLayout gl_panel_2 = new GroupLayout(panel_2);
		gl_panel_2.setHorizontalGroup(gl_panel_2
				.createParallelGroup(Alignment.LEADING).addGroup(gl_panel_2.createSequentialGroup().addContainerGap()
						.addComponent(lblAtalhoPdv, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoVendaDetalhada,
								GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblConsultaVendas)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoCaixa)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(label_2)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoCliente)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblAtalhoProduto, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoContasReceber, GroupLayout.PREFERRED_SIZE,
								48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoContasPagar, GroupLayout.PREFERRED_SIZE, 48,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(label_2_1, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoReserva, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoPonto, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
						.addComponent(lblAtalhoPonto_1, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(label_2_2, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoSincronismo, GroupLayout.PREFERRED_SIZE, 48,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblAtalhoBackup, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblAtalhoEnviarBackUpNuvem,
								GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));
		// All shortcuts share one row aligned at their bottom edge, most of them 52 px tall, with
		// 48 px separators.
		gl_panel_2.setVerticalGroup(gl_panel_2.createParallelGroup(Alignment.TRAILING).addGroup(gl_panel_2
				.createSequentialGroup().addContainerGap()
				.addGroup(gl_panel_2.createParallelGroup(Alignment.TRAILING)
						.addComponent(lblAtalhoPonto_1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_2_2, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAtalhoPonto, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAtalhoReserva, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_2_1, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAtalhoContasPagar, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAtalhoContasReceber, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAtalhoProduto, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAtalhoCliente, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
						.addComponent(label_2).addComponent(lblConsultaVendas)
						.addComponent(lblAtalhoVendaDetalhada, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblAtalhoSincronismo, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel_2.createParallelGroup(Alignment.TRAILING)
								.addComponent(lblAtalhoBackup, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 52,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(lblAtalhoEnviarBackUpNuvem, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 52,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(lblAtalhoPdv, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 52,
										GroupLayout.PREFERRED_SIZE))
						.addComponent(lblAtalhoCaixa))
				.addContainerGap()));
		panel_2.setLayout(gl_panel_2);
		panel.setLayout(gl_panel);
		contentPane.setLayout(gl_contentPane);
	}

	/*
	 * Picks an icon for each menu node by its label, and swaps in a padlock icon
	 * for several nodes when the logged company is limited.
	 */
	class RenderizarTree extends DefaultTreeCellRenderer implements TreeCellRenderer {

		/**
		 * Called for each visible row on repaint. super sets the label text and the default leaf
		 * or folder icon first. The if-chain below then replaces the icon for labels it knows, and
		 * a label with no match keeps the default. For many entries a limited company gets the
		 * padlock icon instead of the usual one.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean esta_selecionado,
				boolean expandido, boolean folha, int linha, boolean possui_foco) {

			super.getTreeCellRendererComponent(tree, value, esta_selecionado, expandido, folha, linha, possui_foco);

			// Every node built by criarArvoreMenu is a DefaultMutableTreeNode, so the cast holds,
			// and toString gives the label set there.
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;

			//definindo atributos das celular da árvore
			setBackgroundSelectionColor(new Color(135, 206, 250));

			// Matches the root's single-space label. The root is hidden, so this logo appears only
			// if the root is made visible.
			if (treeNode.toString().equals(" ") == true) {

				this.setIcon(new ImageIcon(

						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/img/logo_arvore.png")));

			}

			if (treeNode.toString().equals("Inicio") == true) {

				this.setIcon(new ImageIcon(

						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/comercio_24.png")));

			}

			if (treeNode.toString().equals("Arquivo") == true) {

				this.setIcon(new ImageIcon(

						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			// Padlock for a limited company, category icon otherwise. The same two-way choice
			// recurs below for many Arquivo, sales, financial, fiscal, Anvisa and tools entries.
			if (treeNode.toString().equals("Categorias de Produtos") == true) {

					// verificando se a empresa é limitada

					if (Logado.getEmpresa().isLimitado() == true) {

						this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
								.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

					} else {

						this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

								.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")));
					}
			}

			if (treeNode.toString().equals("Categorias de Clientes") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/categoriaClientes_24.png")));
				}

			}

			if (treeNode.toString().equals("Categorias de Vendas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")));

				}
			}

			// Clientes keeps its icon for every company, and chamaClientesPanel has no
			// limited-plan check either.
			if (treeNode.toString().equals("Clientes") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class


						.getResource("/br/com/galrivik/imagens/icon/clientes_24.png")));

			}

			if (treeNode.toString().equals("Cargo") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cargo_24.png")));
				}
			}

			if (treeNode.toString().equals("Formas de pagamento") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/formaPagamento_24.png")));
				}
			}

			if (treeNode.toString().equals("Fornecedores") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/fornecedor_24.png")));
				}
			}

			if (treeNode.toString().equals("Funcionarios") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/funcionarios_24.png")));
				}
			}

			if (treeNode.toString().equals("Marcas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/marca_24.png")));
				}
			}

			// Produtos, like Clientes, has no padlock variant.
			if (treeNode.toString().equals("Produtos") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/produtos_24.png")));

			}

			if (treeNode.toString().equals("Estoques") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/estoque_24.png")));
				}
			}

			if (treeNode.toString().equals("Itens") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/item_24.png")));
				}

			}
			
			if (treeNode.toString().equals("Rotas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/mapa_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cargas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/carga_24.png")));
				}
			}

			// Unidades has no padlock variant, and chamaUnidadesPanel makes no limited-plan check.
			if (treeNode.toString().equals("Unidades") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/unidade_24.png")));

			}

			if (treeNode.toString().equals("Usuários") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/usuario_24.png")));
				}
			}

			if (treeNode.toString().equals("Transportadoras") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/transportadora_24.png")));

			}

			if (treeNode.toString().equals("Veiculos") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/veiculo_24.png")));

			}

			if (treeNode.toString().equals("Ordem de serviço") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")));
				}
			}

			if (treeNode.toString().equals("Ordem de carregamento") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Histórico envio e-mail's") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/historico_24.png")));

			}
			
			if (treeNode.toString().equals("Reservas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/reserva_24.png")));
				}
			}
			 
			if (treeNode.toString().equals("Ponto") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/finger-print_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/finger-print_24.png")));
				}
			}

			// grupo : vendas

			if (treeNode.toString().equals("Vendas") == true) {

				// Group labels get the folder icon: Arquivo above, and Vendas, Financeiro,
				// Produção, Fiscal, Ferramentas and Configurações below.
				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			// PDV shows the padlock for a limited company; abrirJanelaPdv shows the limited-plan
			// dialog in the same case.
			if (treeNode.toString().equals("PDV") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/vendas_24.png")));
				}
			}

			// Venda detalhada has no padlock, and abrirJanelaVendaDetalhada has no limited-plan
			// check.
			if (treeNode.toString().equals("Venda detalhada") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_24.png")));

			}

			if (treeNode.toString().equals("Consultar vendas") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/consultarVendas_24.png")));

			}

			if (treeNode.toString().equals("Comissões") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")));
				}
			}

			if (treeNode.toString().equals("Compra") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/compra_24.png")));
				}
			}

			// Espelho global is matched here among the sales labels but sits in the tools group.
			// Matching is by label only, so its place in this chain does not matter.
			if (treeNode.toString().equals("Espelho global") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/espelho_24.png")));
				}

			}

			// grupo : financeiro

			if (treeNode.toString().equals("Financeiro") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			// Balanço gets the padlock for a limited company and the balance icon otherwise.
			if (treeNode.toString().equals("Balanço") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/balanco_24.png")));
				}
			}

			if (treeNode.toString().equals("Caixa") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/caixa_24.png")));
				}
			}

			if (treeNode.toString().equals("Caixa mobile") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/caixa_24.png")));
				}
			}

			if (treeNode.toString().equals("Fluxo de Caixa") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/fluxo_caixa_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Crédito Cliente") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")));
				}
			}

			if (treeNode.toString().equals("Contas a receber") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/contasReceber_24.png")));
				}
			}

			if (treeNode.toString().equals("Contas a pagar") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/contasPagar_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Bancos") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/banco_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Agências") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/agencia_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Contas bancárias") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/conta_bancaria_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Boletos") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			// Each of the three billing labels gets the padlock for a limited company and the
			// boleto icon otherwise, matching their gated chama methods.
			if (treeNode.toString().equals("Cobranças BRADESCO") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cobranças EFI") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cobranças SICOOB") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cheques") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cheque_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Credenciais PIX") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/pix_24.png")));
				}
			}
					
			if (treeNode.toString().equals("Credenciais Cobranca BRADESCO") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Credenciais Cobranca EFI") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Credenciais Cobranca SICOOB") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("PIX") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/pix_24.png")));
				}
			}
			
			// grupo : produção

			if (treeNode.toString().equals("Produção") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			if (treeNode.toString().equals("Pesquisa produção") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/fabrica_24.png")));
				}
			}
			

			// grupo : fiscal

			if (treeNode.toString().equals("Fiscal") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			// The outgoing and incoming NF-e, Cest, Ncm and Natureza Operação entries all use the
			// NF-e icon with no padlock, and their chama methods make no limited-plan check.
			if (treeNode.toString().equals("Nf-e de saída") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}

			if (treeNode.toString().equals("Nf-e de entrada") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}
			
			if (treeNode.toString().equals("Cest") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}
			
			if (treeNode.toString().equals("Ncm") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}
			
			if (treeNode.toString().equals("Natureza Operação") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}

			if (treeNode.toString().equals("MDF-e") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/mdfe_24.png")));
				}
			}
			
			if (treeNode.toString().equals("CT-e") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cte_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Conversão CFOP") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/movimentacao_24.png")));

			}
			
			// The Anvisa group uses its own icon instead of the folder icon.
			if (treeNode.toString().equals("Anvisa") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/anvisa_icon_24.png")));

			}
			
			if (treeNode.toString().equals("SNGPC") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/sngpc_24.png")));
				}

			}
			
			if (treeNode.toString().equals("Farmacêutico") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/farmaceutico_24.png")));
				}

			}
			
			// Relatórios is a childless group. It gets the padlock for a limited company, matching
			// the gate in chamaRelatoriosPanel.
			if (treeNode.toString().equals("Relatórios") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/relatorios_24.png")));
				}

			}

			if (treeNode.toString().equals("Ferramentas") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}
			
		
			if (treeNode.toString().equals("Whatsapp") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/whatsapp_24.png")));
				}

			}

			if (treeNode.toString().equals("Configurações") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}
			
			// Configuration entries Config. da contabilidade, Empresa, Fiscais and Usuário have
			// fixed icons with no padlock.
			if (treeNode.toString().equals("Config. da contabilidade") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/contabilidade_24.png")));

			}

			if (treeNode.toString().equals("Empresa") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/comercio_24.png")));

			}
			
			if (treeNode.toString().equals("Fiscais") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}

			if (treeNode.toString().equals("Usuário") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/usuario_24.png")));

			}

			if (treeNode.toString().equals("Ajuda") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/ajuda_24.png")));

			}

			// Sair gets the exit icon; the click listener sends it to chamaTelaSair.
			if (treeNode.toString().equals("Sair") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/sair_24.png")));

			}

			// The same renderer instance paints every row. super resets the icon on each call, so
			// an icon chosen for one row does not carry over to the next.
			return this;
		}
	}

    //sincroniza caixas locais e vendas locais Salvando os registros no banco web.
    private void sincronizarWeb() {
        // Mobile sales are sent before mobile registers. atualizarTodosSincFalse runs only when
        // both calls return without an exception. Otherwise the exception goes to the sync worker,
        // whose finally still restores the shortcut and clears the flag.
        controleSincronismo.sincronizarVendasMoveis();
        controleSincronismo.sincronizarCaixasMoveis();
        controleSincronismo.atualizarTodosSincFalse();
    }

    /**
     * Scans the list from listaCertificadosWindows on one thread, while a second thread waits up
     * to 20 seconds and then interrupts it. A certificate with 1 to 30 days left gets a renewal
     * warning only when the count is odd, so 29 warns and 28 does not. Zero or fewer days gives
     * the expired warning. Each warning is modal, so the scan waits on it.
     */
    private void verificandoVencimentoCertificado() {
        Thread tr = new Thread((new Runnable() {
            @Override
            public void run() {

                try {

                    Certificado certificado = null;

                    for (int i = 0; i < CertificadoService.listaCertificadosWindows().size(); i++) {

                        certificado = CertificadoService.listaCertificadosWindows().get(i);

                        if (certificado != null) {
                            long diasRestantes = certificado.getDiasRestantes();
                            // The two tests cannot both match one certificate, since the first
                            // needs a positive count and the second zero or less.
                            if (diasRestantes > 0 && diasRestantes <= 30 && diasRestantes % 2 != 0) {
                                final String message = "Procure a ACME SISTEMAS para renovar seu certificado digital. \n \n" + "CERTIFICADO DIGITAL -  Nome: " + certificado.getNome() + " - Vencimento: " + certificado.getVencimento() + " - Dias restantes: " + certificado.getDiasRestantes();
                                AlertaCertificado atencao = new AlertaCertificado();
                                atencao.setTpMensagem(message);
                                atencao.setModal(true);
                                atencao.setLocationRelativeTo(null);
                                atencao.setVisible(true);
                            }
                            if (certificado.getDiasRestantes() <= 0) {
                                final String message = "Procure a ACME SISTEMAS para renovar seu certificado digital, ele esta vencido! \n \n" + "CERTIFICADO DIGITAL -  Nome: " + certificado.getNome() + " - Vencimento: " + certificado.getVencimento() + " - Est\u00e1 Vencido!";
                                AlertaCertificado atencao = new AlertaCertificado();
                                atencao.setTpMensagem(message);
                                atencao.setModal(true);
                                atencao.setLocationRelativeTo(null);
                                atencao.setVisible(true);
                            }
                        }
                    }
                } catch (CertificadoException e) {
                    e.printStackTrace();
                }
            }
        }));

        new Thread(new Runnable() {
            public void run() {
                // The watcher starts the scan and waits on it. If the scan is still alive after 20
                // seconds, it is interrupted and a line is printed to standard output.
                tr.start();
                try {
                    // Aguarde a thread realmente terminar com um tempo limite de 20 segundo
                    tr.join(20000);
                    // Se a thread ainda estiver viva, interrompa-a
                    if (tr.isAlive()) {
                        tr.interrupt();
                        System.out.println("Thread foi interrompida devido ao tempo limite.");
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Shows the menu from both press and release, because platforms differ on which of the two is
     * the popup trigger; showMenu places it at the mouse position inside the clicked component.
     */
    private static void addPopup(Component component, final JPopupMenu popup) {
        component.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }

            private void showMenu(MouseEvent e) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
    }
}
