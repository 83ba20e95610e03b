package br.com.galrivik.view.janela;

import br.com.galrivik.atualizacao.AtualizarFTP;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.repository.CaixaCabecalhos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.BackUp;
import br.com.galrivik.util.VerificaVendaAberta;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaGratuito;
import br.com.galrivik.viewDialog.ConfirmacaoSenha;

import com.toedter.calendar.JCalendar;

import java.awt.Color;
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
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class JanelaPrincipalAvancada extends JFrame {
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
	private CaixaCabecalhos caixaCabecalhos;
	private JLabel lblAtalhoCaixa;
	private JLabel gifAtualizacaoBancoDados;
	private JLabel lblAtalhoSincronismo;
	private JTabbedPane tabbedPane;
	private JLabel lblAtalhoContasPagar;
	private JLabel lblIpererWeb;
	private JLabel lblIpWeb;
	private Date dataCalendario;
	private JLabel lblAtalhoReserva;

	/**
	 * Builds the whole main window: close protection, function-key shortcuts, the layout, the
	 * calendar, the menu tree and the toolbar icons. The layouts are attached at the end, once
	 * every child has been created.
	 */
	private void criarJanela() {
		setResizable(true);
		// Centering runs before the window is maximized and before setBounds. The extended state
		// set here is what decides the final size.
		setLocationRelativeTo(null);
		setExtendedState(MAXIMIZED_BOTH);

		addWindowListener(new WindowAdapter() {
			/*
			 * ABRIR TELA NO PAINEL INICIAL
			 */
			@Override
			public void windowOpened(WindowEvent e) {
				chamaInicioPanel();
			}

			/*
			 * IMPEDIR DE FECHAR COM JANELAS DE VENDA ABERTAS "SEGURANÇA!"
			 */
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing is refused while at least one detailed-sale window is open. The count of
				// 1 and the counts above 1 differ only in the singular or plural wording of the
				// message.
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

		// The F1 to F8 shortcuts are bound with WHEN_IN_FOCUSED_WINDOW, so they fire whichever
		// child component has focus. Each one first checks whether its toolbar label is enabled,
		// so disabling a label also disables its key.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "pdv");
		getRootPane().getActionMap().put("pdv", new AbstractAction("pdv") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Unlike a click on the PDV icon, F1 does not check whether a cash register is
				// open before opening the PDV.
				if (lblAtalhoPdv.isEnabled()) {
					// A limited company gets the AlertaGratuito dialog instead of the function. An
					// empty message is passed, so the dialog supplies its own text.
					if (Logado.getEmpresa().isLimitado()) {
						AlertaGratuito atencao = new AlertaGratuito();
						atencao.setTpMensagem("");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else {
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
				// F2 opens the detailed sale without the register-open check that a click on the
				// icon or the tree entry performs.
				if (lblAtalhoVendaDetalhada.isEnabled()) {
					abrirJanelaVendaDetalhada();
				}
			}
		});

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
		// This must stay DO_NOTHING_ON_CLOSE. Otherwise the frame would close even when
		// windowClosing shows the open-sale warning.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setTitle("Menu principal - Velejar Software");
		// These bounds are only the size used when the window is restored from maximized.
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

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);

		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// The menu tree and the calendar panel have fixed widths of about 261 and 263. Only the
		// tab area grows horizontally.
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
		// The status bar has a fixed height of 37 and the top bar of 76. The tree and tab area
		// take the remaining height, while the calendar panel keeps 158.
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

		JCalendar calendar = new JCalendar();
		// The same background is set twice, which has no extra effect.
		calendar.getDayChooser().getDayPanel().setBackground(Color.WHITE);;
		calendar.getDayChooser().getDayPanel().setBackground(Color.WHITE);
		// The listener reacts to any property change on the calendar, not just date changes. It
		// only records the date, and the null check keeps the last valid date when getDate returns
		// null.
		calendar.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// dataCalendario stays null until the first property change, so a click on label_1
				// before that passes null to chamaAgendaPanel.
				Date dt = calendar.getDate();
				if (dt != null) {
					// Guarda a data selecionada sem o horario
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dt); 
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					dataCalendario = calendar.getTime();						
				}
				
				
			}
		});
		
		
		
		
		label_1 = new JLabel("");
		label_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// This opens the agenda for the date last stored by the calendar listener, not
				// necessarily today, despite the tooltip.
				chamaAgendaPanel(dataCalendario);
			}
		});
		label_1.setToolTipText("Ir para dia atual");
		label_1.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/calendario_24.png")));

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

		lblIconStatus = new JLabel("");
		lblIconStatus.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/offline_24.png")));

		lblStatusNome = new JLabel("Status");
		lblStatusNome.setForeground(new Color(135, 206, 250));
		lblStatusNome.setFont(new Font("Dialog", Font.BOLD, 20));

		JLabel lblIpLocaldgdg = new JLabel("IP LOCAL:");
		lblIpLocaldgdg.setForeground(Color.WHITE);
		lblIpLocaldgdg.setFont(new Font("Dialog", Font.PLAIN, 12));

		lblIpLocal = new JLabel("0.0.0.0");
		lblIpLocal.setFont(new Font("Dialog", Font.PLAIN, 12));
		lblIpLocal.setForeground(Color.WHITE);

		gifAtualizacaoBancoDados = new JLabel("");
		gifAtualizacaoBancoDados.setIcon(new ImageIcon(
				JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/gif/loading_24.gif")));
		gifAtualizacaoBancoDados.setHorizontalAlignment(SwingConstants.CENTER);

		lblIpWeb = new JLabel("192.168.1.131");
		lblIpWeb.setForeground(Color.WHITE);
		lblIpWeb.setFont(new Font("Dialog", Font.PLAIN, 12));

		lblIpererWeb = new JLabel("IP WEB:");
		lblIpererWeb.setForeground(Color.WHITE);
		lblIpererWeb.setFont(new Font("Dialog", Font.PLAIN, 12));
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(gl_panel_1.createParallelGroup(Alignment.TRAILING).addGroup(gl_panel_1
				.createSequentialGroup().addContainerGap().addComponent(lblIconStatus)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(lblStatusNome, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(gifAtualizacaoBancoDados)
				.addGap(33).addComponent(lblIpLocaldgdg)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(lblIpLocal, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
				.addGap(18).addComponent(lblIpererWeb).addPreferredGap(ComponentPlacement.RELATED)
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
														.addComponent(lblIpLocal).addComponent(lblIpLocaldgdg)
														.addGroup(gl_panel_1.createParallelGroup(Alignment.BASELINE)
																.addComponent(lblIpererWeb).addComponent(lblIpWeb)))))
								.addComponent(gifAtualizacaoBancoDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE))
						.addContainerGap()));
		
		// Right-clicking the version label opens the popup with the forced-update item.
		popupMenu = new JPopupMenu();
		addPopup(lblVersaoSistema, popupMenu);
		
		mntmVerificarAtualizaoForada = new JMenuItem("Verificar atualização forçada!");
		mntmVerificarAtualizaoForada.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The forced update runs on a SwingWorker so the download does not block the event
				// thread. The loading gif is shown before it starts and hidden after it returns.
				SwingWorker<?, ?> w0 = new SwingWorker<Object, Object>() {			
					@Override
					protected Object doInBackground() throws Exception {
						gifAtualizacaoBancoDados.setToolTipText("Atualizando o sistema");;
						gifAtualizacaoBancoDados.setVisible(true);
						
						// Atualizar sistema
						atualizar.atualizarForcado();
						
						// This line is skipped if atualizarForcado throws, and the gif then stays
						// visible.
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

		// Tree clicks are routed by comparing the text of the last node in the path. Renaming a
		// node in criarArvoreMenu without changing the matching string here leaves that node with
		// no action.
		JTree tree_1 = new JTree(criarArvoreMenu());
		tree_1.setFocusable(false);
		tree_1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				TreePath tp = tree_1.getPathForLocation(me.getX(), me.getY());
				// A null path means the click landed on empty space in the tree, which is ignored.
				if (tp != null) {
					String selecao = tp.getLastPathComponent().toString();
					if (selecao.equals("Inicio")) {
						chamaInicioPanel();
					}
					if (selecao.equals("PDV")) {
						// When the company requires an open cash register, the PDV and detailed
						// sale open only if the logged-in user has a register header open.
						// Otherwise they open directly.
						if (Logado.getEmpresa().getAberturaCaixa()) {
							if (caixaCabecalhos.verificaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()) == true) {
								abrirJanelaPdv();
							} else {
								AlertaAtencao atencao = new AlertaAtencao();
								atencao.setTpMensagem("ATENÇÃO!!! É necessario abrir uma caixa para iniciar a venda!");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
							}
						} else {
							abrirJanelaPdv();
						}
					}
					if (selecao.equals("Venda detalhada")) {
						if (Logado.getEmpresa().getAberturaCaixa()) {
							if (caixaCabecalhos.verificaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()) == true) {
								abrirJanelaVendaDetalhada();
							} else {
								AlertaAtencao atencao = new AlertaAtencao();
								atencao.setTpMensagem("ATENÇÃO!!! É necessario abrir uma caixa para iniciar a venda!");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
							}
						} else {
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
					// Company and tax settings require the password confirmation dialog. The
					// dialog is modal, so getConfirmacao is read only after it closes. The third
					// argument differs for "Usuário", which passes false.
					if (selecao.equals("Empresa")) {
						ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
						confirmacaoSenha.setModal(true);
						confirmacaoSenha.setLocationRelativeTo(null);
						confirmacaoSenha.setVisible(true);
						if (confirmacaoSenha.getConfirmacao()) {
							chamaConfigEmpresaPanel();
						}
					}
					if (selecao.equals("Fiscais")) {
						ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
						confirmacaoSenha.setModal(true);
						confirmacaoSenha.setLocationRelativeTo(null);
						confirmacaoSenha.setVisible(true);
						if (confirmacaoSenha.getConfirmacao()) {
							abrirJanelaConfiguracoesFiscais();
						}
					}
					// User settings use the same modal password check but with a different third
					// flag from Company and Fiscais.
					if (selecao.equals("Usuário")) {
						ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, false,
								null);
						confirmacaoSenha.setModal(true);
						confirmacaoSenha.setLocationRelativeTo(null);
						confirmacaoSenha.setVisible(true);
						if (confirmacaoSenha.getConfirmacao()) {
							chamaConfigUsuarioPanel();
						}
					}
					if (selecao.equals("Sair")) {
						chamaTelaSair();
					}

				}
			}
		});
		tree_1.setShowsRootHandles(true);
		tree_1.setRootVisible(false);
		scrollPane.setViewportView(tree_1);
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

		lblAtalhoCliente = new JLabel("");
		lblAtalhoCliente.setToolTipText("Clientes - F5");
		lblAtalhoCliente.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// Each toolbar icon swaps between three images: _1 on hover, the base image on
				// exit, and _2 on click.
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
				// A disabled label still receives mouse clicks, so the enabled check is what shows
				// the no-access alert.
				if (lblAtalhoCliente.isEnabled()) {
					// getModifiersEx must equal SHIFT_DOWN_MASK exactly. Shift combined with Ctrl,
					// or with the mouse button mask, falls through to the default panel.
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

			public void mouseClicked(MouseEvent e) {
				lblAtalhoContasReceber.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/contasReceber_48_2.png")));
				// For Contas a receber, Caixa, Contas a pagar, Reserva and Ponto, the
				// limited-company check comes before the permission check. A limited company sees
				// the free-version alert even if the user also lacks access.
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

			public void mouseClicked(MouseEvent e) {
				lblAtalhoPdv.setIcon(new ImageIcon(
						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/vendas_48_2.png")));
				// The PDV click checks, in order: limited company, label enabled, register
				// requirement, and open register for the user. Each failure shows its own alert.
				if (Logado.getEmpresa().isLimitado()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					if (lblAtalhoPdv.isEnabled()) {
						if (Logado.getEmpresa().getAberturaCaixa()) {
							if (caixaCabecalhos.verificaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()) == true) {
								abrirJanelaPdv();
							} else {
								AlertaAtencao atencao = new AlertaAtencao();
								atencao.setTpMensagem("ATENÇÃO!!! É necessario abrir uma caixa para iniciar a venda!");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
							}
						} else {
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

			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoVendaDetalhada.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_48_2.png")));
				if (lblAtalhoVendaDetalhada.isEnabled()) {
					if (Logado.getEmpresa().getAberturaCaixa()) {
						if (caixaCabecalhos.verificaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()) == true) {
							abrirJanelaVendaDetalhada();
						} else {
							AlertaAtencao atencao = new AlertaAtencao();
							atencao.setTpMensagem("ATENÇÃO!!! É necessario abrir uma caixa para iniciar a venda!");
							atencao.setModal(true);
							atencao.setLocationRelativeTo(null);
							atencao.setVisible(true);
						}
					} else {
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

			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoEnviarBackUpNuvem.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
						.getResource("/br/com/galrivik/imagens/icon/nuvem_upload_48_2.png")));
				// The cloud backup behaviour is entirely inside backUpNuvem, and this icon has no
				// permission or limited-company check.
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

			@Override
			public void mouseClicked(MouseEvent e) {
				lblAtalhoBackup.setIcon(
						new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/backup_48_2.png")));
				// The local backup runs on the event thread, so the window does not respond until
				// salvarBackup returns. An interrupt is only printed.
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
					// The shared ParametrosSistema flag allows only one sync at a time. The worker
					// sets it to true when it starts and back to false after the confirmation
					// dialog closes, so a second click during a sync gets the warning instead.
					if (ParametrosSistema.isSincronizando() == false) {
						SwingWorker<?, ?> w = new SwingWorker<Object, Object>() {
							@Override
							protected Object doInBackground() throws Exception {
								// The sync icon stays hidden until the sync finishes, which stops
								// a repeated click on the same icon from starting another sync.
								ParametrosSistema.setSincronizando(true);
								lblAtalhoSincronismo.setVisible(false);
								gifAtualizacaoBancoDados.setToolTipText("Sincronizando banco de dados");
								gifAtualizacaoBancoDados.setVisible(true);
								sincronizarWeb();
								AlertaConfirmacao atencao = new AlertaConfirmacao();
								atencao.setTpMensagem("Sincronismo finalizado.");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
								gifAtualizacaoBancoDados.setVisible(false);
								lblAtalhoSincronismo.setVisible(true);
								// The flag is reset only on the normal path. If sincronizarWeb
								// throws or the worker is cancelled, this line is never reached
								// and the flag stays true.
								ParametrosSistema.setSincronizando(false);
								return 0;
							}
						};
						// The timeout is scheduled right after execute, so the 15 minutes count
						// from the click, not from when the worker actually starts running.
						w.execute();

						// Cancela o sincronismo se passar do tempo limite
						ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
						// The 15-minute check only cancels the worker if it has not finished by
						// then. cancel(true) interrupts the background thread, so sincronizarWeb
						// must respond to interruption for the cancel to take effect.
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

						// Calling shutdown after 6 seconds stops the executor from taking new
						// tasks. It does not drop the 15-minute check already queued, because a
						// ScheduledThreadPoolExecutor still runs pending delayed tasks after
						// shutdown by default. The pool thread therefore ends once that check has
						// run.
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

		JLabel lblAtalhoPonto_1 = new JLabel("");
		lblAtalhoPonto_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The Oni icon has no enabled or limited-company check before chamarOni.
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

		// The toolbar order is sales, register, separator, registry and finance icons, separator,
		// reserve, clock-in, then a flexible gap that pushes Oni, sync and backup to the right
		// edge.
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

	/**
	 * This renderer adds no behaviour to DefaultTreeCellRenderer. It uses the default rendering
	 * with the class as a hook for the tree's cell renderer.
	 */
	class RenderizarTree extends DefaultTreeCellRenderer implements TreeCellRenderer {

		private static final long serialVersionUID = 1L;

	}
	private JLabel label_1;
	private JLabel label_3;
	private JLabel label_4;
	private JPopupMenu popupMenu;
	private JMenuItem mntmVerificarAtualizaoForada;
}
