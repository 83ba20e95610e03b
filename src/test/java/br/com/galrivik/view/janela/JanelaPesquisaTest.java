/*
 * Opens the client and the product search windows and checks the background of the row holding a
 * record created in setup. The active client's row is expected white and the product's row RGB
 * 193,255,193. Login and both records are set up once for the class. abrir shows a window on the
 * event thread and returns the table from its content pane.
 */
package br.com.galrivik.view.janela;

import static br.com.galrivik.ListasTeste.cor;
import static br.com.galrivik.ListasTeste.linha;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.view.panel.PanelLista;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class JanelaPesquisaTest {

	@BeforeAll
	static void banco() throws Exception {
		ListasTeste.logar();
		ListasTeste.cliente("Marta Pesquisa", true);
		ListasTeste.produto("Caneta", 2, 2);
	}

	@AfterAll
	static void sair() throws Exception {
		ListasTeste.sair();
	}

	private static JTable abrir(JFrame janela) throws Exception {
		BancoTeste.noEdt(() -> {
			janela.setVisible(true);
			return null;
		});
		// The cast throws ClassCastException if a search window's content pane is not a
		// PanelLista.
		return ((PanelLista<?>) janela.getContentPane()).getTabela();
	}

	@Test
	void pesquisaDeClientes() throws Exception {
		JTable tabela = abrir(BancoTeste.noEdt(JanelaPesquisaCliente::new));
		assertEquals(Color.WHITE, cor(tabela, linha(tabela, 1, "Marta Pesquisa")));
	}

	@Test
	void pesquisaDeProdutos() throws Exception {
		JTable tabela = abrir(BancoTeste.noEdt(JanelaPesquisaProduto::new));
		assertEquals(new Color(193, 255, 193), cor(tabela, linha(tabela, 1, "Caneta")));
	}
}
