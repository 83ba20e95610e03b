/*
 * Emits NF-e notes from sales through the emission window, using NfeTeste prepared once for the
 * class. The tests carry @Order because each one reads the counter or the notes that the earlier
 * one left. The first checks an authorized note and a rejected repeat of number 1. The second
 * finishes an installment sale with ControleVenda and emits it with transport and duplicates.
 * Under OrderAnnotation the unannotated preview test runs after both ordered ones. Emission runs
 * on a thread named emissao-nfe, which the tests wait out while closing alerts.
 */
package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.Transportadora;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.nfe.NfeTeste;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/** Venda que vira NF-e autorizada pela janela de emissão, e o número repetido recusado. */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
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
	@Order(1)
	void vendaViraNfeAutorizadaENumeroRepetidoERecusado() throws Exception {
		NfeTeste.emitirNfe(NfeTeste.venda(2));
		NfeCabecalho nfe = NfeTeste.notas().get(0);
		assertEquals(1, nfe.getNumeroNota());
		// The access key is checked as UF code 35 + four digits for year and month + issuer CNPJ +
		// model 55 + series 001 + number 000000001 + ten more digits.
		assertTrue(nfe.getChaveAcessoNfe().matches("35\\d{4}" + NfeTeste.CNPJ + "55001000000001\\d{10}"));
		assertTrue(nfe.getProtocoloNfe().matches("\\d{15}"));
		// cStat 100 in the stored XML means the note was authorized.
		assertTrue(new String(nfe.getXml(), StandardCharsets.UTF_8).contains("<cStat>100</cStat>"));
		assertTrue(new File("/opt/SistemaGestao/documentos/" + nfe.getChaveAcessoNfe() + "-DANF.pdf").isFile());
		ConfiguracoesPadroesNfes configs = new ConfiguracoesPadroesNfes();
		assertEquals(1, configs.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId()).getNumeroNotaNfeHomologacao());
		// The two units of venda(2) are expected to leave the product's fiscal stock at 98.
		assertEquals(98.0, Persistencia.porId(Produto.class, NfeTeste.produto.getId()).getEstoqueFiscalTotal(), 0.001);

		// O contador volta a 0: a próxima nota sai de novo com o número 1, que a SEFAZ já autorizou.
		var config = configs.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		config.setNumeroNotaNfeHomologacao(0);
		configs.guardarSilencioso(config);
		List<String> alertas = NfeTeste.emitirNfe(NfeTeste.venda(1));
		NfeCabecalho recusada = NfeTeste.notas().get(1);
		// Unlike NFC-e, the rejected NF-e is kept unauthorized with status 539, an alert with the
		// same text is shown, and the counter stays at 0.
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
		// The preview passes only if no alert was closed while the emission thread ran and a
		// JasperViewer window is showing.
		List<String> alertas = NfeTeste.esperarFechandoAlertas(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "emissao-nfe".equals(t.getName())), 90);
		assertTrue(alertas.isEmpty(), alertas.toString());
		assertTrue(BancoTeste.esperarJanela(JasperViewer.class).isShowing());
	}

	/**
	 * Venda a prazo em 2 parcelas finalizada pelo controle da janela de venda e emitida em seguida com
	 * transportadora, veículo, volumes e duplicatas; um peso que não é número é recusado antes.
	 */
	@Test
	@Order(2)
	void vendaFinalizadaLevaTransporteEDuplicatas() throws Exception {
		// The CNPJ and plate are stored with punctuation; the XML assertions below expect them as
		// digits and letters only.
		Transportadora transportadora = new Transportadora();
		transportadora.setNome("TRANSPORTES RAPIDOS");
		transportadora.setCnpj("11.444.777/0001-61");
		transportadora.setEndereco("RUA B");
		transportadora.setEnderecoNumero("2");
		transportadora.setCidade(NfeTeste.cliente.getCidadeId());
		// The transport UF is expected to be SP in the XML, taken from the client's state.
		transportadora.setEstado(NfeTeste.cliente.getEstado());
		transportadora = Persistencia.guardar(transportadora, "transportadora");
		Veiculo veiculo = new Veiculo();
		veiculo.setNome("CAMINHAO");
		veiculo.setPlaca("ABC-1D23");
		veiculo.setEstado(NfeTeste.cliente.getEstado());
		veiculo = Persistencia.guardar(veiculo, "veículo");
		// This gives two installments with the first due in 30 days; the expected duplicates are
		// 001 and 002 of 10.00 each.
		FormaPagamento prazo = new FormaPagamento();
		prazo.setNome("PRAZO 2X");
		prazo.setNumeroParcelas(2);
		prazo.setNumeroDiasPrimeiraParcela(30);
		prazo.setEmpresa(Logado.getEmpresa());

		// The same product is added twice, the total is computed, and installments are created
		// before the sale is finalized and its receivables generated. The parcelas query below
		// expects exactly two ContaReceber rows for this sale.
		ControleVenda controle = new ControleVenda();
		VendaCabecalho venda = controle.getVendaCabecalho();
		venda.setCliente(NfeTeste.cliente);
		venda.setFormaPagamento(Persistencia.guardar(prazo, "forma"));
		controle.adicionarProduto(NfeTeste.produto.getCodigo(), false);
		controle.adicionarProduto(NfeTeste.produto.getCodigo(), false);
		controle.atualizarTotalVenda();
		controle.criarParcelasFormaPagamento();
		venda.setStatus(StatusVenda.FINALIZADO);
		controle.finalizarVendaCabecalho();
		controle.criarContaReceber();

		// o teste anterior deixou o contador em 0, com a nota 1 já autorizada
		var configs = new ConfiguracoesPadroesNfes();
		var config = configs.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		// The first test showed that the counter holds the last number used, so 10 makes this note
		// number 11, clear of the already-authorized number 1.
		config.setNumeroNotaNfeHomologacao(10);
		configs.guardarSilencioso(config);
		JanelaEmissaoNfe janela = new JanelaEmissaoNfe(controle.getVendaCabecalho(), true);
		BancoTeste.noEdt(() -> {
			janela.setVisible(true);
			BancoTeste.componentes(janela.getContentPane(), JCheckBox.class).stream()
					.filter(c -> "Exibir duplicatas da venda".equals(c.getText())).findFirst().get().setSelected(true);
			return null;
		});
		// "dez" is not a number, so the first emit attempt must be stopped by validation before
		// any emission.
		BancoTeste.preencher(janela.getContentPane(), "Transportadora", transportadora, "Veículo", veiculo, "Quantidade de volumes",
				"3", "Espécie dos volumes", "CAIXA", "Peso bruto", "12,5", "Peso líquido", "dez");
		// The click is queued with invokeLater so the test thread can wait for and read the
		// validation alert itself.
		SwingUtilities.invokeLater(() -> emitir(janela));
		assertEquals(List.of("O campo Peso líquido não é um número (ex.: 10,50)."), NfeTeste.esperarAlerta("Peso líquido", 30));

		BancoTeste.preencher(janela.getContentPane(), "Peso líquido", "12");
		BancoTeste.noEdt(() -> {
			emitir(janela);
			return null;
		});
		List<String> alertas = NfeTeste.esperarFechandoAlertas(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "emissao-nfe".equals(t.getName())), 90);
		// The last stored note is taken because earlier tests left notes before it.
		NfeCabecalho nfe = NfeTeste.notas().get(NfeTeste.notas().size() - 1);
		assertTrue(nfe.getAutorizada(), alertas.toString());
		String xml = new String(nfe.getXml(), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<transporta><CNPJ>11444777000161</CNPJ><xNome>TRANSPORTES RAPIDOS</xNome>"), xml);
		assertTrue(xml.contains("<veicTransp><placa>ABC1D23</placa><UF>SP</UF></veicTransp>"), xml);
		// Weights are entered with a decimal comma and appear with three decimals: "12,5" becomes
		// 12.500 and "12" becomes 12.000.
		assertTrue(xml.contains("<vol><qVol>3</qVol><esp>CAIXA</esp><pesoL>12.000</pesoL><pesoB>12.500</pesoB></vol>"), xml);
		// Ordering by vencimento lines up the first row with nDup 001.
		List<ContaReceber> parcelas = Persistencia.lista(ContaReceber.class,
				"FROM ContaReceber WHERE vendaCabecalho.id = :venda ORDER BY vencimento", "venda", controle.getVendaCabecalho().getId());
		assertEquals(2, parcelas.size());
		// The yyyy-MM-dd pattern matches the dVenc format written in the XML.
		SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");
		assertTrue(xml.contains("<dup><nDup>001</nDup><dVenc>" + dia.format(parcelas.get(0).getVencimento()) + "</dVenc><vDup>10.00</vDup></dup>"
				+ "<dup><nDup>002</nDup><dVenc>" + dia.format(parcelas.get(1).getVencimento()) + "</dVenc><vDup>10.00</vDup></dup>"), xml);
	}

	/**
	 * Clicks "Emitir NF-e" directly, so both callers run it on the event thread, one through
	 * invokeLater and one through noEdt.
	 */
	private static void emitir(JanelaEmissaoNfe janela) {
		BancoTeste.componentes(janela.getContentPane(), JButton.class).stream().filter(b -> "Emitir NF-e".equals(b.getText()))
				.findFirst().get().doClick();
	}
}
