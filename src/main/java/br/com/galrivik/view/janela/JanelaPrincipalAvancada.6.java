package br.com.galrivik.view.janela;

import br.com.galrivik.security.Logado;
import br.com.galrivik.util.ButtonTabComponent;
import br.com.galrivik.view.panel.PanelBancos;
import br.com.galrivik.view.panel.PanelBoleto;
import br.com.galrivik.view.panel.PanelCaixaMobile;
import br.com.galrivik.view.panel.PanelCheque;
import br.com.galrivik.view.panel.PanelCobrancaBradesco;
import br.com.galrivik.view.panel.PanelCobrancaEfi;
import br.com.galrivik.view.panel.PanelCobrancaSicoob;
import br.com.galrivik.view.panel.PanelContaBancaria;
import br.com.galrivik.view.panel.PanelCredenciaisCobrancaBradesco;
import br.com.galrivik.view.panel.PanelCredenciaisCobrancaEfi;
import br.com.galrivik.view.panel.PanelCredenciaisCobrancaSicoob;
import br.com.galrivik.view.panel.PanelCredenciaisPix;
import br.com.galrivik.view.panel.PanelCreditoCliente;
import br.com.galrivik.view.panel.PanelFluxoCaixa;
import br.com.galrivik.view.panel.PanelPix;
import br.com.galrivik.viewDialog.AlertaGratuito;

import java.awt.Color;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Main window that opens feature panels as tabs. Each chama* method follows the same pattern. A
 * limited company gets the AlertaGratuito dialog instead of the panel. Otherwise the method either
 * refocuses the tab it already opened or creates that tab once. Each panel field keeps the
 * instance shown in its tab, so a second call selects the same panel rather than building another.
 */
public class JanelaPrincipalAvancada extends JFrame {

	/**
	 * Every chama* method uses this pane directly, so it must be assigned before any of them is
	 * called.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * The fields below are filled the first time their tab is opened. The "already open" branch
	 * selects by component, so the field must still point at the panel that sits in the tab.
	 */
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

	/**
	 * Opens or refocuses the "Caixas Mobile" tab. The same title literal is passed to
	 * verificarExixtenciaAba and to addTab. If one of them is renamed and not the other, the
	 * method stops finding the open tab and adds duplicates.
	 */
	public void chamaCaixaMobilePanel() {
	    // The limited check runs on every call, before any tab is looked up. A limited company
	    // therefore cannot reach a panel even if its tab was opened earlier.
	    if (Logado.getEmpresa().isLimitado() == true) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			// Because the dialog is modal, setVisible below blocks until the user closes it.
			// Nothing else in this method runs after that.
			atencao.setModal(true);
			// A null argument centers the dialog on the screen rather than on this frame.
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else {
			if (this.verificarExixtenciaAba("Caixas Mobile") == true) {
				// setSelectedComponent rejects a component that is not in the pane. The field must
				// therefore be the panel that was added under this title, not a fresh instance.
				tabbedPane.setSelectedComponent(caixaMobilePanel);
				int i = tabbedPane.getSelectedIndex();
				// The close-button header is rebuilt on each refocus, replacing the previous one
				// at this index. Background color is set only when the tab is created.
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			} else {				
				// The panel is created only on this path, so its constructor runs once per open
				// tab.
				caixaMobilePanel = new PanelCaixaMobile();
				// getResource returns null when the icon path is not on the classpath. An
				// ImageIcon built from a null URL fails, so the panel would never be added.
				tabbedPane.addTab("Caixas Mobile", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/caixa_24.png")), caixaMobilePanel);
				// The tab is selected first, and its index is read back afterwards. addTab
				// appends, but reading the index avoids assuming the new tab is last.
				tabbedPane.setSelectedComponent(caixaMobilePanel);
				int i = tabbedPane.getSelectedIndex();
				// Replaces the plain title with a ButtonTabComponent bound to this pane. That
				// component is what gives the tab its close control.
				tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
				tabbedPane.setBackgroundAt(i, Color.WHITE);
			}
		}
	}
	
	/**
	 * Same pattern for "Fluxos de caixa". Keep the lookup title and the addTab title identical.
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
	 * Same pattern for "Créditos de cliente". The accented title must match character for
	 * character in both places.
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
	 * Same pattern. The title "Contas bancária" is used both for lookup and for the tab label, so
	 * changing its wording means changing both literals.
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
	 * Same pattern for "Bancos".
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
	 * Same pattern for "Boletos". Its icon is reused by the cobrança and credential tabs below.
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
	 * Same pattern for "Cheques".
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
	 * Same pattern for "PIX". The "Credenciais PIX" tab shares its icon.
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
	 * Same pattern for "Cobranças BRADESCO". The three cobrança tabs differ only in title, panel
	 * class and field.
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
	 * Same pattern for "Cobranças EFI".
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
	 * Same pattern for "Cobranças SICOOB".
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
	 * Same pattern for "Credenciais PIX". The title must stay distinct from "PIX" so that each tab
	 * is found separately.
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
	 * Same pattern for "Credenciais Cobranca BRADESCO". This title has no cedilla, unlike the
	 * "Cobranças" tabs, so the two literals here must match each other exactly.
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
	 * Same pattern for "Credenciais Cobranca EFI".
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
	 * Same pattern for "Credenciais Cobranca SICOOB".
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
}
