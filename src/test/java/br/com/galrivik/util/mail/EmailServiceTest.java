package br.com.galrivik.util.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.model.HistoricoEnvioEmail;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.util.CenarioServicos;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.email.ServidorEmail;

@Timeout(120)
class EmailServiceTest {

	@TempDir
	static Path pasta;
	static ServidorEmail relay;

	@BeforeAll
	static void iniciar() throws Exception {
		CenarioServicos.entrar();
		// Port 0 lets the relay pick any free port. The URL can only be configured after start,
		// from getPorta.
		relay = ServidorEmail.iniciar(0, pasta.resolve("relay").toFile());
		CenarioServicos.configurar(Map.of("email.url", "http://localhost:" + relay.getPorta()));
	}

	@AfterAll
	static void parar() throws Exception {
		relay.parar();
		CenarioServicos.sair();
	}

	@Test
	void nfeChegaAoRelayComOsAnexosEFicaNoHistorico() throws Exception {
		Path xml = Files.writeString(pasta.resolve("NFe123-nfe.xml"), "<nfeProc>ção</nfeProc>");
		Path danfe = Files.write(pasta.resolve("danfe.pdf"), new byte[] { 0, 1, 2, (byte) 255 });
		new EmailService().enviarEmailMultiplosAnexos("Cliênte@Exemplo.com", "Nf-e EMPRESA", "E-mail automático", List.of(xml, danfe));

		File mensagem = ultimaMensagem();
		String texto = Files.readString(mensagem.toPath().resolve("mensagem.txt"));
		assertTrue(texto.contains("emailTo: Cliênte@Exemplo.com"), texto);
		assertTrue(texto.contains("subject: Nf-e EMPRESA"), texto);
		assertEquals("<nfeProc>ção</nfeProc>", Files.readString(mensagem.toPath().resolve("NFe123-nfe.xml")));
		assertArrayEquals(Files.readAllBytes(danfe), Files.readAllBytes(mensagem.toPath().resolve("danfe.pdf")));
		// The relay keeps the address as typed. The history assertion expects it in lowercase and
		// without the accent.
		assertTrue(historico().contains("cliente@exemplo.com"));

		new EmailService().enviarEmailComAnexo("contador@exemplo.com", "Nf-e", "xml", xml);
		assertTrue(new File(ultimaMensagem(), "NFe123-nfe.xml").isFile());
		assertTrue(historico().contains("contador@exemplo.com"));
	}

	@Test
	void relayQueRecusaDaErroESemHistorico() throws Exception {
		Path xml = Files.writeString(pasta.resolve("recusado.xml"), "<nfe/>");
		relay.setStatusResposta(500);
		try {
			IOException erro = assertThrows(IOException.class, () -> new EmailService()
					.enviarEmailMultiplosAnexos("recusado@exemplo.com", "Nf-e", "xml", List.of(xml)));
			assertTrue(erro.getMessage().startsWith("Falha no envio do e-mail: 500"), erro.getMessage());
		} finally {
			// Restored in finally so a failed assertion does not leave the shared relay refusing
			// every later send.
			relay.setStatusResposta(201);
		}
		assertTrue(!historico().contains("recusado@exemplo.com"));
	}

	/**
	 * Message folders are named by integers and the largest wins. A name compare would put "10"
	 * before "9". A non-numeric entry throws NumberFormatException.
	 */
	private static File ultimaMensagem() {
		File[] mensagens = pasta.resolve("relay").toFile().listFiles();
		File ultima = mensagens[0];
		for (File m : mensagens) {
			if (Integer.parseInt(m.getName()) > Integer.parseInt(ultima.getName())) {
				ultima = m;
			}
		}
		return ultima;
	}

	private static List<String> historico() {
		return Persistencia.lista(HistoricoEnvioEmail.class, "FROM HistoricoEnvioEmail").stream()
				.map(HistoricoEnvioEmail::getDestinatario).toList();
	}
}
