/*
 * Seeds receivables for two clients and checks that the search window opened for Ana lists her two
 * accounts, while the receivables panel opened with null lists all three. It selects the first two
 * rows, settles them through Quitar by answering the option dialog with OK and disposing the
 * follow-up question, then checks the outcome. Both accounts must be paid, the first must have 100
 * booked in cash entries, and the table must show "Sim". Last, it requests the carnê for the same
 * rows and closes the JasperReports viewer that opens.
 */
package br.com.galrivik.view.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.controle.CenarioContasReceber;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.repository.Caixas;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.view.janela.JanelaPesquisaContasReceber;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class PanelContasReceberTest {

	@BeforeAll
	static void banco() throws Exception {
		CenarioContasReceber.entrar();
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioContasReceber.sair();
	}

	@Test
	void listaPorClienteQuitaSelecionadasEAbreOCarne() throws Exception {
		CenarioContasReceber.fluxo();
		CenarioContasReceber.forma("Dinheiro", true);
		Cliente ana = CenarioContasReceber.cliente("Ana", null);
		Cliente beto = CenarioContasReceber.cliente("Beto", null);
		ContaReceber a1 = CenarioContasReceber.conta(ana, 100, new Date());
		ContaReceber a2 = CenarioContasReceber.conta(ana, 60, new Date());
		CenarioContasReceber.conta(beto, 30, new Date());

		JanelaPesquisaContasReceber janela = BancoTeste.noEdt(() -> new JanelaPesquisaContasReceber(ana));
		assertEquals(2, BancoTeste.componentes(janela.getContentPane(), JTable.class).get(0).getRowCount());

		PanelContasReceber panel = BancoTeste.noEdt(() -> new PanelContasReceber(null));
		JTable table = BancoTeste.componentes(panel, JTable.class).get(0);
		assertEquals(3, table.getRowCount());
		// Rows 0 and 1 are expected to be Ana's two accounts, since a1 and a2 are the ones checked
		// as paid.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 1));

		// Queued with invokeLater because Quitar opens a modal dialog, which esperarJanela then
		// finds.
		SwingUtilities.invokeLater(botao(panel, "Quitar")::doClick);
		JDialog dialogo = BancoTeste.esperarJanela(JDialog.class);
		SwingUtilities.invokeAndWait(() -> BancoTeste.componentes(dialogo.getContentPane(), JOptionPane.class).get(0)
				.setValue(JOptionPane.OK_OPTION));
		AlertaPergunta pergunta = BancoTeste.esperarJanela(AlertaPergunta.class);
		// The follow-up question is disposed without an answer. The payment checks below must hold
		// regardless.
		SwingUtilities.invokeAndWait(pergunta::dispose);

		for (ContaReceber conta : List.of(a1, a2)) {
			assertTrue(Persistencia.porId(ContaReceber.class, conta.getId()).getQuitada());
		}
		// The cash entries tied to a1 add up to its full 100, so the account was settled for its
		// whole value.
		assertEquals(100.0, new Caixas().porContaReceber(a1.getId()).stream().mapToDouble(Caixa::getValor).sum());
		// Column 8 of the first row is expected to show the paid flag as "Sim".
		assertEquals("Sim", BancoTeste.noEdt(() -> table.getValueAt(0, 8)));

		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 1));
		SwingUtilities.invokeLater(botao(panel, "Carnê")::doClick);
		JasperViewer viewer = BancoTeste.esperarJanela(JasperViewer.class);
		SwingUtilities.invokeAndWait(viewer::dispose);
	}

	/**
	 * Matches by visible text. get() throws when no button carries it.
	 */
	private static JButton botao(PanelContasReceber panel, String texto) {
		return BancoTeste.componentes(panel, JButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst().get();
	}
}
