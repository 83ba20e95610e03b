package br.com.galrivik;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 * Helpers of the list/search screen tests: the admin of a new database logged in, records of the
 * company, and what a table shows.
 */
public class ListasTeste {

	/**
	 * RGB 250, 128, 114.
	 */
	public static final Color SALMAO = new Color(250, 128, 114);
	public static final Color BRANCO = Color.WHITE;

	public static void logar() throws Exception {
		BancoTeste.entrarComoAdmin();
	}

	public static void sair() throws Exception {
		BancoTeste.sair();
	}

	/**
	 * Every record saved by these helpers goes through Persistencia.guardar with the label
	 * "teste".
	 */
	public static <T> T salvar(T entidade) {
		return Persistencia.guardar(entidade, "teste");
	}

	public static Date dias(int dias) {
		// One day is 86,400,000 ms. The long literal keeps the product from overflowing int: 30
		// days is 2,592,000,000.
		return new Date(System.currentTimeMillis() + dias * 86400000L);
	}

	public static Cliente cliente(String nome, boolean ativo) {
		Cliente c = new Cliente();
		c.setRazaoSocial(nome);
		c.setAtivo(ativo);
		c.setEmpresa(Logado.getEmpresa());
		return salvar(c);
	}

	/** A product with one lot of the given physical and fiscal (expositor) stock. */
	public static Produto produto(String nome, double fisico, double fiscal) {
		Produto p = new Produto();
		p.setNome(nome);
		// The code is the upper-cased name, so distinct names give distinct codes.
		p.setCodigo(nome.toUpperCase());
		p.setEmpresa(Logado.getEmpresa());
		p = salvar(p);
		ProdutoLote lote = new ProdutoLote();
		lote.setProduto(p);
		lote.setQuantidade(fisico);
		lote.setQuantidadeFiscal(fiscal);
		lote.setEmpresa(Logado.getEmpresa());
		// The saved lot is also added to the product's lot list in memory, so the returned product
		// carries its stock.
		p.getProdutoLoteList().add(salvar(lote));
		return p;
	}

	/** A sale of the client (may be null) with one item of the product (may be null). */
	public static VendaCabecalho venda(Cliente cliente, Produto produto, StatusVenda status) {
		VendaCabecalho v = new VendaCabecalho();
		v.setCliente(cliente);
		v.setStatus(status);
		v.setDataVenda(new Date());
		v.setEmpresa(Logado.getEmpresa());
		v = salvar(v);
		if (produto != null) {
			VendaDetalhe d = new VendaDetalhe();
			d.setVendaCabecalho(v);
			d.setProduto(produto);
			// One unit of the product.
			d.setQuantidade(1.0);
			salvar(d);
		}
		return v;
	}

	public static int linhas(JTable tabela) throws Exception {
		return BancoTeste.noEdt(tabela::getRowCount);
	}

	public static Object valor(JTable tabela, int linha, int coluna) throws Exception {
		return BancoTeste.noEdt(() -> tabela.getValueAt(linha, coluna));
	}

	/** Background the table's renderer gives the row (first column). */
	public static Color cor(JTable tabela, int linha) throws Exception {
		// The renderer's background for column 0 is the row color the tests check.
		return BancoTeste.noEdt(
				() -> tabela.prepareRenderer(tabela.getCellRenderer(linha, 0), linha, 0).getBackground());
	}

	/** Row of the table whose column shows the text, or -1. */
	public static int linha(JTable tabela, int coluna, String texto) throws Exception {
		return BancoTeste.noEdt(() -> {
			for (int i = 0; i < tabela.getRowCount(); i++) {
				// Cells are compared as String.valueOf, so a null cell matches the text "null".
				if (texto.equals(String.valueOf(tabela.getValueAt(i, coluna)))) {
					return i;
				}
			}
			return -1;
		});
	}

	public static AbstractButton botao(Container raiz, String texto) {
		return BancoTeste.componentes(raiz, AbstractButton.class).stream().filter(b -> texto.equals(b.getText()))
				.findFirst().get();
	}

	/** Waits for a visible window of exactly this class (not a subclass). */
	public static <T extends Window> T esperar(Class<T> tipo) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				// Exact class match: a subclass window does not satisfy the wait.
				if (w.getClass() == tipo && w.isShowing()) {
					return tipo.cast(w);
				}
			}
			Thread.sleep(100);
		}
		StringBuilder abertas = new StringBuilder();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				// On timeout, the showing windows are listed. An alert contributes its message
				// text, so the failure shows what blocked the screen.
				abertas.append(" ").append(w instanceof AlertaAtencao ? ((AlertaAtencao) w).getTpMensagem().getText()
						: w.getClass().getSimpleName());
			}
		}
		throw new AssertionError("no visible " + tipo.getSimpleName() + "; showing:" + abertas);
	}
}
