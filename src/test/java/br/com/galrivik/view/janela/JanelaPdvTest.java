/*
 * Runs sales in the PDV window: a product typed by code, a weighable one read through
 * CenarioBalanca and paid in cash with change, and the refusals for short stock and an unread
 * weight. Setup starts the database once with the initial access. Before each test it logs in
 * admin with the company's limitado flag off and opens a fresh window, and teardown closes windows
 * and clears Logado. Helpers perform Swing actions through the event thread and poll every 100 ms
 * for up to 300 tries, about 30 s.
 */
package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.balanca.CenarioBalanca;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaImpressao;
import br.com.galrivik.viewDialog.Troco;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A sale in the PDV: products by code and by weight from the scale stand-in, finished in cash.
 */
@Timeout(120)
class JanelaPdvTest {

	private JanelaPdv janela;

	@BeforeAll
	static void banco() throws Exception {
		BancoTeste.iniciar();
		new Usuarios().criarAcessoInicial();
	}

	@BeforeEach
	void abrir() throws Exception {
		Usuario admin = new Usuarios().porLoginSenha("admin", "admin");
		Empresa empresa = admin.getEmpresa();
		empresa.setLimitado(false);
		Logado.setUsuario(admin);
		Logado.setEmpresa(empresa);
		janela = BancoTeste.noEdt(() -> {
			JanelaPdv j = new JanelaPdv();
			j.setVisible(true);
			return j;
		});
	}

	@AfterEach
	void fechar() throws Exception {
		BancoTeste.fecharJanelas();
		Logado.setUsuario(null);
		Logado.setEmpresa(null);
	}

	@Test
	void vendePorCodigoEPesoADinheiro() throws Exception {
		Produto unidade = produto("101", 10.0, 10.0, false);
		Produto pesavel = produto("102", 20.0, 5.0, true);
		// The row wait stays inside the try, so the scale scenario is still open while item 102 is
		// being weighed.
		try (CenarioBalanca balanca = new CenarioBalanca("01234")) {
			digitar("101");
			digitar("102");
			esperar(() -> tabela().getRowCount() == 2);
		}
		// Row 1 holds the weighable item, which has enough stock, and it renders white.
		assertEquals(Color.WHITE, cor(1));
		clicar(janela, "Finalizar (F10)");
		Troco troco = exata(Troco.class);
		// Paying 50 against the expected total of 34.68 gives the asserted change of 15.32.
		SwingUtilities.invokeAndWait(() -> BancoTeste.componentes(troco.getContentPane(), JTextField.class).get(0).setText("50"));
		clicar(troco, "Finalizar");
		clicar(exata(AlertaImpressao.class), "Não");
		esperar(() -> !Persistencia.lista(VendaCabecalho.class, "FROM VendaCabecalho WHERE status = :s", "s", StatusVenda.FINALIZADO).isEmpty());
		VendaCabecalho venda = Persistencia.lista(VendaCabecalho.class, "FROM VendaCabecalho WHERE status = :s", "s", StatusVenda.FINALIZADO).get(0);
		// Worked total: 101 sells one unit at 10.00, and 102's stock drops from 5 to 3.766, so
		// 1.234 is sold at 20.00, which is 24.68. Together that is 34.68.
		assertEquals(34.68, venda.getValorTotal(), 0.001);
		assertEquals(15.32, venda.getValorTroco(), 0.001);
		List<Caixa> caixas = Persistencia.lista(Caixa.class, "FROM Caixa WHERE vendaCabecalho.id = :v", "v", venda.getId());
		// Exactly one cash entry carrying the full total is expected for the sale.
		assertEquals(1, caixas.size());
		assertEquals(34.68, caixas.get(0).getValor(), 0.001);
		assertEquals(9.0, estoque(unidade), 0.0001);
		assertEquals(3.766, estoque(pesavel), 0.0001);
		// Once the sale is finished the item table is expected to empty.
		esperar(() -> tabela().getRowCount() == 0);
	}

