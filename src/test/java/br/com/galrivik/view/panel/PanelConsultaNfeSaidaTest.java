/*
 * Runs the outgoing NF-e query tab end to end on a note emitted in preparar, with the panel inside
 * a visible 1200×700 frame. The single test searches, opens the details by a click and asks for
 * the note and service status. It then sends a correction letter, writes the DANFE and the XML,
 * prints six reports through ControleConsultaNfeSaida and cancels the note. Last, it lists all
 * notes and cancels a key the service does not know. Clicks that may open modal dialogs go through
 * invokeLater plus a fixed pause. Results are awaited with NfeTeste helpers that close alerts
 * while polling. The static panel and table carry state from step to step, so the order of steps
 * matters.
 */
package br.com.galrivik.view.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.controle.ControleConsultaNfeSaida;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.nfe.CancelamentoNfe;
import br.com.galrivik.nfe.NfeTeste;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.security.Logado;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A aba "Nf-e de saída" sobre uma NF-e autorizada pela SEFAZ stand-in. */
@Timeout(value = 300, unit = TimeUnit.SECONDS)
class PanelConsultaNfeSaidaTest {

	private static PanelConsultaNfeSaida panel;
	private static JTable table;

	@BeforeAll
	static void preparar() throws Exception {
		NfeTeste.preparar();
		NfeTeste.emitirNfe(NfeTeste.venda(2));
		// Built and shown on the Swing thread. The frame displays the panel so its dialogs and
		// mouse events run as on screen.
		panel = BancoTeste.noEdt(() -> {
			PanelConsultaNfeSaida p = new PanelConsultaNfeSaida();
			JFrame frame = new JFrame();
			frame.add(p);
			frame.setSize(1200, 700);
			frame.setVisible(true);
			return p;
		});
		table = BancoTeste.componentes(panel, JTable.class).get(0);
	}

	@AfterAll
	static void encerrar() throws Exception {
		NfeTeste.encerrar();
	}

	/** Fora de espera: o botão pode abrir um diálogo modal na thread do Swing. */
	private static void clicar(String dica) throws Exception {
		// The 300 ms pause gives the queued click time to start before the caller looks for the
		// alert or dialog it opens.
		SwingUtilities.invokeLater(() -> botao(b -> dica.equals(b.getToolTipText())).doClick());
		Thread.sleep(300);
	}

	private static AbstractButton botao(java.util.function.Predicate<JButton> teste) {
		return BancoTeste.componentes(panel, JButton.class).stream().filter(teste).findFirst().get();
	}

	private static AbstractButton lupa() {
		// The search button is matched by its ImageIcon description ending in lupa_24.png, not by
		// text.
		return botao(b -> b.getIcon() instanceof ImageIcon && ((ImageIcon) b.getIcon()).getDescription().endsWith("lupa_24.png"));
	}

