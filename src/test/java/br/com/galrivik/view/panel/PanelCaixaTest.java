/*
 * Seeds a client, two payment forms and three cash entries, two dated now and one three days back.
 * It then builds the cash panel on the Swing thread and checks that its first table lists only
 * today's two entries and that its info labels show the expected amounts. Clicking "Abrir caixa"
 * must add one session row to the second table with status "Aberto".
 */
package br.com.galrivik.view.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.controle.CenarioContasReceber;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.FormaPagamento;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class PanelCaixaTest {

	@BeforeAll
	static void banco() throws Exception {
		CenarioContasReceber.entrar();
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioContasReceber.sair();
	}

	@Test
	void listaOsLancamentosDoDiaComOsTotaisEAbreUmCaixa() throws Exception {
		Cliente cliente = CenarioContasReceber.cliente("Carla", null);
		FormaPagamento dinheiro = CenarioContasReceber.forma("Dinheiro", true);
		FormaPagamento cartao = CenarioContasReceber.forma("Cartão", false);
		CenarioContasReceber.caixa(cliente, 100, new Date(), dinheiro);
		CenarioContasReceber.caixa(cliente, 50, new Date(), cartao);
		// Three days earlier, 3 × 24 × 3600 × 1000 ms back from now, so this 70 entry must stay
		// out of today's rows and totals.
		CenarioContasReceber.caixa(cliente, 70, new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000), dinheiro);

		PanelCaixa panel = BancoTeste.noEdt(PanelCaixa::new);
		List<JTable> tables = BancoTeste.componentes(panel, JTable.class);
		JTable lancamentos = tables.get(0);
		assertEquals(2, lancamentos.getRowCount());
		PanelCaixaInfo info = BancoTeste.componentes(panel, PanelCaixaInfo.class).get(0);
		List<String> textos = BancoTeste.componentes(info, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
		// 150 is 100 + 50, today's two entries. String.format uses the default locale's decimal
		// separator for the expected label text.
		assertTrue(textos.contains("R$ " + String.format("%.2f", 150.0)), textos.toString());
		// 100 equals today's Dinheiro entry alone, with the 50 card entry and the older 70 entry
		// left out.
		assertTrue(textos.contains("R$ " + String.format("%.2f", 100.0)), textos.toString());

		JTable sessoes = tables.get(1);
		assertEquals(0, sessoes.getRowCount());
		JButton abrir = BancoTeste.componentes(panel, JButton.class).stream().filter(b -> "Abrir caixa".equals(b.getText())).findFirst().get();
		// invokeAndWait returns only after the click has run on the Swing thread, so the session
		// row count below sees its effect.
		SwingUtilities.invokeAndWait(abrir::doClick);
		assertEquals(1, sessoes.getRowCount());
		assertEquals("Aberto", sessoes.getValueAt(0, 4));
	}
}
