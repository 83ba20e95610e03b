/*
 * Exercises the main window reached through the real login screen. Before each test the database
 * is started and the login window shown, every Cargo loses its Caixa permission, admin/admin is
 * typed and submitted, the free-plan partner alert is closed and the resulting
 * JanelaPrincipalAvancada is kept in janela. The tests check the menu tree against that
 * permission, the reuse of an open tab, the free-plan lock, the refusal to close while a sale is
 * open and the cloud backup to a local FTP stub. After each test any open sales are closed and
 * every window disposed.
 */
package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Permissao;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.util.VerificaVendaAberta;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaAquion;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaGratuito;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.ftp.ServidorFtp;

/**
 * Each test, setup included, fails after 180 seconds.
 */
@Timeout(180)
class JanelaPrincipalAvancadaTest {

	private JanelaPrincipalAvancada janela;

	@BeforeEach
	void entrar() throws Exception {
		BancoTeste.iniciar();
		BancoTeste.noEdt(() -> {
			new JanelaLogin().setVisible(true);
			return null;
		});
		// the admin's Cargo loses "Caixa" before the login
		try (Session s = HibernateUtilLocal.getSessionFactory().openSession()) {
			// The update runs after the login window is up and before its button is clicked, so
			// the login reads every Cargo already without Caixa.
			s.getTransaction().begin();
			s.createQuery("UPDATE Cargo SET caixa = :p").setParameter("p", Permissao.SEM_ACESSO).executeUpdate();
			s.getTransaction().commit();
		}
		JanelaLogin login = BancoTeste.esperarJanela(JanelaLogin.class);
		SwingUtilities.invokeAndWait(() -> {
			// JPasswordField extends JTextField, so the password field is filtered out to reach
			// the login field.
			BancoTeste.componentes(login.getContentPane(), JTextField.class).stream()
					.filter(c -> !(c instanceof JPasswordField)).findFirst().get().setText("admin");
			BancoTeste.componentes(login.getContentPane(), JPasswordField.class).get(0).setText("admin");
		});
		// invokeLater leaves the test thread free to wait for the windows the click opens.
		SwingUtilities.invokeLater(BancoTeste.componentes(login.getContentPane(), JButton.class).get(0)::doClick);
		// the free plan shows the partner alert at every start
		AlertaAquion aquion = BancoTeste.esperarJanela(AlertaAquion.class);
		SwingUtilities.invokeAndWait(aquion::dispose);
		janela = BancoTeste.esperarJanela(JanelaPrincipalAvancada.class);
	}

	@AfterEach
	void fechar() throws Exception {
		// Sales left open are closed one by one until the counter reaches zero, so a sale opened
		// by one test does not carry into the next.
		while (VerificaVendaAberta.getVendaDetalhada() > 0) {
			VerificaVendaAberta.fechandoVenda();
		}
		BancoTeste.fecharJanelas();
	}

	@Test
	void loginAbreAJanelaComAArvoreQueOCargoPermite() throws Exception {
		assertEquals("admin", Logado.getUsuario().getLogin());
		assertEquals("EMPRESA", Logado.getEmpresa().getRazaoSocial());
		assertEquals("Menu principal - Velejar Software", janela.getTitle());
		SwingUtilities.invokeAndWait(() -> {
			assertNotNull(no("Clientes"));
			assertNotNull(no("Caixa mobile"));
			// Caixa is missing because of the update in entrar; no returns null for a node that is
			// not in the tree.
			assertEquals(null, no("Caixa"));
		});
	}

	@Test
	void noAbreSuaAbaUmaVezESelecionaNoSegundoClique() throws Exception {
		JTabbedPane abas = BancoTeste.componentes(janela.getContentPane(), JTabbedPane.class).get(0);
		clicar("Clientes");
		// Selecting Inicio between the clicks makes the second click reselect the existing
		// Clientes tab rather than find it still selected.
		SwingUtilities.invokeAndWait(() -> abas.setSelectedIndex(abas.indexOfTab("Inicio")));
		clicar("Clientes");
		SwingUtilities.invokeAndWait(() -> {
			int abasClientes = 0;
			for (int i = 0; i < abas.getTabCount(); i++) {
				abasClientes += abas.getTitleAt(i).equals("Clientes") ? 1 : 0;
			}
			assertEquals(1, abasClientes);
			assertEquals("Clientes", abas.getTitleAt(abas.getSelectedIndex()));
		});
	}

	@Test
	void telaTravadaMostraOAlertaDoPlanoGratuito() throws Exception {
		JTabbedPane abas = BancoTeste.componentes(janela.getContentPane(), JTabbedPane.class).get(0);
		int antes = BancoTeste.noEdt(abas::getTabCount);
		// The click goes through invokeLater because it raises the AlertaGratuito that the test
		// has to find and close.
		SwingUtilities.invokeLater(() -> clicarNoEdt("Formas de pagamento"));
		AlertaGratuito alerta = BancoTeste.esperarJanela(AlertaGratuito.class);
		SwingUtilities.invokeAndWait(alerta::dispose);
		assertEquals(antes, (int) BancoTeste.noEdt(abas::getTabCount));

		// Only the logged-in Empresa object is changed and nothing is saved; with the limit off,
		// the same click opens the tab.
		Logado.getEmpresa().setLimitado(false);
		clicar("Formas de pagamento");
		assertTrue(BancoTeste.noEdt(() -> abas.indexOfTab("Formas de pagamento")) >= 0);
	}

