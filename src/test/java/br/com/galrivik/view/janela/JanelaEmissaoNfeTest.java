package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.nfe.NfeTeste;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Venda que vira NF-e autorizada pela janela de emissão, e o número repetido recusado. */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class JanelaEmissaoNfeTest {

	@BeforeAll
	static void preparar() throws Exception {
		NfeTeste.preparar();
	}

	@AfterAll
	static void encerrar() throws Exception {
		NfeTeste.encerrar();
	}

	@Test
	void vendaViraNfeAutorizadaENumeroRepetidoERecusado() throws Exception {
		NfeTeste.emitirNfe(NfeTeste.venda(2));
		NfeCabecalho nfe = NfeTeste.notas().get(0);
		assertEquals(1, nfe.getNumeroNota());
		assertTrue(nfe.getChaveAcessoNfe().matches("35\\d{4}" + NfeTeste.CNPJ + "55001000000001\\d{10}"));
		assertTrue(nfe.getProtocoloNfe().matches("\\d{15}"));
		assertTrue(new String(nfe.getXml(), StandardCharsets.UTF_8).contains("<cStat>100</cStat>"));
		assertTrue(new File("/opt/SistemaGestao/documentos/" + nfe.getChaveAcessoNfe() + "-DANF.pdf").isFile());
		ConfiguracoesPadroesNfes configs = new ConfiguracoesPadroesNfes();
		assertEquals(1, configs.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId()).getNumeroNotaNfeHomologacao());
		assertEquals(98.0, Persistencia.porId(Produto.class, NfeTeste.produto.getId()).getEstoqueFiscalTotal(), 0.001);

		// O contador volta a 0: a próxima nota sai de novo com o número 1, que a SEFAZ já autorizou.
		var config = configs.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		config.setNumeroNotaNfeHomologacao(0);
		configs.guardarSilencioso(config);
		List<String> alertas = NfeTeste.emitirNfe(NfeTeste.venda(1));
		NfeCabecalho recusada = NfeTeste.notas().get(1);
		assertFalse(recusada.getAutorizada());
		assertTrue(recusada.getStatusRetorno().startsWith("Status: 539"), recusada.getStatusRetorno());
		assertTrue(alertas.stream().anyMatch(m -> m.startsWith("Status: 539")), alertas.toString());
		assertEquals(0, configs.porId(config.getId()).getNumeroNotaNfeHomologacao());
	}

	@Test
	void visualizarMostraAPreviaSemErro() throws Exception {
		JanelaEmissaoNfe janela = new JanelaEmissaoNfe(NfeTeste.venda(1), true);
		BancoTeste.noEdt(() -> {
			janela.setVisible(true);
			BancoTeste.componentes(janela.getContentPane(), JButton.class).stream()
					.filter(b -> "Visualizar".equals(b.getText())).findFirst().get().doClick();
			return null;
		});
		List<String> alertas = NfeTeste.esperarFechandoAlertas(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "emissao-nfe".equals(t.getName())), 90);
		assertTrue(alertas.isEmpty(), alertas.toString());
		assertTrue(BancoTeste.esperarJanela(JasperViewer.class).isShowing());
	}

}
