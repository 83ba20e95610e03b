/*
 * Saves clients or products, opens the matching search dialog and checks row colours, filtering
 * and what Selecionar returns. Each test builds its dialog on the event thread, shows it modal
 * through invokeLater, waits for it, then drives the table inside invokeAndWait.
 */
package br.com.galrivik.viewDialog;

import static br.com.galrivik.ListasTeste.botao;
import static br.com.galrivik.ListasTeste.cor;
import static br.com.galrivik.ListasTeste.linha;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.Produto;
import br.com.galrivik.security.Logado;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Caps each test method at 120 seconds, so a dialog that never shows or never closes fails the
 * test instead of hanging the run.
 */
@Timeout(120)
class BuscaClienteProdutoTest {

	@BeforeAll
	static void banco() throws Exception {
		// Runs once before both tests, so Logado.getEmpresa() in the first test reads this
		// session.
		ListasTeste.logar();
	}

	@AfterAll
	static void sair() throws Exception {
		ListasTeste.sair();
	}

	@Test
	void buscaClienteDevolveOEscolhidoComoAVendaLe() throws Exception {
		ListasTeste.cliente("Joana Em Dia", true);
		Cliente devedor = ListasTeste.cliente("Kleber Devedor", true);
		// Kleber gets a receivable due two days ago, which the colour check below expects to turn
		// his row light grey; Joana has none and stays white.
		ContaReceber conta = new ContaReceber();
		conta.setCliente(devedor);
		conta.setVencimento(ListasTeste.dias(-2));
		conta.setEmpresa(Logado.getEmpresa());
		ListasTeste.salvar(conta);

		BuscaCliente busca = BancoTeste.noEdt(() -> new BuscaCliente(false));
		// A modal setVisible(true) blocks until the dialog is disposed, so it goes through
		// invokeLater; invokeAndWait would stall this thread and nothing could click Selecionar.
		busca.setModal(true);
		SwingUtilities.invokeLater(() -> busca.setVisible(true));
		// The table is read only after a BuscaCliente window is up.
		ListasTeste.esperar(BuscaCliente.class);
		JTable tabela = busca.getLista().getTabela();
		assertEquals(Color.LIGHT_GRAY, cor(tabela, linha(tabela, 1, "Kleber Devedor")));
		assertEquals(Color.WHITE, cor(tabela, linha(tabela, 1, "Joana Em Dia")));
		// The search text and its action run together on the event thread. selectAll then covers
		// every row left, so a count of 1 means the lower-case "joana" kept only Joana.
		SwingUtilities.invokeAndWait(() -> {
			busca.getLista().getTfPesquisa().setText("joana");
			busca.getLista().getTfPesquisa().postActionEvent();
			tabela.selectAll();
		});
		assertEquals(1, tabela.getSelectedRowCount());
		// invokeAndWait returns only after the click handler ends, so the selection and the dialog
		// state are settled for the checks below.
		SwingUtilities.invokeAndWait(botao(busca.getContentPane(), "Selecionar")::doClick);
		assertEquals("Joana Em Dia", busca.getClientesSelecionadosList().get(0).getRazaoSocial());
		// Selecionar also disposes the dialog.
		assertTrue(!busca.isDisplayable());
	}

	@Test
	void buscaProdutoListaSoAtivosEDevolveVarios() throws Exception {
		ListasTeste.produto("Lapis", 3, 3);
		ListasTeste.produto("Lapiseira", 1, 4);
		// Its name also contains "lapis", so only its inactive flag keeps it out of the two
		// expected rows.
		Produto inativo = ListasTeste.produto("Lapis Velho", 1, 1);
		inativo.setAtivo(false);
		ListasTeste.salvar(inativo);

		BuscaProduto busca = BancoTeste.noEdt(() -> new BuscaProduto("lapis", null, false, false));
		busca.setModal(true);
		SwingUtilities.invokeLater(() -> busca.setVisible(true));
		ListasTeste.esperar(BuscaProduto.class);
		JTable tabela = busca.getLista().getTabela();
		assertEquals(2, ListasTeste.linhas(tabela));
		// Lapiseira, made with 1 and 4 where Lapis has 3 and 3, is expected in the colour 224,
		// 255, 255.
		assertEquals(new Color(224, 255, 255), cor(tabela, linha(tabela, 1, "Lapiseira")));
		SwingUtilities.invokeAndWait(tabela::selectAll);
		SwingUtilities.invokeAndWait(botao(busca.getContentPane(), "Selecionar")::doClick);
		// Sorted before comparing because the test does not fix the order of the returned
		// products.
		List<String> nomes = busca.getProdutoSelecionado().stream().map(Produto::getNome).sorted()
				.collect(Collectors.toList());
		assertEquals(List.of("Lapis", "Lapiseira"), nomes);
	}
}
