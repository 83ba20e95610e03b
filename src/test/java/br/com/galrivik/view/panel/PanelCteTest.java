/*
 * Exercises the CT-e panel in one long test whose steps depend on the previous ones. It issues a
 * CT-e, is refused a second with the same number, lists them, queries status, cancels, exports the
 * XML and fails on a sender without an address. Login happens once for the class, so the database
 * state accumulates. transmitir fills and submits a JanelaCadastroCte without waiting.
 * CenarioCte's esperar catches the resulting windows and alerts, while esperarNoBanco and
 * esperarLinhas poll the repository and the table for the outcome.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.cte.CenarioCte.botao;
import static br.com.galrivik.cte.CenarioCte.campo;
import static br.com.galrivik.cte.CenarioCte.esperar;
import static br.com.galrivik.cte.CenarioCte.fechar;
import static br.com.galrivik.cte.CenarioCte.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.cte.CenarioCte;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.view.janela.JanelaCadastroCte;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaFiscal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test method gets 240 seconds, enough for the polls below, which can run up to 30 s each.
 */
@Timeout(240)
class PanelCteTest {

	@BeforeAll
	static void banco() throws Exception {
		// Runs once for the class, so every step shares one session and one set of stored CT-es.
		CenarioCte.entrar();
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioCte.sair();
	}

	@Test
	void emiteConsultaCancelaESalvaOXmlDeUmCte() throws Exception {
		PanelCte panel = BancoTeste.noEdt(PanelCte::new);
		JTable tabela = BancoTeste.componentes(panel, JTable.class).get(0);

		JanelaCadastroCte primeira = transmitir(panel, "15");
		// The emission opens a report viewer, which must be closed before continuing.
		JasperViewer dacte = esperar(JasperViewer.class, v -> true);
		fechar(dacte);
		// Polls until the newest CT-e of the company has its XML stored, which marks a finished
		// emission.
		CteCabecalho cte = esperarNoBanco(c -> c.getXml() != null);
		assertTrue(cte.getChave().matches("52\\d{4}11222333000181570010000000151\\d{9}"), cte.getChave());
		assertEquals(15, cte.getProtocolo().length());
		assertTrue(cte.getAutorizada());
		// The stored XML must carry the same protocol the record holds.
		assertTrue(new String(cte.getXml(), StandardCharsets.UTF_8).contains("<nProt>" + cte.getProtocolo() + "</nProt>"));
		fechar(primeira);

		// mesmo número com outra chave: a SEFAZ recusa e o CT-e fica sem chave
		JanelaCadastroCte segunda = transmitir(panel, "15");
		// Waits for the refusal alert specifically, matched by its status prefix.
		AlertaAtencao recusa = esperar(AlertaAtencao.class, a -> a.getTpMensagem().getText().startsWith("Status:539"));
		fechar(recusa);
		// The refused CT-e is still stored, so there are two, and the one at index 0 has no key.
		assertEquals(2, new CtesCabecalhos().porEmpresa(Logado.getEmpresa()).size());
		assertNull(new CtesCabecalhos().porEmpresa(Logado.getEmpresa()).get(0).getChave());
		fechar(segunda);

		// The search button is found by its icon file name; it reloads the table.
		SwingUtilities.invokeAndWait(botao(panel, "lupa_24.png")::doClick);
		esperarLinhas(tabela, 2);
		// Row 1 is expected to be the authorized CT-e, with its key in column 6 and its status in
		// column 7.
		selecionar(tabela, 1);
		assertEquals(cte.getChave(), tabela.getValueAt(1, 6));
		assertEquals("Autorizado", tabela.getValueAt(1, 7));

		// Queued because the result is shown in a modal AlertaFiscal.
		SwingUtilities.invokeLater(botao(panel, "Consultar situação da CT-e")::doClick);
		AlertaFiscal situacao = esperar(AlertaFiscal.class, a -> true);
		assertTrue(situacao.getTpMensagem().getText().contains("Status: 100"), situacao.getTpMensagem().getText());
		fechar(situacao);

		// motivo que passa na tela (mais de 12 letras) mas a SEFAZ recusa (menos de 15)
		SwingUtilities.invokeLater(botao(panel, "Cancelar")::doClick);
		// Answers the prompts opened by the cancel in order: the reason first, then two more with
		// null.
		responder("Frete errado!");
		responder(null);
		responder(null);
		AlertaAtencao curto = esperar(AlertaAtencao.class, a -> true);
		assertTrue(curto.getTpMensagem().getText().startsWith("Status:215"), curto.getTpMensagem().getText());
		fechar(curto);
		// After the refused cancel, the status column is unchanged.
		assertEquals("Autorizado", tabela.getValueAt(1, 7));

		SwingUtilities.invokeLater(botao(panel, "Cancelar")::doClick);
		responder("Valor do frete informado errado");
		responder(null);
		responder(null);
		fechar(esperar(AlertaConfirmacao.class, a -> a.getTpMensagem().getText().startsWith("Status:135")));
		assertEquals("Cancelado", tabela.getValueAt(1, 7));
		// Cancelling touches the newest stored CT-e, which is the authorized one checked by
		// esperarNoBanco.
		assertTrue(esperarNoBanco(c -> Boolean.TRUE.equals(c.getCancelada())).getCancelada());

		SwingUtilities.invokeLater(botao(panel, "Consultar situação da CT-e")::doClick);
		situacao = esperar(AlertaFiscal.class, a -> true);
		assertTrue(situacao.getTpMensagem().getText().contains("Status: 101"), situacao.getTpMensagem().getText());
		fechar(situacao);

		// A fresh temp directory keeps the output file name from clashing between runs.
		File destino = new File(Files.createTempDirectory("cte").toFile(), "meu-cte.xml");
		SwingUtilities.invokeLater(botao(panel, "Salvar XML")::doClick);
		// The save dialog is recognized as the JDialog that contains a JFileChooser.
		JDialog salvar = esperar(JDialog.class, d -> !BancoTeste.componentes(d, JFileChooser.class).isEmpty());
		JFileChooser escolha = BancoTeste.componentes(salvar, JFileChooser.class).get(0);
		// Choosing and approving run on the EDT, as the chooser is a Swing component.
		SwingUtilities.invokeAndWait(() -> {
			escolha.setSelectedFile(destino);
			escolha.approveSelection();
		});
		fechar(esperar(AlertaConfirmacao.class, a -> a.getTpMensagem().getText().contains("meu-cte.xml")));
		assertTrue(Files.readString(destino.toPath()).contains("<chCTe>" + cte.getChave() + "</chCTe>"));

		// remetente sem endereço: nada vai à SEFAZ e o erro é mostrado
		Fornecedor semEndereco = new Fornecedor();
		semEndereco.setRazaoSocial("REMETENTE SEM ENDERECO");
		semEndereco.setCnpj("44555666000181");
		// Stored straight through Persistencia, so the sender exists in the combo without any
		// address.
		Persistencia.guardar(semEndereco, "fornecedor");
		JanelaCadastroCte terceira = transmitir(panel, "16", "REMETENTE SEM ENDERECO");
		fechar(esperar(AlertaAtencao.class, a -> a.getTpMensagem().getText()
				.equals("Erro ao enviar o CT-e: O endereço do fornecedor remetente não foi informado")));
		// The failed attempt still adds a keyless record, making three, with the keyless one again
		// at index 0.
		assertEquals(3, new CtesCabecalhos().porEmpresa(Logado.getEmpresa()).size());
		assertNull(new CtesCabecalhos().porEmpresa(Logado.getEmpresa()).get(0).getChave());
		fechar(terceira);
	}

