/*
 * Emits NFC-e notes from sales through the emission window, with NfeTeste prepared once for the
 * class and closed after it. The tests run in @Order because the second one reads the second
 * stored note and needs the first note to have taken number 1. It resets the homologation counter
 * to 0 and expects the emission to recover from the SEFAZ duplicate rejection. The emitir helper
 * ticks the "Só gerar" box, clicks "Emitir NFC-e" on the event thread, and then waits, collecting
 * the alerts it closes, until the emission thread is gone.
 */
package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.nfe.NfeTeste;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.security.Logado;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/** Venda que vira NFC-e autorizada, com QR Code, pela janela de emissão. */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
@TestMethodOrder(OrderAnnotation.class)
class JanelaEmissaoNfceTest {

	@BeforeAll
	static void preparar() throws Exception {
		NfeTeste.preparar();
	}

	@AfterAll
	static void encerrar() throws Exception {
		NfeTeste.encerrar();
	}

	@Test
	@Order(1)
	void vendaViraNfceAutorizadaComQrCode() throws Exception {
		emitir(NfeTeste.venda(3));
		NfeCabecalho nfce = NfeTeste.notas().get(0);
		assertTrue(nfce.getAutorizada(), nfce.getStatusRetorno());
		// 65 is the NFC-e model code. The access key check below expects the same two digits at
		// offsets 20–21, where the access key layout places the model.
		assertEquals("65", nfce.getTipoDanfNfe().getCodigo());
		String xml = new String(nfce.getXml(), StandardCharsets.UTF_8);
		// The QR code in the signed XML is expected to carry the access key after "p=", followed
		// by a pipe.
		assertTrue(xml.contains("<qrCode>") && xml.contains("p=" + nfce.getChaveAcessoNfe() + "|"), xml);
		assertTrue(nfce.getChaveAcessoNfe().substring(20, 22).equals("65"));
		assertTrue(new File(Imprimir.getPastaDocumentos(), nfce.getChaveAcessoNfe() + "-DANF.pdf").isFile());
		// The stored counter holds the last number used, so it is 1 after the first note.
		assertEquals(1, new ConfiguracoesPadroesNfes().porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId())
				.getNumeroNotaNfceHomologacao());
	}

	/** O contador voltou, e a SEFAZ recusa o número já usado (539): a nota sai de novo com o seguinte. */
	@Test
	@Order(2)
	void numeroJaUsadoNaSefazSaiComOSeguinte() throws Exception {
		ConfiguracoesPadroesNfes configuracoes = new ConfiguracoesPadroesNfes();
		NfeConfiguracaoPadrao config = configuracoes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		// Setting the counter back to 0 makes the next emission try number 1 again, which SEFAZ
		// already authorized.
		config.setNumeroNotaNfceHomologacao(0);
		configuracoes.guardarSilencioso(config);
		List<String> alertas = emitir(NfeTeste.venda(1));
		NfeCabecalho nfce = NfeTeste.notas().get(1);
		assertTrue(nfce.getAutorizada(), nfce.getStatusRetorno() + " " + alertas);
		// After the 539 rejection of number 1, the note is expected to go out as number 2, and the
		// counter to be saved as 2.
		assertEquals(2, nfce.getNumeroNota());
		assertTrue(alertas.stream().anyMatch(a -> a.contains("duplicidade (erro 539)")), alertas.toString());
		assertEquals(2, configuracoes.porId(config.getId()).getNumeroNotaNfceHomologacao());
	}

	/** Emite pela janela, só gerando o DANFE, e devolve os alertas fechados no caminho. */
	private static List<String> emitir(VendaCabecalho venda) throws Exception {
		JanelaEmissaoNfce janela = new JanelaEmissaoNfce(venda);
		BancoTeste.noEdt(() -> {
			janela.setVisible(true);
			BancoTeste.componentes(janela.getContentPane(), JCheckBox.class).stream()
					.filter(c -> c.getText().startsWith("Só gerar")).findFirst().get().setSelected(true);
			BancoTeste.componentes(janela.getContentPane(), JButton.class).stream()
					.filter(b -> "Emitir NFC-e".equals(b.getText())).findFirst().get().doClick();
			return null;
		});
		// The emission counts as finished once no live thread is named emissao-nfce, with a limit
		// of 90.
		return NfeTeste.esperarFechandoAlertas(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "emissao-nfce".equals(t.getName())), 90);
	}
}
