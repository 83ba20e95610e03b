/*
 * Exercises the four credentials panels through crud. crud fills the panel's extra fields, saves a
 * record named A, selects it and renames it to B, then deletes it with confirmation, checking the
 * stored list after each step. Each test then adds its own checks. These cover the certificate
 * bytes stored with sandbox on, a save refused without a name, a non-integer carteira refused
 * before a valid save, and a PIX test charge whose QR window stays open until a local PIX service
 * marks it paid. preencher ticks every checkbox on each call, so checkbox options are saved as
 * true.
 */
package br.com.galrivik.view.panel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.cobranca.bradesco.CredenciaisCobrancaBradesco;
import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.repository.CredenciaisCobrancasBradesco;
import br.com.galrivik.repository.CredenciaisCobrancasEfi;
import br.com.galrivik.repository.CredenciaisCobrancasSicoob;
import br.com.galrivik.repository.CredenciaisPixs;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.view.espera.AguardePix;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.efi.Efi;

@Timeout(120)
class PanelCredenciaisCobrancaTest {

	@BeforeAll
	static void entrar() throws Exception {
		CenarioServicos.entrar();
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioServicos.sair();
	}

	@Test
	void credenciaisEfiComCertificado() throws Exception {
		// Three bytes are enough, since only the copy of the file's bytes into the credentials is
		// checked.
		File p12 = File.createTempFile("efi", ".p12");
		Files.write(p12.toPath(), new byte[] { 1, 2, 3 });
		crud(PanelCredenciaisCobrancaEfi::new, Map.of("Client ID", "cid", "Client Secret", "csec",
				"Certificado (.p12)", p12.getPath()), () -> new CredenciaisCobrancasEfi().filtrados(null));
		// A new panel opened after crud, so this save adds a fresh record, read back as item 0.
		preencherESalvar(BancoTeste.noEdt(PanelCredenciaisCobrancaEfi::new),
				Map.of("Nome", "Efi", "Client ID", "cid", "Certificado (.p12)", p12.getPath()));
		CredenciaisCobrancaEfi c = new CredenciaisCobrancasEfi().filtrados(null).get(0);
		assertEquals("cid", c.getClientId());
		// True because preencher ticked every checkbox.
		assertTrue(c.isSandbox());
		assertArrayEquals(new byte[] { 1, 2, 3 }, c.getCerticado());
	}

	@Test
	void credenciaisBradesco() throws Exception {
		// No extra fields, so the name alone lets crud save. The empty-name save next must be
		// refused with nothing stored.
		crud(PanelCredenciaisCobrancaBradesco::new, Map.of(), () -> new CredenciaisCobrancasBradesco().filtrados(null));
		PanelCredenciaisCobrancaBradesco panel = BancoTeste.noEdt(PanelCredenciaisCobrancaBradesco::new);
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Salvar").doClick());
		assertEquals("Informe o nome das credenciais.", CenarioServicos.fecharAlerta(AlertaAtencao.class));
		assertTrue(new CredenciaisCobrancasBradesco().filtrados(null).isEmpty());
	}

	@Test
	void credenciaisSicoobComConvenio() throws Exception {
		crud(PanelCredenciaisCobrancaSicoob::new, Map.of("Certificado (.p12/.pfx)", "/tmp/sicoob.p12",
				"Senha do certificado", "segredo", "Número do convênio", "1234"), () -> new CredenciaisCobrancasSicoob().filtrados(null));
		PanelCredenciaisCobrancaSicoob panel = BancoTeste.noEdt(PanelCredenciaisCobrancaSicoob::new);
		// Carteira "x" is not an integer, so the save is refused with the warning below.
		preencher(panel, Map.of("Nome", "Sicoob", "Certificado (.p12/.pfx)", "/tmp/s.p12", "Número da carteira", "x"));
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Salvar").doClick());
		assertEquals("O campo Número da carteira não é um número inteiro.", CenarioServicos.fecharAlerta(AlertaAtencao.class));
		// Same panel, so the name and certificate typed earlier stay. Only the numeric fields
		// change, and this save goes through.
		preencherESalvar(panel, Map.of("Número da carteira", "1", "Variação da carteira", "19", "Número do convênio", "77"));
		CredenciaisCobrancaSicoob c = new CredenciaisCobrancasSicoob().filtrados(null).get(0);
		assertEquals("/tmp/s.p12", c.getCertificate());
		assertEquals(77, c.getNumeroConvenio());
		assertEquals(19, c.getVariacaoCarteira());
	}

