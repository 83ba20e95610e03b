/*
 * Drives the Sicoob charge registration window end to end against a Sicoob server object that is
 * created for each test, with its HTTPS certificate trusted JVM-wide during setup and that trust
 * undone in teardown. The test saves credentials that point at a certificate file and sees the
 * first save fail. It then overwrites that same file with a certificate generated for the name the
 * server was built with, and saves again. It then compares the stored CobrancaSicoob with the
 * boleto the server recorded, waits for the downloaded PDF, and checks the save button and F2.
 */
package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.cobranca.sicoob.CobrancaSicoob;
import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.view.panel.PanelCobrancaSicoob;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.BuscaCliente;
import br.com.galrivik.viewDialog.BuscaCredenciaisCobrancaSicoob;

import com.toedter.calendar.JDateChooser;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.sicoob.Sicoob;

/**
 * Each test, including all of its polling loops, fails after 120 seconds.
 */
@Timeout(120)
class JanelaCadastroCobrancaSicoobTest {

	/**
	 * Created fresh in each setup and stopped in teardown; the test reads its URL, certificate
	 * file and recorded boletos.
	 */
	private Sicoob sicoob;
	/**
	 * The JVM-wide default HTTPS socket factory as it was before setup replaced it; teardown puts
	 * it back, or later tests in the same JVM would keep trusting only the test certificate.
	 */
	private SSLSocketFactory fabricaPadrao;

