/*
 * Runs the user and accountant settings panels against the test database while logged in as admin.
 * Each test builds its panel on the EDT, then drives it through salvar, which fills named text
 * fields and clicks Salvar. It checks the resulting alerts, table rows and repository contents.
 * The steps build on each other: salvar only changes the fields named in its map, so earlier text
 * carries into later saves. The user test also toggles the block flag and signs in through entrar.
 */
package br.com.galrivik.view.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.view.janela.JanelaLogin;
import br.com.galrivik.view.janela.JanelaPrincipalAvancada;
import br.com.galrivik.viewDialog.AlertaAquion;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.awt.Container;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The class-level timeout applies to each test method separately.
 */
@Timeout(120)
class PanelConfiguracaoUsuarioContadorTest {

	@BeforeEach
	void entrar() throws Exception {
		// The admin login made here is what makes the first save's "admin" login a duplicate.
		BancoTeste.entrarComoAdmin();
	}

	@AfterEach
	void sair() throws Exception {
		BancoTeste.sair();
	}

	@Test
	void usuarioCadastradoNaAbaEntraPelaJanelaDeLoginMenosSeBloqueado() throws Exception {
		PanelConfiguracaoUsuario panel = BancoTeste.noEdt(PanelConfiguracaoUsuario::new);
		// The login "admin" already exists, so the save is refused with an alert and nothing is
		// stored.
		salvar(panel, Map.of("Nome", "Maria", "Login", "admin", "Senha", "s3nha"));
		assertEquals("O login admin já está em uso.", CenarioServicos.fecharAlerta(AlertaAtencao.class));
		// Nome still holds "Maria" from the previous call, and the empty password triggers the
		// required-fields alert.
		salvar(panel, Map.of("Login", "maria", "Senha", ""));
		assertEquals("Informe o nome, o login, a senha e o cargo do usuário.",
				CenarioServicos.fecharAlerta(AlertaAtencao.class));
		// This adds the password and a comma-decimal commission to the kept name and login; the
		// table later shows it as "2.5".
		salvar(panel, Map.of("Senha", "s3nha", "Comissão (%)", "2,5"));
		// Polls up to 50 × 100 ms = 5 s until admin and maria are both listed, since the table may
		// fill after the click returns.
		for (int i = 0; i < 50 && ListasTeste.linhas(panel.table) < 2; i++) {
			Thread.sleep(100);
		}
		int maria = ListasTeste.linha(panel.table, 2, "maria");
		assertEquals("2.5", String.valueOf(ListasTeste.valor(panel.table, maria, 5)));
		// only a salted hash is stored, and the form does not show it back
		assertFalse(new Usuarios().porLogin("maria").getSenha().contains("s3nha"));
		// Selecting the row loads it into the form, and the password field is expected to stay
		// empty.
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(maria, maria));
		assertEquals("", new String(BancoTeste.componentes(panel, JPasswordField.class).get(0).getPassword()));

		// Selection and click run in one EDT task, so the toggle applies to maria's row.
		SwingUtilities.invokeAndWait(() -> {
			panel.table.setRowSelectionInterval(maria, maria);
			ListasTeste.botao(panel, "Bloquear/Desbloquear").doClick();
		});
		entrar("maria", "s3nha");
		// A blocked user gets the same message as a wrong password.
		assertEquals("Usuário ou senha inválidos!", CenarioServicos.fecharAlerta(AlertaAtencao.class));
		// Closes the failed login window before the next attempt.
		BancoTeste.fecharJanelas();

