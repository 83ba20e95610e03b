package br.com.galrivik.view.janela;

import br.com.galrivik.security.Logado;
import br.com.galrivik.util.ButtonTabComponent;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.view.panel.PanelConfiguracaoEmpresa;
import br.com.galrivik.view.panel.PanelConfiguracaoFarmaceutico;
import br.com.galrivik.view.panel.PanelConfiguracaoFiscal;
import br.com.galrivik.view.panel.PanelConfiguracaoUsuario;
import br.com.galrivik.view.panel.PanelRelatorios;
import br.com.galrivik.view.panel.PanelWhatsapp;
import br.com.galrivik.viewDialog.AlertaGratuito;

import java.awt.Color;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * Desktop frame that opens feature panels as closable tabs in tabbedPane, plus loose windows. Each
 * panel field keeps the open instance, so a second request selects that tab and does not build a
 * new panel.
 */
public class JanelaPrincipalAvancada extends JFrame {
	private JTabbedPane tabbedPane;

	private PanelRelatorios relatoriosPanel;
	private PanelWhatsapp  whatsasppPanel;

	private PanelConfiguracaoFarmaceutico configuracaoFarmaceutico;
	private PanelConfiguracaoFiscal       configFiscal;
	private PanelConfiguracaoUsuario      configUsuario;
	private PanelConfiguracaoEmpresa      configEmpresa;

	/**
	 * The tab work runs on worker thread tr while a second thread shows the Aguarde window until
	 * tr finishes. The limitado check is made inside tr, so AlertaGratuito opens from that worker.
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
					// The close-button header is installed again on every reselect, not only when
					// the tab is first added.
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				} else {
					// Assigned before addTab so the branch above can select this same component on
					// the next call.
					configuracaoFarmaceutico = new PanelConfiguracaoFarmaceutico();
					tabbedPane.addTab("Config. farmac\u00eautico", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/farmaceutico_24.png")),configuracaoFarmaceutico);
					tabbedPane.setSelectedComponent(configuracaoFarmaceutico);
					int i = tabbedPane.getSelectedIndex();
					tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
					// Only a newly added tab gets the white background. A reselected tab keeps
					// whatever background it already has.
					tabbedPane.setBackgroundAt(i, Color.WHITE);
				}
			}
		});

		// Starts tr before building Aguarde. The panel is then constructed while the wait window
		// is shown, not after it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				// The wait window cannot be closed by the user. It goes away only through
				// dispose() after join, so it stays up for as long as tr runs.
				aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					// If this thread is interrupted, the empty catch skips dispose() and the
					// undecorated Aguarde stays on screen with no way to close it.
					tr.join(); // espera tr terminar para continuar
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Same pattern as chamaConfigFarmaceuticoPanel, but with no limitado check: this tab opens for
	 * every company.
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
	 * Runs fully on the calling thread, with no Aguarde window. Limited companies get
	 * AlertaGratuito, and the Relatórios tab is never created for them.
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
	 * Same pattern as chamaRelatoriosPanel. When the company is limited the tab is neither opened
	 * nor selected.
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
	 * Synchronous and open to every company, with no limitado check.
	 */
	public void chamaConfigFiscalPanel() {
		// "Confg. fiscal" is spelled the same way in the lookup and in addTab. Changing only one
		// of them breaks the reuse of the open tab.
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
	 * Worker thread with a wait window, as in chamaConfigEmpresaPanel, and no limitado check.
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
	 * Limited companies get AlertaGratuito instead of the PDV window. Otherwise the window is
	 * built on tr while Aguarde is shown.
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
					// A new JanelaPdv is made on every call, so repeated calls open several
					// independent windows.
					JanelaPdv janelaPdv = new JanelaPdv();
					janelaPdv.setVisible(true);
					// The position is set after setVisible, so the window can show first at its
					// default spot and then move to the center.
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
						// tr ends once the window is built and shown, not when the user closes it.
						// Aguarde therefore covers only the construction time.
						tr.join(); // espera tr terminar para continuar
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	/**
	 * Passes null for all three JanelaVenda arguments. No limitado check is made here.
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
	 * Each call opens a new search window; nothing tracks an earlier instance.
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
	 * Only limited companies are stopped here. The null argument goes straight to the
	 * JanelaPesquisaContasReceber constructor.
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
	 * A separate window, distinct from the "Confg. fiscal" tab opened by chamaConfigFiscalPanel.
	 * No limitado check is made.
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
}
