/*
 * Checks that the AI dialog sends the typed question to the server named by "ia.url" and shows its
 * reply, and that an unreachable URL yields an error message. One ServidorIa runs for the whole
 * class and is stopped afterwards, along with CenarioServicos.sair. perguntar opens a new dialog
 * each time, types, clicks "Perguntar" and polls until the text stops being "Pensando...".
 */
package br.com.galrivik.viewDialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.util.CenarioServicos;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.ia.ServidorIa;

@Timeout(120)
class AlertaInteligenciaArtificialTest {

	static ServidorIa ia;

	@BeforeAll
	static void iniciar() throws Exception {
		// The URL used below is built from getPorta(), not from the number passed here.
		ia = ServidorIa.iniciar(0);
	}

	@AfterAll
	static void parar() throws Exception {
		ia.parar();
		CenarioServicos.sair();
	}

	@Test
	void oniPerguntaERecebeAResposta() throws Exception {
		CenarioServicos.configurar(Map.of("ia.url", "http://localhost:" + ia.getPorta() + "/v1/chat/completions"));
		ia.setResposta("O NCM da água mineral é 22011000.");
		assertEquals("O NCM da água mineral é 22011000.", perguntar("Qual o NCM da água mineral?"));
		// The last question the server recorded must be the text typed in the dialog.
		assertEquals("Qual o NCM da água mineral?", ia.getPerguntas().get(ia.getPerguntas().size() - 1));

		// Nothing started by this test listens on port 1, so only the beginning of the error
		// message is checked.
		CenarioServicos.configurar(Map.of("ia.url", "http://localhost:1/v1/chat/completions"));
		assertTrue(perguntar("Está aí?").startsWith("Não consegui falar com o serviço de inteligência artificial"));
	}

	private String perguntar(String pergunta) throws Exception {
		AlertaInteligenciaArtificial oni = BancoTeste.noEdt(() -> {
			AlertaInteligenciaArtificial a = new AlertaInteligenciaArtificial();
			a.setTpMensagem("Eu sou o Oni. Como posso ajudar você hoje?");
			a.setVisible(true);
			return a;
		});
		SwingUtilities.invokeAndWait(() -> {
			BancoTeste.componentes(oni.getContentPane(), JTextField.class).get(0).setText(pergunta);
			BancoTeste.componentes(oni.getContentPane(), JButton.class).stream()
					.filter(b -> b.getText().equals("Perguntar")).findFirst().get().doClick();
		});
		String texto = "Pensando...";
		// The message is polled every 100 ms for up to 10 s; if it still reads "Pensando..." at
		// the end, that text is returned and the caller's assertion fails.
		for (int i = 0; i < 100 && texto.equals("Pensando..."); i++) {
			Thread.sleep(100);
			texto = BancoTeste.noEdt(() -> oni.getTpMensagem().getText());
		}
		SwingUtilities.invokeAndWait(oni::dispose);
		return texto;
	}
}