		SwingUtilities.invokeAndWait(() -> {
			panel.table.setRowSelectionInterval(maria, maria);
			ListasTeste.botao(panel, "Bloquear/Desbloquear").doClick();
		});
		entrar("maria", "s3nha");
		// the free plan shows the partner alert at every start
		SwingUtilities.invokeAndWait(BancoTeste.esperarJanela(AlertaAquion.class)::dispose);
		BancoTeste.esperarJanela(JanelaPrincipalAvancada.class);
		// salvar fills only text fields, so the Administrador cargo comes from whatever the panel
		// had selected.
		assertEquals("Maria", Logado.getUsuario().getNome());
		assertEquals("Administrador", Logado.getUsuario().getCargo().getNome());
		assertEquals("EMPRESA", Logado.getEmpresa().getRazaoSocial());
	}

	@Test
	void contadorCadastradoNaAbaEOQueOPacoteMensalLe() throws Exception {
		PanelConfiguracaoContador panel = BancoTeste.noEdt(PanelConfiguracaoContador::new);
		// A CNPJ without an e-mail is refused, and the null check below confirms nothing was
		// saved.
		salvar(panel, Map.of("CNPJ", "11.222.333/0001-81"));
		assertEquals("Informe o e-mail do contador.", CenarioServicos.fecharAlerta(AlertaAtencao.class));
		assertNull(new Contadores().buscarPrimeiro());
		// The CNPJ typed in the previous call is still in its field, so this first accountant
		// stores it with both e-mails.
		salvar(panel, Map.of("E-mail", "contador@escritorio.example", "E-mail alternativo", "outro@escritorio.example"));
		// Clearing CNPJ and giving a CPF creates a second record, as the row count of 2 shows.
		salvar(panel, Map.of("CNPJ", "", "CPF", "123.456.789-09", "E-mail", "segundo@escritorio.example"));
		assertEquals(2, ListasTeste.linhas(panel.table));

		// Selecting row 0 loads that record, so the save changes only its e-mail and keeps its
		// CNPJ and alternative e-mail.
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(0, 0));
		salvar(panel, Map.of("E-mail", "novo@escritorio.example"));
		assertEquals("novo@escritorio.example", new Contadores().buscarPrimeiro().getEmail());
		assertEquals("11.222.333/0001-81", new Contadores().buscarPrimeiro().getCnpj());
		assertEquals("outro@escritorio.example", new Contadores().buscarPrimeiro().getEmailAlternativo());

		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(0, 0));
		// Clicked later because the confirmation AlertaPergunta is modal and would block
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Excluir").doClick());
		AlertaPergunta pergunta = ListasTeste.esperar(AlertaPergunta.class);
		SwingUtilities.invokeAndWait(() -> ListasTeste.botao(pergunta, "Sim").doClick());
		// Waits up to 5 s for the deleted row to leave the table; the CPF record is then the first
		// one left.
		for (int i = 0; i < 50 && ListasTeste.linhas(panel.table) > 1; i++) {
			Thread.sleep(100);
		}
		assertEquals("123.456.789-09", new Contadores().buscarPrimeiro().getCpf());
	}

	/** Fills the labelled fields and clicks Salvar (later, as a refusal opens a modal alert). */
	private static void salvar(PanelCobrancaBase panel, Map<String, String> campos) throws Exception {
		// Matches each key to a JTextField by component name; get() throws NoSuchElementException
		// if no field has that name.
		SwingUtilities.invokeAndWait(() -> campos.forEach((nome, valor) -> BancoTeste
				.componentes(panel, JTextField.class).stream().filter(c -> nome.equals(c.getName())).findFirst().get()
				.setText(valor)));
		// Queued rather than awaited, since a refusal opens a modal alert that would block
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Salvar").doClick());
		// The empty task runs after the click has been handled, or while its modal alert is
		// pumping events. Callers can then read the alert or the table.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static void entrar(String usuario, String senha) throws Exception {
		JanelaLogin login = BancoTeste.noEdt(() -> {
			JanelaLogin j = new JanelaLogin();
			j.setVisible(true);
			return j;
		});
		Container c = login.getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			// JPasswordField extends JTextField, so it is filtered out to find the user-name
			// field.
			BancoTeste.componentes(c, JTextField.class).stream().filter(t -> !(t instanceof JPasswordField)).findFirst()
					.get().setText(usuario);
			BancoTeste.componentes(c, JPasswordField.class).get(0).setText(senha);
		});
		// The login click is queued and not awaited; callers then wait for an alert or the main
		// window.
		SwingUtilities.invokeLater(BancoTeste.componentes(c, JButton.class).get(0)::doClick);
	}
}