	@Test
	void fecharComVendaAbertaERecusado() throws Exception {
		// The venda action of the root pane opens a JanelaVenda, which the main window then treats
		// as an open sale.
		SwingUtilities.invokeAndWait(() -> janela.getRootPane().getActionMap().get("venda").actionPerformed(null));
		BancoTeste.esperarJanela(JanelaVenda.class);
		// WINDOW_CLOSING is dispatched the way the close button would; the window answers with a
		// warning and stays displayable.
		SwingUtilities.invokeLater(() -> janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING)));
		AlertaAtencao alerta = BancoTeste.esperarJanela(AlertaAtencao.class);
		assertTrue(alerta.getTpMensagem().getText().contains("não pode ser fechado"));
		SwingUtilities.invokeAndWait(alerta::dispose);
		assertTrue(janela.isDisplayable());
	}

	@Test
	void backupEmNuvemVaiAoFtpERecusaTamanhoForaDoPadrao(@TempDir Path raiz) throws Exception {
		// The stub server starts on port 0 and the port it reports goes into the ftp.host setting.
		ServidorFtp ftp = ServidorFtp.iniciar(0, raiz.toFile());
		CenarioServicos.configurar(Map.of("ftp.host", "localhost:" + ftp.getPorta()));
		Logado.getEmpresa().setCnpj(CenarioServicos.CNPJ);
		File pasta = new File("/opt/GalriVik/bd/backup");
		pasta.mkdirs();
		// backups already in the folder are set aside: the size rule compares with them
		File guardados = Files.createTempDirectory("backups").toFile();
		// Backups already in the fixed folder are moved aside and put back in the finally, so the
		// size rule sees only the files this test writes.
		for (File f : pasta.listFiles()) {
			f.renameTo(new File(guardados, f.getName()));
		}
		try {
			// Two earlier backups of 100 and 110 bytes give the size rule something to compare
			// with; the new dump falls outside it, raising an error and then a warning.
			Files.write(new File(pasta, "anterior1.sql").toPath(), new byte[100]);
			Files.write(new File(pasta, "anterior2.sql").toPath(), new byte[110]);
			clicarRotulo("Salvar BackUp na nuvem");
			assertTrue(CenarioServicos.fecharAlerta(AlertaErro.class).contains("fora do padrão esperado"));
			assertTrue(CenarioServicos.fecharAlerta(AlertaAtencao.class).startsWith("Erro ao realizar backup em nuvem"));
			limparBackups(pasta);
			// a single earlier backup gives no deviation to compare with
			Files.write(new File(pasta, "anterior.sql").toPath(), new byte[100]);

			clicarRotulo("Salvar BackUp na nuvem");
			assertEquals("BACKUP EM NUVEM CONCLUIDO COM SUCESSO!!!", CenarioServicos.fecharAlerta(AlertaConfirmacao.class));
			// After the successful run exactly one file lies in the upload folder under the FTP
			// root, and it holds a SQL dump of the database.
			File[] enviados = raiz.resolve("12345678000190").toFile().listFiles();
			assertEquals(1, enviados.length);
			assertTrue(Files.readString(enviados[0].toPath()).contains("CREATE TABLE `empresa`"));
		} finally {
			// Cleanup restores the folder, stops the server and clears the service settings even
			// when an assertion fails.
			limparBackups(pasta);
			for (File f : guardados.listFiles()) {
				f.renameTo(new File(pasta, f.getName()));
			}
			ftp.parar();
			CenarioServicos.configurar(Map.of());
		}
	}

	private void limparBackups(File pasta) {
		for (File f : pasta.listFiles()) {
			f.delete();
		}
	}

	private void clicarRotulo(String dica) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (JLabel rotulo : BancoTeste.componentes(janela.getContentPane(), JLabel.class)) {
				if (dica.equals(rotulo.getToolTipText())) {
					// The click is handed straight to each mouse listener of the label whose
					// tooltip matches, without going through the event queue.
					MouseEvent clique = new MouseEvent(rotulo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
					for (MouseListener l : rotulo.getMouseListeners()) {
						l.mouseClicked(clique);
					}
				}
			}
		});
	}

	private DefaultMutableTreeNode no(String texto) {
		return BancoTeste.noArvore(janela.getContentPane(), texto);
	}

	private void clicar(String texto) throws Exception {
		SwingUtilities.invokeAndWait(() -> clicarNoEdt(texto));
	}

	/**
	 * Must run on the EDT; clicar wraps it in invokeAndWait, while callers expecting a dialog wrap
	 * it in invokeLater.
	 */
	private void clicarNoEdt(String texto) {
		BancoTeste.clicarNoArvore(janela.getContentPane(), texto);
	}
}