	@BeforeEach
	void entrar() throws Exception {
		CenarioServicos.entrar();
		sicoob = new Sicoob(0, "galrivik");
		// The PDF link assertion later expects links to start with this same server URL.
		CenarioServicos.configurar(Map.of("sicoob.url", sicoob.getUrl()));
		// These are standard JSSE properties that name the server's PKCS12 file as the trust
		// store; teardown clears both.
		System.setProperty("javax.net.ssl.trustStore", sicoob.getArquivoCertificado().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", Sicoob.SENHA);
		// The same PKCS12 file is loaded by hand so a TLS context can be built from it directly.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(sicoob.getArquivoCertificado())) {
			ks.load(in, Sicoob.SENHA.toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		// This must be read before the next line replaces it, or teardown would restore the test
		// factory instead of the original.
		fabricaPadrao = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	@AfterEach
	void sair() throws Exception {
		// Restored before the server stops, so no later HTTPS call uses the test-only trust.
		HttpsURLConnection.setDefaultSSLSocketFactory(fabricaPadrao);
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		sicoob.parar();
		CenarioServicos.sair();
	}

	@Test
	void boletoRecusadoPeloTokenDepoisRegistradoComNumeroBarrasEPdf() throws Exception {
		// The certificate is generated for a name other than the server's, with the same secret
		// the credentials carry. Because only its path is stored, overwriting the file later
		// changes what the next save reads without editing the saved credentials.
		File certificado = Sicoob.gerarCertificado("outro", "segredo");
		CredenciaisCobrancaSicoob cred = new CredenciaisCobrancaSicoob();
		cred.setNome("Sicoob");
		cred.setCertificate(certificado.getPath());
		cred.setClientSecret("segredo");
		cred.setNumeroConvenio(123);
		cred.setNumeroCarteira(1);
		cred.setVariacaoCarteira(19);
		cred.setEmpresa(Logado.getEmpresa());
		// It is persisted so that the credentials search dialog has a row to pick.
		ListasTeste.salvar(cred);
		cliente();
		PanelCobrancaSicoob panel = BancoTeste.noEdt(PanelCobrancaSicoob::new);
		SwingUtilities.invokeAndWait(() -> ListasTeste.botao(panel, "Nova cobrança").doClick());
		JanelaCadastroCobrancaSicoob janela = ListasTeste.esperar(JanelaCadastroCobrancaSicoob.class);
		// escolher selects row 0, so this relies on the client and credentials saved above being
		// the first row of each search table.
		escolher(janela, "Cliente...", BuscaCliente.class);
		escolher(janela, "Credenciais...", BuscaCredenciaisCobrancaSicoob.class);
		SwingUtilities.invokeAndWait(() -> {
			// Fields are taken by position in the content pane: index 0 gets the description and
			// index 3 the amount. "150,25" uses a decimal comma and is expected to reach the
			// server as valor 15025.
			List<JTextField> campos = BancoTeste.componentes(janela.getContentPane(), JTextField.class);
			campos.get(0).setText("Mensalidade");
			campos.get(3).setText("150,25");
			BancoTeste.componentes(janela.getContentPane(), JDateChooser.class).get(0).setDate(ListasTeste.dias(10));
		});

		// The first attempt must show an error alert and persist nothing, so a failed registration
		// leaves no CobrancaSicoob row.
		salvar(janela);
		assertTrue(CenarioServicos.fecharAlerta(AlertaErro.class).startsWith("Erro ao gerar boleto no Sicoob"));
		assertTrue(Persistencia.lista(CobrancaSicoob.class, "FROM CobrancaSicoob").isEmpty());

		// The file is replaced with a certificate for "galrivik", the name the server was
		// constructed with.
		Files.copy(Sicoob.gerarCertificado("galrivik", "segredo").toPath(), certificado.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// This is taken one second before the save, so a PDF whose modification time the file
		// system rounds down still passes the lastModified >= inicio filter.
		long inicio = System.currentTimeMillis() - 1000;
		salvar(janela);
		List<CobrancaSicoob> cobrancas = List.of();
		// The row appears asynchronously. The loop polls 100 times at 100 ms, about 10 s, and
		// cobrancas.get(0) throws if it is still empty.
		for (int i = 0; i < 100 && cobrancas.isEmpty(); i++) {
			Thread.sleep(100);
			cobrancas = Persistencia.lista(CobrancaSicoob.class, "FROM CobrancaSicoob");
		}
		CobrancaSicoob c = cobrancas.get(0);
		JSONObject boleto = sicoob.getBoleto(c.getChargeId());
		assertEquals(15025, boleto.getLong("valor"));
		// This is the client's CPF "123.456.789-09" with its punctuation stripped.
		assertEquals("12345678909", boleto.getJSONObject("sacado").getString("cpfCnpj"));
		assertEquals(boleto.getJSONObject("dados").getString("codigoBarras"), c.getCodigoBarras());
		assertEquals(sicoob.getUrl() + "/boletos/v1/boletos/" + c.getChargeId() + "/pdf", c.getLinkPdf());
		assertEquals("Mensalidade", c.getDescricaoCobranca());
		File pdf = null;
		// The loop polls for up to about 5 s and keeps the newest non-empty boleto_sicoob_ file
		// written since inicio. If none appears, pdf stays null and the read below throws.
		for (int i = 0; i < 50 && pdf == null; i++) {
			Thread.sleep(100);
			File[] arquivos = new File(System.getProperty("java.io.tmpdir"))
					.listFiles(f -> f.getName().startsWith("boleto_sicoob_") && f.lastModified() >= inicio && f.length() > 0);
			pdf = arquivos.length == 0 ? null : List.of(arquivos).stream().max(Comparator.comparing(File::lastModified)).get();
		}
		assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
		// After a successful registration the same charge cannot be saved again.
		assertFalse(ListasTeste.botao(janela, "Salvar").isEnabled());
		// F2 começa uma cobrança nova, que se pode salvar.
		SwingUtilities.invokeAndWait(() -> janela.getRootPane().getActionMap().get("f2").actionPerformed(null));
		assertTrue(ListasTeste.botao(janela, "Salvar").isEnabled());
		SwingUtilities.invokeAndWait(janela::dispose);
		// The panel's table is expected to list exactly the one registered charge.
		assertEquals(1, ListasTeste.linhas(BancoTeste.componentes(panel, JTable.class).get(0)));
	}

	/**
	 * Saves an active individual client with address, city and state under the logged-in company.
	 * Its CPF is what the test expects as the boleto's sacado cpfCnpj.
	 */
	private static void cliente() {
		Estado estado = new Estado();
		estado.setUf_estado("SC");
		Cidade cidade = new Cidade();
		cidade.setNome_cidade("Joinville");
		Cliente cliente = new Cliente();
		cliente.setRazaoSocial("Maria Pagadora");
		cliente.setTipoPessoa(TipoPassoa.FISICA);
		cliente.setCpf("123.456.789-09");
		cliente.setEndereco("Rua A");
		cliente.setEnderecoNumero("10");
		cliente.setBairro("Centro");
		cliente.setCep("89200-000");
		// ListasTeste.salvar returns the saved entity, which is linked straight into the client.
		cliente.setCidadeId(ListasTeste.salvar(cidade));
		cliente.setEstado(ListasTeste.salvar(estado));
		cliente.setAtivo(true);
		cliente.setEmpresa(Logado.getEmpresa());
		ListasTeste.salvar(cliente);
	}

	/** Opens the search dialog with the button and selects its first row. */
	private static void escolher(JanelaCadastroCobrancaSicoob janela, String botao, Class<? extends JDialog> tipo)
			throws Exception {
		// The click is queued with invokeLater so the test thread goes on to wait for the dialog,
		// instead of waiting for the click handler to return.
		SwingUtilities.invokeLater(() -> ListasTeste.botao(janela, botao).doClick());
		JDialog busca = ListasTeste.esperar(tipo);
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 is selected before Selecionar is clicked; the click without a selection would
			// have nothing to return.
			BancoTeste.componentes(busca, JTable.class).get(0).setRowSelectionInterval(0, 0);
			ListasTeste.botao(busca, "Selecionar").doClick();
		});
	}

	/**
	 * Same pattern as escolher: the click is queued, the confirmation dialog is awaited, and it is
	 * answered "Sim" on the event thread.
	 */
	private static void salvar(JanelaCadastroCobrancaSicoob janela) throws Exception {
		SwingUtilities.invokeLater(() -> ListasTeste.botao(janela, "Salvar").doClick());
		AlertaPergunta pergunta = ListasTeste.esperar(AlertaPergunta.class);
		SwingUtilities.invokeAndWait(() -> ListasTeste.botao(pergunta, "Sim").doClick());
	}
}
