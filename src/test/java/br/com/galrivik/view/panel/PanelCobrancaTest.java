/*
 * Checks the three charge list panels against charges stored through the test helpers. Each test
 * saves credentials, then four charges with ids 1 to 4 that are paid, cancelled, three days
 * overdue and open. It then opens the panel on the Swing thread and checks the row colours through
 * cores. One test also deletes a charge linked to an account receivable and expects the account to
 * go too. Another narrows the list by selecting a row in the credentials table, and the others
 * search by client name. The two clients are created once and shared by all tests.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.ListasTeste.cor;
import static br.com.galrivik.ListasTeste.dias;
import static br.com.galrivik.ListasTeste.linha;
import static br.com.galrivik.ListasTeste.salvar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.cobranca.bradesco.CobrancaBradesco;
import br.com.galrivik.model.cobranca.bradesco.CredenciaisCobrancaBradesco;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.model.cobranca.sicoob.CobrancaSicoob;
import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.awt.Color;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class PanelCobrancaTest {

	/**
	 * Expected background of a paid row. Color.equals compares the full RGB and alpha value, so
	 * the shade must match exactly.
	 */
	private static final Color VERDE = new Color(50, 205, 50);
	/**
	 * Expected background of a cancelled row.
	 */
	private static final Color CINZA = new Color(128, 128, 128);
	/**
	 * Shared clients created once in entrar. Charge id 4 goes to beto wherever a test needs a
	 * second client to search for.
	 */
	private static Cliente ana;
	private static Cliente beto;

	@BeforeAll
	static void entrar() throws Exception {
		CenarioServicos.entrar();
		ana = ListasTeste.cliente("Ana", true);
		beto = ListasTeste.cliente("Beto", true);
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioServicos.sair();
	}

	@Test
	void cobrancasEfiColoridasPesquisadasEExcluidasComAConta() throws Exception {
		CredenciaisCobrancaEfi cred = new CredenciaisCobrancaEfi();
		cred.setNome("Efi");
		cred.setEmpresa(Logado.getEmpresa());
		cred = salvar(cred);
		// Each pair is a charge id and its state. The empty state yields an open charge, not paid
		// or cancelled, due three days ahead.
		for (String[] c : new String[][] { { "1", "paga" }, { "2", "cancelada" }, { "3", "vencida" }, { "4", "" } }) {
			CobrancaEfi e = new CobrancaEfi();
			e.setChargeId(c[0]);
			e.setQuitado(c[1].equals("paga"));
			e.setCancelado(c[1].equals("cancelada"));
			// dias(-3) puts the due date three days back, the overdue case. Every other charge is
			// due three days ahead.
			e.setDataVencimento(dias(c[1].equals("vencida") ? -3 : 3));
			e.setCliente(c[0].equals("4") ? beto : ana);
			e.setCredenciaisCobranca(cred);
			e.setValor(10.0);
			e.setEmpresa(Logado.getEmpresa());
			salvar(e);
		}
		PanelCobrancaEfi panel = BancoTeste.noEdt(PanelCobrancaEfi::new);
		// Column 1 holds the charge id that cores uses to locate each row.
		cores(panel.table, 1);
		ContaReceber conta = new ContaReceber();
		// Ties a receivable to charge 4, so deleting that charge through the panel must remove the
		// account as well, as the final assertion checks.
		conta.setCobrancaEfi(Persistencia.primeiro(CobrancaEfi.class, "FROM CobrancaEfi WHERE chargeId = '4'"));
		conta.setEmpresa(Logado.getEmpresa());
		salvar(conta);
		// Charge 4 is the only one owned by Beto, so the search must leave exactly one row to
		// select.
		pesquisar(panel, "Beto");
		assertEquals(1, ListasTeste.linhas(panel.table));
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(0, 0));
		// Queued with invokeLater because Excluir opens a modal question that would block an
		// invokeAndWait. The test then waits for the dialog and answers "Sim".
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Excluir").doClick());
		AlertaPergunta pergunta = ListasTeste.esperar(AlertaPergunta.class);
		SwingUtilities.invokeAndWait(() -> ListasTeste.botao(pergunta, "Sim").doClick());
		// Deletion may finish after the click returns, so this polls up to 50 × 100 ms, about five
		// seconds, for the table to empty.
		for (int i = 0; i < 50 && ListasTeste.linhas(panel.table) > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, ListasTeste.linhas(panel.table));
		// This test stores the only ContaReceber, so an empty list shows the linked account went
		// with the charge.
		assertTrue(Persistencia.lista(ContaReceber.class, "FROM ContaReceber").isEmpty());
	}

	@Test
	void cobrancasBradescoColoridasEFiltradasPelasCredenciais() throws Exception {
		CredenciaisCobrancaBradesco[] creds = new CredenciaisCobrancaBradesco[2];
		for (int i = 0; i < 2; i++) {
			creds[i] = new CredenciaisCobrancaBradesco();
			creds[i].setNome("Bradesco " + i);
			creds[i].setEmpresa(Logado.getEmpresa());
			creds[i] = salvar(creds[i]);
		}
		for (String[] c : new String[][] { { "1", "paga" }, { "2", "cancelada" }, { "3", "vencida" }, { "4", "" } }) {
			CobrancaBradesco b = new CobrancaBradesco();
			b.setChargeId(c[0]);
			b.setQuitado(c[1].equals("paga"));
			b.setCancelado(c[1].equals("cancelada"));
			b.setDataVencimento(dias(c[1].equals("vencida") ? -3 : 3));
			b.setCliente(ana);
			// Charge 4 goes to the second credentials and charges 1 to 3 to the first, so the
			// filter below can isolate it.
			b.setCredenciaisCobranca(creds[c[0].equals("4") ? 1 : 0]);
			b.setValor(10.0);
			b.setEmpresa(Logado.getEmpresa());
			salvar(b);
		}
		PanelCobrancaBradesco panel = BancoTeste.noEdt(PanelCobrancaBradesco::new);
		cores(panel.table, 1);
		// The panel holds a second table listing the credentials, picked as the one that is not
		// panel.table.
		JTable credenciais = BancoTeste.componentes(panel, JTable.class).stream().filter(t -> t != panel.table)
				.findFirst().get();
		// The test expects row 1 to be the second credentials saved. Selecting it must filter the
		// charge table to charge 4 alone.
		SwingUtilities.invokeAndWait(() -> credenciais.setRowSelectionInterval(1, 1));
		assertEquals(1, ListasTeste.linhas(panel.table));
		assertEquals("4", ListasTeste.valor(panel.table, 0, 1));
	}

	@Test
	void cobrancasSicoobColoridasEPesquisadas() throws Exception {
		CredenciaisCobrancaSicoob cred = new CredenciaisCobrancaSicoob();
		cred.setNome("Sicoob");
		cred.setEmpresa(Logado.getEmpresa());
		cred = salvar(cred);
		for (String[] c : new String[][] { { "1", "paga" }, { "2", "cancelada" }, { "3", "vencida" }, { "4", "" } }) {
			CobrancaSicoob s = new CobrancaSicoob();
			s.setChargeId(c[0]);
			s.setQuitado(c[1].equals("paga"));
			s.setCancelado(c[1].equals("cancelada"));
			s.setDataVencimento(dias(c[1].equals("vencida") ? -3 : 3));
			// These charges also need a creation date, set to now.
			s.setDataCriacao(new Date());
			s.setCliente(c[0].equals("4") ? beto : ana);
			s.setCredenciaisCobranca(cred);
			s.setValor(10.0);
			s.setEmpresa(Logado.getEmpresa());
			salvar(s);
		}
		PanelCobrancaSicoob panel = BancoTeste.noEdt(PanelCobrancaSicoob::new);
		cores(panel.table, 1);
		pesquisar(panel, "Ana");
		// Ana owns charges 1 to 3 in this panel, so three rows remain. Charge 4 belongs to Beto.
		assertEquals(3, ListasTeste.linhas(panel.table));
	}

	/** Paid green, cancelled gray, overdue salmon, the rest white; rows found by charge id. */
	private static void cores(JTable tabela, int colunaId) throws Exception {
		// The four-row check comes first, so the panel must list only this test's four charges
		// before any row is looked up by id.
		assertEquals(4, ListasTeste.linhas(tabela));
		assertEquals(VERDE, cor(tabela, linha(tabela, colunaId, "1")));
		assertEquals(CINZA, cor(tabela, linha(tabela, colunaId, "2")));
		assertEquals(ListasTeste.SALMAO, cor(tabela, linha(tabela, colunaId, "3")));
		assertEquals(ListasTeste.BRANCO, cor(tabela, linha(tabela, colunaId, "4")));
	}

	/**
	 * Sets the field named "Cliente" and clicks Pesquisar in one Swing-thread task, so the search
	 * reads the new text. Callers read the table right after, with no polling.
	 */
	private static void pesquisar(PanelCobrancaBase panel, String cliente) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			BancoTeste.componentes(panel, JTextField.class).stream().filter(c -> "Cliente".equals(c.getName()))
					.findFirst().get().setText(cliente);
			ListasTeste.botao(panel, "Pesquisar").doClick();
		});
	}
}