	@Test
	void credenciaisPixETesteDeCobrancaMostraQrCodeAtePagar() throws Exception {
		crud(PanelCredenciaisPix::new, Map.of("Chave PIX", "loja@pix.example"), () -> new CredenciaisPixs().filtrados(null));
		// Local PIX service object. Its URL is configured into the program below, and it is
		// stopped in finally.
		Efi efi = new Efi(0, "cid", "csec");
		try {
			// Points the program's PIX endpoint at the local service for this test.
			CenarioServicos.configurar(Map.of("efi.pix.url", efi.getUrl()));
			PanelCredenciaisPix panel = BancoTeste.noEdt(PanelCredenciaisPix::new);
			preencherESalvar(panel, Map.of("Nome", "Loja", "Client ID", "cid", "Client Secret", "csec", "Chave PIX",
					"loja@pix.example"));
			SwingUtilities.invokeAndWait(() -> {
				panel.table.setRowSelectionInterval(0, 0);
				// Selects the saved credentials and starts the 0.50 test charge in one
				// Swing-thread task.
				ListasTeste.botao(panel, "Testar PIX (R$ 0,50)").doClick();
			});
			AguardePix janela = ListasTeste.esperar(AguardePix.class);
			List<Pix> pixs = List.of();
			// Polls up to 100 × 100 ms, about ten seconds, for the Pix record the test charge
			// stores.
			for (int i = 0; i < 100 && pixs.isEmpty(); i++) {
				Thread.sleep(100);
				pixs = Persistencia.lista(Pix.class, "FROM Pix");
			}
			Pix pix = pixs.get(0);
			assertEquals(0.5, pix.getValor());
			assertEquals("ATIVA", efi.statusPix(pix.getTxId()));
			assertFalse(pix.isQuitado());
			// The QR code icon must be 250 pixels wide.
			assertEquals(250, BancoTeste.noEdt(() -> janela.getLblQrcode().getIcon().getIconWidth()));
			// After 3.5 s with the charge still unpaid, the waiting window must remain open.
			Thread.sleep(3500);
			assertTrue(janela.isShowing());
			efi.pagar(pix.getTxId());
			// Polls up to about ten seconds for the window to be disposed once the charge is paid.
			for (int i = 0; i < 100 && janela.isDisplayable(); i++) {
				Thread.sleep(100);
			}
			assertFalse(janela.isDisplayable());
		} finally {
			// Stops the local service even when an assertion fails.
			efi.parar();
		}
	}

	/** Adds a record named A through the panel, renames it to B, then deletes it. */
	private void crud(Supplier<PanelCobrancaBase> fabrica, Map<String, String> campos, Supplier<List<?>> lista)
			throws Exception {
		PanelCobrancaBase panel = BancoTeste.noEdt(fabrica);
		preencher(panel, campos);
		preencherESalvar(panel, Map.of("Nome", "A"));
		// The list's toString is expected to print each record by name, so "[A]" means exactly one
		// record named A.
		assertEquals("[A]", lista.get().toString());
		// Selecting the row loads it into the form. The next save must then edit it rather than
		// add a second record, as "[B]" shows.
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(0, 0));
		assertEquals("A", campo(panel, "Nome").getText());
		preencherESalvar(panel, Map.of("Nome", "B"));
		assertEquals("[B]", lista.get().toString());
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(0, 0));
		// invokeLater, because Excluir opens a modal question.
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Excluir").doClick());
		AlertaPergunta pergunta = ListasTeste.esperar(AlertaPergunta.class);
		SwingUtilities.invokeAndWait(() -> ListasTeste.botao(pergunta, "Sim").doClick());
		// Deletion may complete after the click, so this polls up to about five seconds for the
		// list to empty.
		for (int i = 0; i < 50 && !lista.get().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("[]", lista.get().toString());
		assertEquals(0, ListasTeste.linhas(panel.table));
	}

	private void preencherESalvar(PanelCobrancaBase panel, Map<String, String> campos) throws Exception {
		preencher(panel, campos);
		SwingUtilities.invokeAndWait(() -> ListasTeste.botao(panel, "Salvar").doClick());
	}

	private void preencher(PanelCobrancaBase panel, Map<String, String> campos) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			campos.forEach((nome, valor) -> campo(panel, nome).setText(valor));
			// Every checkbox is ticked on each call, whatever the map holds.
			BancoTeste.componentes(panel, JCheckBox.class).forEach(c -> c.setSelected(true));
		});
	}

	/**
	 * Finds the text field by component name. get() throws when no field has that name.
	 */
	private static JTextField campo(PanelCobrancaBase panel, String nome) {
		return BancoTeste.componentes(panel, JTextField.class).stream().filter(c -> nome.equals(c.getName())).findFirst()
				.get();
	}
}
