package br.com.galrivik.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.repository.filter.ClienteFilter;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Time limit for each test, so a Swing wait that never ends fails the run instead of hanging it.
 */
@Timeout(120)
class RecusasListasTest {

	@BeforeAll
	static void banco() throws Exception {
		ListasTeste.logar();
	}

	@AfterAll
	static void sair() throws Exception {
		ListasTeste.sair();
	}

	@Test
	void produtoVendidoNaoEExcluido() throws Exception {
		Produto produto = ListasTeste.produto("Vendido", 1, 1);
		ListasTeste.venda(null, produto, StatusVenda.FINALIZADO);
		// Removal runs on another thread so this one stays free to find and close the alert; the
		// join then waits for remover to return.
		Thread remocao = new Thread(() -> new Produtos().remover(produto));
		remocao.start();
		AlertaAtencao alerta = ListasTeste.esperar(AlertaAtencao.class);
		assertEquals("O produto não pode ser excluído pois possui vínculos de venda!", alerta.getTpMensagem().getText());
		SwingUtilities.invokeAndWait(alerta::dispose);
		remocao.join();
		assertNotNull(new Produtos().porId(produto.getId()));
	}

	@Test
	void clienteComVendaNaoEExcluido() throws Exception {
		Cliente cliente = ListasTeste.cliente("Com Venda", true);
		ListasTeste.venda(cliente, null, StatusVenda.FINALIZADO);
		// Unlike a product, a client with sales is refused with an exception and no alert.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new Clientes().remover(cliente));
		assertTrue(e.getMessage().contains("possui dependências financeiras"), e.toString());
		assertNotNull(new Clientes().porId(cliente.getId()));
	}

	@Test
	void clienteBloqueadoSoApareceEntreOsBloqueados() throws Exception {
		ListasTeste.cliente("Livre", true);
		ListasTeste.cliente("Travado", false);
		ClienteFilter filtro = new ClienteFilter();
		assertEquals(List.of("Livre"), nomes(new Clientes().filtrados(filtro)));
		filtro.setExibirSomenteBloqueados(true);
		assertEquals(List.of("Travado"), nomes(new Clientes().filtrados(filtro)));
	}

	/**
	 * Clients from other tests share the database, so only this test's two names are compared, in
	 * the order filtrados returns them.
	 */
	private static List<String> nomes(List<Cliente> clientes) {
		return clientes.stream().map(Cliente::getRazaoSocial).filter(n -> n.equals("Livre") || n.equals("Travado"))
				.collect(Collectors.toList());
	}
}
