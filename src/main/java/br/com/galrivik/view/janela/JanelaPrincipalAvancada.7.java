package br.com.galrivik.view.janela;

import br.com.galrivik.security.Logado;
import br.com.galrivik.util.ButtonTabComponent;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.view.panel.PanelAgencia;
import br.com.galrivik.view.panel.PanelCest;
import br.com.galrivik.view.panel.PanelConfiguracaoContador;
import br.com.galrivik.view.panel.PanelConsultaComissao;
import br.com.galrivik.view.panel.PanelConsultaCompra;
import br.com.galrivik.view.panel.PanelConsultaNfeEntrada;
import br.com.galrivik.view.panel.PanelConsultaNfeSaida;
import br.com.galrivik.view.panel.PanelConsultaProducao;
import br.com.galrivik.view.panel.PanelConversaoCfop;
import br.com.galrivik.view.panel.PanelCte;
import br.com.galrivik.view.panel.PanelEspelhoGlobal;
import br.com.galrivik.view.panel.PanelMdfe;
import br.com.galrivik.view.panel.PanelNcm;
import br.com.galrivik.view.panel.PanelSngpcMovimentacoes;
import br.com.galrivik.view.panel.PanelTipoNaturezaOperacaoNfe;
import br.com.galrivik.viewDialog.AlertaGratuito;

import java.awt.Color;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Main window that opens each screen as a tab. Every chama method keeps at most one tab per title.
 * It selects the tab if it is already open, or otherwise creates the panel, adds it and selects
 * it.
 */
public class JanelaPrincipalAvancada extends JFrame {

	private JTabbedPane tabbedPane;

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

	private PanelConfiguracaoContador configContador;

	/**
	 * Opens or focuses the "Agências" tab. Only companies that are not limited can reach it.
	 */
	public void chamaAgenciaPanel() {
		// On a limited company the modal alert is shown and no tab is opened or selected. The call
		// blocks until the alert is closed.
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			// This title must match the one given to addTab below character for character. If they
			// differ, the lookup never finds the tab and every call opens another copy.
			if (verificarExixtenciaAba("Agências")) {
				// The field still points to the panel created when this tab was first added, so
				// the open tab is reused instead of being rebuilt.
				tabbedPane.setSelectedComponent(agenciaPanel);
				// The index is read only after selecting, so it always belongs to this panel's
				// tab, wherever that tab sits among the others.
				int i = tabbedPane.getSelectedIndex();
				// The tab component is replaced on every call, even when the tab already exists.
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
			} else {
				// A new panel is created only when no tab with this title is open. The field is
				// overwritten so later calls select this instance.
				agenciaPanel = new PanelAgencia();
				// The icon is loaded from the classpath by an absolute path, so the image must be
				// packaged under that exact path.
				tabbedPane.addTab(
						"Agências",
						new ImageIcon(
								JanelaPrincipalAvancada.class
										.getResource("/br/com/galrivik/imagens/icon/agencia_24.png")),
						agenciaPanel);
				// A tab added by addTab goes at the end, but its index is read back from the
				// selection rather than worked out. For example, with three tabs open the new one
				// gets index 3.
				tabbedPane.setSelectedComponent(agenciaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
						tabbedPane));
				// The white background is set only when the tab is first added, not when an
				// existing tab is reselected.
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}

	/**
	 * Opens or focuses the "Comissões" tab. This is blocked for limited companies.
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
	 * Opens or focuses the "Compra" tab. This is blocked for limited companies.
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
	 * Opens or focuses the "Produções" tab. This is blocked for limited companies.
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
	 * Opens or focuses the outgoing NF-e tab. There is no limited-company check here, so every
	 * company can open it.
	 */
	public void chamaConsultarSaidaNfePanel() {
		if (verificarExixtenciaAba("Nfe's de saída")) {
			tabbedPane.setSelectedComponent(consultaNfePanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane
					.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			consultaNfePanel = new PanelConsultaNfeSaida();
			tabbedPane.addTab(
					"Nfe's de saída",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),
					consultaNfePanel);
			tabbedPane.setSelectedComponent(consultaNfePanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane
					.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Opens or focuses the incoming NF-e tab. There is no limited-company check here.
	 */
	public void chamaConsultarEntradaNfePanel() {
		if (verificarExixtenciaAba("Nfe's de entrada")) {
			tabbedPane.setSelectedComponent(consultaNfePanel2);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
		} else {
			consultaNfePanel2 = new PanelConsultaNfeEntrada();
			tabbedPane.addTab(
					"Nfe's de entrada",
					new ImageIcon(
							JanelaPrincipalAvancada.class
									.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")),
					consultaNfePanel2);
			tabbedPane.setSelectedComponent(consultaNfePanel2);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(
					tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}

	/**
	 * Opens or focuses the "CEST's" tab. There is no limited-company check here.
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
	 * Opens or focuses the "NCM's" tab. There is no limited-company check here.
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
	 * Opens or focuses the "MDF-e" tab. This is blocked for limited companies.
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
	 * Opens or focuses the "CT-e" tab. This is blocked for limited companies.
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
	 * Opens or focuses the "Conversão CFOP" tab. There is no limited-company check here.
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
	 * Opens or focuses the "Naturezas de operações" tab. There is no limited-company check here.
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
	 * Opens or focuses the "Espelho global" tab. This is blocked for limited companies.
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
	 * Opens or focuses the "SNGPC" tab. This is blocked for limited companies.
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
	 * Opens or focuses the accounting configuration tab on a background thread while a waiting
	 * window is shown. There is no limited-company check here.
	 */
	public void chamaConfigContabilidadePanel() {
		// The tab lookup, panel creation and selection run on a separate thread from the caller.
		// While they run, a second thread shows the waiting window.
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
				// The worker is started before the waiting window is built, so the tab work and
				// the waiting window's display run at the same time.
				tr.start();
				Aguarde aguarde = new Aguarde();
				// The user cannot close the waiting window; it only goes away through the dispose
				// call after the join.
				aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					// The waiting window is closed only after the worker thread has finished,
					// whether it added a new tab or selected an existing one.
					tr.join();
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		});
		
		tr2.start();
	}

}
