/*
 * Exercises ControleContasReceber on the data CenarioContasReceber sets up. It covers settling
 * selected receivables by their totals or by a typed amount, late interest and fine, partial
 * abatement, and filling receipt and carnê reports from the Caixa rows a settlement returns. The
 * cash flow and the cash payment form are created once and shared by every test, while each test
 * gets a new controller and client. Results are checked by reloading accounts through Persistencia
 * and by reading each account's Caixa rows through valores.
 */
package br.com.galrivik.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.model.Cheque;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.StatusCheque;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.Caixas;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class ControleContasReceberTest {

	/**
	 * Milliseconds in one day, 24 × 3600 × 1000 = 86,400,000, used to shift due dates back or
	 * forward.
	 */
	private static final long DIA = 24L * 3600 * 1000;
	private static FluxoCaixa fluxo;
	private static FormaPagamento dinheiro;
	private ControleContasReceber controle;
	private Cliente cliente;

	@BeforeAll
	static void banco() throws Exception {
		CenarioContasReceber.entrar();
		fluxo = CenarioContasReceber.fluxo();
		dinheiro = CenarioContasReceber.forma("Dinheiro", true);
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioContasReceber.sair();
	}

	@BeforeEach
	void preparar() {
		controle = new ControleContasReceber();
		cliente = CenarioContasReceber.cliente("Cliente Teste", null);
	}

	@Test
	void quitaSelecaoPeloTotalComUmCaixaPorContaEChequeLiquidado() {
		Cheque cheque = new Cheque();
		cheque.setStatusCheque(StatusCheque.PENDENTE);
		cheque = Persistencia.guardar(cheque, "cheque");
		ContaReceber a = CenarioContasReceber.conta(cliente, 100, new Date());
		a.setValorDesconto(10.0);
		a.setCheque(cheque);
		ContaReceber b = CenarioContasReceber.conta(cliente, 50, new Date());

		// A null amount pays each account by its own total, so a (100 owed, 10 off) yields a Caixa
		// of 90 and b one of 50. The pending cheque attached to a must end LIQUIDADO.
		List<Caixa> gerados = controle.quitarContaReceberSelecionados(List.of(a, b), null, fluxo, false, null, dinheiro);

		assertEquals(2, gerados.size());
		for (ContaReceber conta : List.of(a, b)) {
			ContaReceber gravada = Persistencia.porId(ContaReceber.class, conta.getId());
			assertTrue(gravada.getQuitada());
			assertEquals(0.0, gravada.getValorDevido());
			assertTrue(gravada.getDataPagamento() != null);
		}
		assertEquals(List.of(90.0), valores(a));
		assertEquals(List.of(50.0), valores(b));
		assertEquals(StatusCheque.LIQUIDADO, Persistencia.porId(Cheque.class, cheque.getId()).getStatusCheque());
	}

	@Test
	void valorDigitadoEGastoNaOrdemEAUltimaContaFicaParcial() {
		ContaReceber a = CenarioContasReceber.conta(cliente, 100, new Date());
		ContaReceber b = CenarioContasReceber.conta(cliente, 100, new Date());
		ContaReceber c = CenarioContasReceber.conta(cliente, 100, new Date());

		// 150 is spent in list order: a takes 100, and b takes the remaining 50 and stays open
		// owing 50. c gets no Caixa, so two rows come back.
		List<Caixa> gerados = controle.quitarContaReceberSelecionados(List.of(a, b, c), 150.0, fluxo, false, new Date(), dinheiro);

		assertEquals(2, gerados.size());
		assertTrue(Persistencia.porId(ContaReceber.class, a.getId()).getQuitada());
		ContaReceber parcial = Persistencia.porId(ContaReceber.class, b.getId());
		assertFalse(parcial.getQuitada());
		assertEquals(50.0, parcial.getValorDevido());
		assertEquals(100.0, Persistencia.porId(ContaReceber.class, c.getId()).getValorDevido());
		assertEquals(List.of(100.0), valores(a));
		assertEquals(List.of(50.0), valores(b));
		assertTrue(valores(c).isEmpty());
	}

	@Test
	void jurosEMultaPelaCategoriaDoClienteOuPelaEmpresa() {
		CategoriaCliente categoria = new CategoriaCliente();
		categoria.setCobrarMulta(true);
		categoria.setCobrarJuros(true);
		categoria.setDiasCarenciaMultaJuros(2);
		categoria.setMulta(5.0);
		categoria.setJuros(1.0);
		Cliente comCategoria = new Cliente();
		comCategoria.setCategoriaCliente(categoria);
		ContaReceber atrasada = new ContaReceber();
		atrasada.setCliente(comCategoria);
		atrasada.setValorDevido(200.0);
		// Ten days and two hours late, which calcularDiasAtrazo counts as 10 days.
		atrasada.setVencimento(new Date(System.currentTimeMillis() - 10 * DIA - 2 * 3600 * 1000));

		assertEquals(10, controle.calcularDiasAtrazo(atrasada));
		// With the category's rates and 2 days of grace, the asserted parts are juros 20 (200 × 1%
		// × 10 days) and multa 5, so 200 + 20 + 5 = 225.
		assertEquals(225.0, controle.calcularValorTotalParaRecebimento(atrasada, true), 0.001);
		assertEquals(5.0, atrasada.getMultaAtrazo());
		assertEquals(20.0, atrasada.getValorJuros(), 0.001);
		categoria.setDiasCarenciaMultaJuros(15);
		// A grace of 15 days exceeds the 10 days late, so nothing is added to the 200 owed.
		assertEquals(200.0, controle.calcularValorTotalParaRecebimento(atrasada, true), 0.001);

		// Logado's company is shared by the whole class, so its rates are changed only inside this
		// try and set back to null in finally.
		Logado.getEmpresa().setJurosAtrazo(0.5);
		Logado.getEmpresa().setMultaAtrazo(3.0);
		try {
			atrasada.setCliente(new Cliente());
			atrasada.setValorDesconto(13.0);
			// For a client with no category, true gives back the 200 owed while false subtracts
			// the 13 discount: 200 − 13 = 187. Once the due date is tomorrow, true also gives 187.
			assertEquals(200.0, controle.calcularValorTotalParaRecebimento(atrasada, true), 0.001);
			assertEquals(187.0, controle.calcularValorTotalParaRecebimento(atrasada, false), 0.001);
			atrasada.setVencimento(new Date(System.currentTimeMillis() + DIA));
			assertEquals(187.0, controle.calcularValorTotalParaRecebimento(atrasada, true), 0.001);
		} finally {
			Logado.getEmpresa().setJurosAtrazo(null);
			Logado.getEmpresa().setMultaAtrazo(null);
		}
	}

	@Test
	void abatimentoSoAceitaValorMenorQueODevido() throws Exception {
		ContaReceber conta = CenarioContasReceber.conta(cliente, 100, new Date());
		controle.setContaReceberEdicao(conta);

		// Abating the whole 100 is refused before anything is written, so the debt stays 100 and
		// no Caixa exists.
		assertThrows(IllegalArgumentException.class, () -> controle.abaterValorContaReceber(100.0, fluxo, dinheiro));
		assertEquals(100.0, Persistencia.porId(ContaReceber.class, conta.getId()).getValorDevido());
		assertTrue(valores(conta).isEmpty());

		// The valid abatement opens an AlertaConfirmacao. This helper waits for it and disposes it
		// on the Swing event thread, and join waits for the helper before stored values are read.
		Thread fechar = new Thread(() -> {
			try {
				AlertaConfirmacao alerta = BancoTeste.esperarJanela(AlertaConfirmacao.class);
				SwingUtilities.invokeAndWait(alerta::dispose);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		fechar.start();
		controle.abaterValorContaReceber(40.0, fluxo, dinheiro);
		fechar.join();
		ContaReceber gravada = Persistencia.porId(ContaReceber.class, conta.getId());
		// 40 off 100 leaves 60 owed with the account still open, and one Caixa of 40.
		assertEquals(60.0, gravada.getValorDevido());
		assertFalse(gravada.getQuitada());
		assertEquals(List.of(40.0), valores(conta));
	}

	@Test
	void reciboECarneSaoPreenchidosComOsDadosDasContas() throws Exception {
		ContaReceber conta = CenarioContasReceber.conta(cliente, 90, new Date());
		List<Caixa> gerados = controle.quitarContaReceberSelecionados(List.of(conta), null, fluxo, false, null, dinheiro);
		Imprimir imprimir = new Imprimir();
		DecimalFormat formato = new DecimalFormat("#,##0.00");

		// Map.of gives an immutable map, so parameters are copied into a HashMap that preencher
		// may change. Expected money text uses the same #,##0.00 pattern in the default locale.
		String recibo = texto(imprimir.preencher("ReciboCaixaDetalhado80mm.jasper", new HashMap<>(Map.of("empresa", "EMPRESA", "restante", 10.0)), gerados));
		assertTrue(recibo.contains("EMPRESA"), recibo);
		assertTrue(recibo.contains("Cliente Teste"), recibo);
		assertTrue(recibo.contains("Total pago: R$ " + formato.format(90)), recibo);
		assertTrue(recibo.contains("Valor restante: R$ " + formato.format(10)), recibo);
		assertTrue(texto(imprimir.preencher("ReciboCaixaA4.jasper", null, gerados)).contains("Cliente Teste"));
		// The carnê templates get the account itself rather than Caixa rows and must print its id
		// as the parcel number beside the venda parameter 7.
		for (String carne : List.of("CarneContaReceber.jasper", "CarneContaReceber2.jasper")) {
			String texto = texto(imprimir.preencher(carne, new HashMap<>(Map.of("venda", 7L)), List.of(conta)));
			assertTrue(texto.contains("Parcela nº " + conta.getId() + "   Venda nº 7"), texto);
			assertTrue(texto.contains("Cliente: Cliente Teste"), texto);
		}
	}

	/**
	 * Values of the Caixa rows linked to the account id, in the order porContaReceber returns
	 * them; the list is empty when no row exists.
	 */
	private static List<Double> valores(ContaReceber conta) {
		return new Caixas().porContaReceber(conta.getId()).stream().map(Caixa::getValor).collect(Collectors.toList());
	}

	/**
	 * Joins the full text of every JRPrintText on every page, one per line, skipping all other
	 * elements, so assertions see only printed text.
	 */
	private static String texto(JasperPrint print) {
		return print.getPages().stream().flatMap(p -> p.getElements().stream()).filter(e -> e instanceof JRPrintText)
				.map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.joining("\n"));
	}
}