	@Test
	void avisaEstoqueInsuficienteEPesoNaoLido() throws Exception {
		Produto pouco = produto("201", 10.0, 0.5, false);
		produto("202", 20.0, 5.0, true);
		digitar("201");
		esperar(() -> tabela().getRowCount() == 1);
		// Product 201 has only 0.5 in stock against the one unit sold, and its row is expected in
		// RGB 255,218,185 instead of white.
		assertEquals(new Color(255, 218, 185), cor(0));
		clicar(janela, "Finalizar (F10)");
		// Finalizing is refused with an alert that mentions insufficient stock.
		assertTrue(responder().contains("estoque insuficiente"));
		try (CenarioBalanca balanca = new CenarioBalanca("")) {
			digitar("202");
			assertTrue(responder().contains("peso"));
		}
		// The weighable product is not added when no weight is read, and nothing is sold, so 201's
		// stock stays 0.5.
		assertEquals(1, tabela().getRowCount());
		assertEquals(0.5, estoque(pouco), 0.0001);
	}

	private void digitar(String codigo) throws Exception {
		JTextField campo = BancoTeste.componentes(janela.getContentPane(), JTextField.class).get(0);
		// postActionEvent fires the field's action listeners as if Enter were pressed. It is
		// queued so any alert it opens can be answered from the test thread.
		SwingUtilities.invokeLater(() -> {
			campo.setText(codigo);
			campo.postActionEvent();
		});
	}

	private JTable tabela() {
		return BancoTeste.componentes(janela.getContentPane(), JTable.class).get(0);
	}

	private Color cor(int linha) throws Exception {
		// The real renderer for the row's first cell is prepared on the event thread, and its
		// background is read.
		return BancoTeste.noEdt(() -> tabela().prepareRenderer(tabela().getCellRenderer(linha, 0), linha, 0).getBackground());
	}

	/**
	 * Reads the message before clicking OK, then waits until the alert is hidden so a later exata
	 * call cannot return this same window.
	 */
	private String responder() throws Exception {
		AlertaAtencao alerta = exata(AlertaAtencao.class);
		String mensagem = alerta.getTpMensagem().getText();
		clicar(alerta, "OK");
		esperar(() -> !alerta.isShowing());
		return mensagem;
	}

	private static void clicar(Window w, String texto) throws Exception {
		// The button is found on the event thread by its exact text, and findFirst().get() throws
		// if none matches. The click is then queued.
		AbstractButton botao = BancoTeste.noEdt(() -> BancoTeste.componentes((Container) w, AbstractButton.class).stream()
				.filter(b -> texto.equals(b.getText())).findFirst().get());
		SwingUtilities.invokeLater(botao::doClick);
	}

	private static <T extends Window> T exata(Class<T> tipo) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				// Matching on getClass() rather than instanceof keeps subclasses of the type from
				// being returned.
				if (w.getClass() == tipo && w.isShowing()) {
					return tipo.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("sem janela " + tipo.getSimpleName());
	}

	private static void esperar(BooleanSupplier condicao) throws Exception {
		for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// The condition is asserted after the loop, so a timeout fails the test instead of passing
		// silently.
		assertTrue(condicao.getAsBoolean());
	}

	/**
	 * Saves a product and a single lot whose quantity is its whole stock. estoque later sums all
	 * lots of the product.
	 */
	private static Produto produto(String codigo, double preco, double estoque, boolean pesavel) {
		Produto p = new Produto();
		p.setCodigo(codigo);
		p.setNome("Produto " + codigo);
		p.setValorDesejavelVenda(preco);
		p.setPesavel(pesavel);
		p.setEmpresa(Logado.getEmpresa());
		p = Persistencia.guardar(p, "produto");
		ProdutoLote lote = new ProdutoLote();
		lote.setProduto(p);
		lote.setQuantidade(estoque);
		lote.setEmpresa(Logado.getEmpresa());
		Persistencia.guardar(lote, "lote");
		return p;
	}

	private static double estoque(Produto p) {
		return Persistencia.lista(ProdutoLote.class, "FROM ProdutoLote WHERE produto.id = :p", "p", p.getId()).stream()
				.mapToDouble(ProdutoLote::getQuantidade).sum();
	}
}