	/** Novo CT-e pela tela, com os dados obrigatórios, transmitido. */
	private JanelaCadastroCte transmitir(PanelCte panel, String numero) throws Exception {
		// A null sender leaves the combo at its first item.
		return transmitir(panel, numero, null);
	}

	/** Idem, com o remetente de nome dado (null: o primeiro). */
	@SuppressWarnings("unchecked")
	private JanelaCadastroCte transmitir(PanelCte panel, String numero, String remetente) throws Exception {
		// Queued because the entry window may block the caller until it closes; esperar then finds
		// it.
		SwingUtilities.invokeLater(botao(panel, "Novo")::doClick);
		JanelaCadastroCte janela = esperar(JanelaCadastroCte.class, j -> true);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) campo(janela, "Número")).setText(numero);
			((JTextField) campo(janela, "CFOP")).setText("5353");
			((JTextField) campo(janela, "Natureza da operação")).setText("Prestação de serviço de transporte");
			// Index 0 is picked in each of these combos, while Destinatário uses index 1 so that
			// it differs from the sender.
			for (String uf : new String[] { "UF de início", "UF de fim", "Cidade de início", "Cidade de fim", "Remetente" }) {
				((JComboBox<Object>) campo(janela, uf)).setSelectedIndex(0);
			}
			((JComboBox<Object>) campo(janela, "Destinatário")).setSelectedIndex(1);
			((JTextField) campo(janela, "Valor da prestação")).setText("350,00");
			((JTextField) campo(janela, "Valor a receber")).setText("350");
			((JTextField) campo(janela, "Produto predominante")).setText("Caixas de papelão");
			((JTextField) campo(janela, "Quantidade")).setText("120");
			((JTextField) campo(janela, "RNTRC")).setText("12345678");
			JComboBox<Object> rem = (JComboBox<Object>) campo(janela, "Remetente");
			// The loop runs only when a name is given and doesn't stop early, so the last item
			// whose text equals the name is selected.
			for (int i = 0; remetente != null && i < rem.getItemCount(); i++) {
				if (remetente.equals(String.valueOf(rem.getItemAt(i)))) {
					rem.setSelectedIndex(i);
				}
			}
		});
		// Transmitir is queued and the window returned at once; callers wait for the viewer or
		// alert that follows.
		SwingUtilities.invokeLater(botao(janela, "Transmitir")::doClick);
		return janela;
	}

	private static CteCabecalho esperarNoBanco(java.util.function.Predicate<CteCabecalho> teste) throws Exception {
		// Up to 300 × 100 ms = 30 s. Only the last CT-e in porEmpresa's order is tested and
		// returned.
		for (int i = 0; i < 300; i++) {
			List<CteCabecalho> ctes = new CtesCabecalhos().porEmpresa(Logado.getEmpresa());
			if (!ctes.isEmpty() && teste.test(ctes.get(ctes.size() - 1))) {
				return ctes.get(ctes.size() - 1);
			}
			Thread.sleep(100);
		}
		// Reached only when no matching CT-e appears within the 30 s.
		throw new AssertionError("CT-e não gravado");
	}

	private static void esperarLinhas(JTable tabela, int linhas) throws Exception {
		// Polls the row count up to 30 s, then asserts the exact count so a timeout fails with
		// both numbers.
		for (int i = 0; i < 300 && tabela.getRowCount() != linhas; i++) {
			Thread.sleep(100);
		}
		assertEquals(linhas, tabela.getRowCount());
	}

	private static void selecionar(JTable tabela, int linha) throws Exception {
		SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(linha, linha));
		// A non-null first cell shows the selected row is filled before the test reads its
		// columns.
		assertNotNull(tabela.getValueAt(linha, 0));
	}
}