	/** Mês atual, ambiente de homologação, situação (índice do filtro), e a lupa. */
	private static void buscar(int situacao) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Per the method comment, "..." sets the period to the current month before the
			// filters are chosen.
			botao(b -> "...".equals(b.getText())).doClick();
			for (JComboBox<?> cb : BancoTeste.componentes(panel, JComboBox.class)) {
				// A three-item combo whose item 1 is "Homologação" is taken as the environment and
				// set to index 1. Every other combo on the panel gets the situation index.
				cb.setSelectedIndex(cb.getItemCount() == 3 && "Homologação".equals(cb.getItemAt(1)) ? 1 : situacao);
			}
			lupa().doClick();
		});
		// Polls until the table has a row, closing alerts meanwhile, with 30 as the helper's
		// limit. The 500 ms sleep follows before the rows are read.
		NfeTeste.esperarFechandoAlertas(() -> table.getRowCount() > 0, 30);
		Thread.sleep(500);
	}

	@Test
	void buscaDetalhesConsultasCartaDanfeXmlRelatoriosECancelamento() throws Exception {
		// Index 1 is expected to list authorised notes. buscar(2) later lists cancelled ones.
		buscar(1);
		assertEquals(1, table.getRowCount());
		assertEquals("Autorizada", table.getValueAt(0, 6));
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			// A synthetic single click at (5, 5) on the selected row must open the details
			// component checked next.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		assertFalse(BancoTeste.componentes(panel, PanelConsultaNfeSaidaDetalhes.class).isEmpty());
		NfeCabecalho nfe = NfeTeste.notas().get(0);

		clicar("Consultar situação da nf-e");
		// The alerts must report status 100 for the note and 107 for the service.
		NfeTeste.esperarAlerta("Status: 100", 60);
		clicar("Consultar status do serviço");
		NfeTeste.esperarAlerta("Status: 107", 60);

		clicar("Carta de correção");
		// Answers the prompt opened by the click with the correction text. The poll then waits for
		// the note to be flagged as corrected.
		NfeTeste.responder("Correcao do endereco de entrega do cliente");
		NfeTeste.esperarFechandoAlertas(() -> Boolean.TRUE.equals(NfeTeste.notas().get(0).getCorrigida()), 60);
		// The stored correction event XML must contain cStat 135.
		assertTrue(new String(NfeTeste.notas().get(0).getXmlCartaCorrecao()).contains("<cStat>135</cStat>"));

		// Called directly rather than through a button. The PDF is named by the access key plus
		// "-DANF.pdf" in the documents folder.
		panel.visualizarDanfe55(nfe);
		assertTrue(new File(Imprimir.getPastaDocumentos(), nfe.getChaveAcessoNfe() + "-DANF.pdf").isFile());

		File salvo = new File("/tmp/nfe-teste-salvo.xml");
		// Deleted first, so the isFile poll below passes only once the save has written the file.
		salvo.delete();
		clicar("Salvar XML");
		// The chooser opens in a modal dialog, so it is located among the showing windows and
		// driven with invokeAndWait.
		JFileChooser escolha = esperarEscolha();
		SwingUtilities.invokeAndWait(() -> {
			escolha.setSelectedFile(salvo);
			escolha.approveSelection();
		});
		NfeTeste.esperarFechandoAlertas(() -> salvo.isFile(), 30);
		assertTrue(Files.readString(salvo.toPath()).contains(nfe.getChaveAcessoNfe()));

		ControleConsultaNfeSaida controle = new ControleConsultaNfeSaida();
		List<NfeCabecalho> notas = List.of(nfe);
		// Each report call gets false, and each must still leave a PDF and an XLS in the documents
		// folder.
		controle.imprimirPesquisa(false, notas);
		controle.imprimirPesquisaDia(false, notas);
		controle.imprimirPesquisaPNN(false, notas);
		controle.imprimirPesquisaCFOP(false, notas);
		controle.imprimirApuracaoImpostosCFOP(false, notas);
		controle.imprimirApuracaoImpostosCFOPTotais(false, notas);
		// Report files end with today's date in dd-MM-yyyy, for example pesquisaNfeCabecalho, then
		// the date, then .pdf, and the same name with "Xls" and .xls.
		String hoje = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		for (String r : new String[] { "pesquisaNfeCabecalho", "pesquisaNfeCabecalhoDia", "pesquisaNfeDetalhePNN",
				"pesquisaNfeDetalheCFOP", "apuracaoImpostosNfeDetalheCFOP", "apuracaoImpostosNfeDetalheCFOPTotais" }) {
			assertTrue(new File(Imprimir.getPastaDocumentos(), r + hoje + ".pdf").isFile(), r);
			assertTrue(new File(Imprimir.getPastaDocumentos(), r + "Xls" + hoje + ".xls").isFile(), r);
		}

		// The cancel action works on the selected row, so the single row is selected again first.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		clicar("Cancelar nf-e");
		NfeTeste.responder("Venda desfeita a pedido do cliente");
		NfeTeste.esperarFechandoAlertas(() -> Boolean.TRUE.equals(NfeTeste.notas().get(0).getCancelada()), 60);
		buscar(2);
		assertEquals("Cancelada", table.getValueAt(0, 6));
		// "Todas" depois de "Canceladas" lista também a nota autorizada (o período segue o de hoje).
		NfeTeste.emitirNfe(NfeTeste.venda(1));
		SwingUtilities.invokeAndWait(() -> {
			// The situation combo is the one whose item 1 is "Autorizadas". Index 0 lists every
			// note.
			BancoTeste.componentes(panel, JComboBox.class).stream().filter(cb -> "Autorizadas".equals(cb.getItemAt(1)))
					.findFirst().get().setSelectedIndex(0);
			lupa().doClick();
		});
		NfeTeste.esperarFechandoAlertas(() -> table.getRowCount() == 2, 30);

		// Cancelar uma nota que a SEFAZ não conhece: o retorno 217 é mostrado.
		String chave = "35261299888777000166550010000009991000000010";
		// Runs on its own thread so the test thread stays free to wait for the alert the cancel
		// call shows. Checked exceptions are rethrown unchecked on that thread.
		new Thread(() -> {
			try {
				new CancelamentoNfe().cancelarSemNfeCabecalho(Logado.getEmpresa(), chave, "135260000000099", "Nota emitida por engano");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		NfeTeste.esperarAlerta("Cancelamento não homologado - Status: 217", 60);
	}

	private static JFileChooser esperarEscolha() throws Exception {
		// Polls 300 times at 100 ms, about 30 seconds, for a showing JDialog that holds a
		// JFileChooser. Each scan runs on the Swing thread.
		for (int i = 0; i < 300; i++) {
			JFileChooser escolha = BancoTeste.noEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w.isShowing() && w instanceof javax.swing.JDialog)
					.flatMap(w -> BancoTeste.componentes((javax.swing.JDialog) w, JFileChooser.class).stream()).findFirst().orElse(null));
			if (escolha != null) {
				return escolha;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("JFileChooser não apareceu");
	}
}
