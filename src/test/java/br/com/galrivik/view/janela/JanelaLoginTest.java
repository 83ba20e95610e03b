/*
 * Checks that the login window refuses a wrong password and an empty user name. Each refusal shows
 * an AlertaAtencao with its own message and leaves the window open with no user logged in. The
 * database starts once, each test clears Logado and opens a fresh window on the event thread, and
 * all windows are closed afterwards.
 */
package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaAtencao;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class JanelaLoginTest {

	private JanelaLogin login;

	@BeforeAll
	static void banco() throws Exception {
		BancoTeste.iniciar();
	}

	@BeforeEach
	void abrir() throws Exception {
		// Clearing both fields first lets the final assertNull prove that failed attempts set no
		// user.
		Logado.setUsuario(null);
		Logado.setEmpresa(null);
		login = BancoTeste.noEdt(() -> {
			JanelaLogin j = new JanelaLogin();
			j.setVisible(true);
			return j;
		});
	}

	@AfterEach
	void fechar() throws Exception {
		BancoTeste.fecharJanelas();
	}

	@Test
	void senhaErradaOuCampoVazioSaoRecusados() throws Exception {
		entrar("admin", "errada");
		AlertaAtencao alerta = BancoTeste.esperarJanela(AlertaAtencao.class);
		assertEquals("Usuário ou senha inválidos!", alerta.getTpMensagem().getText());
		SwingUtilities.invokeAndWait(alerta::dispose);

		entrar("", "admin");
		alerta = BancoTeste.esperarJanela(AlertaAtencao.class);
		assertEquals("Informe o usuário e a senha!", alerta.getTpMensagem().getText());
		SwingUtilities.invokeAndWait(alerta::dispose);
		// After both refusals the window must still be displayable, that is, not disposed.
		assertTrue(login.isDisplayable());
		assertNull(Logado.getUsuario());
	}

	private void entrar(String usuario, String senha) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// JPasswordField extends JTextField, so the password field is filtered out to reach
			// the user-name field.
			BancoTeste.componentes(login.getContentPane(), JTextField.class).stream()
					.filter(c -> !(c instanceof JPasswordField)).findFirst().get().setText(usuario);
			BancoTeste.componentes(login.getContentPane(), JPasswordField.class).get(0).setText(senha);
		});
		// The first JButton in the content pane is taken to be the login button.
		JButton entrar = BancoTeste.componentes(login.getContentPane(), JButton.class).get(0);
		// The click is queued so the test thread is free to wait for the alert it raises.
		SwingUtilities.invokeLater(entrar::doClick);
	}
}
