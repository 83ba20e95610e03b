/*
 * Exercises the list panels built on PanelLista against the test database. Each test saves records
 * through the ListasTeste helpers, builds a panel on the Swing event thread, and checks row
 * background colours, search filtering and the panel's buttons. Some tests open
 * JanelaPrincipalAvancada and reach panels through its tree. They register products, clients,
 * payment methods and roles through the forms, then use them in a JanelaVenda. The class logs in
 * once before all tests and logs out after them, and windows are closed after each test. Clicks
 * that raise an alert are posted with invokeLater so the test thread stays free to wait for that
 * alert and dispose it.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.ListasTeste.BRANCO;
import static br.com.galrivik.ListasTeste.SALMAO;
import static br.com.galrivik.ListasTeste.botao;
import static br.com.galrivik.ListasTeste.cor;
import static br.com.galrivik.ListasTeste.dias;
import static br.com.galrivik.ListasTeste.linha;
import static br.com.galrivik.ListasTeste.linhas;
import static br.com.galrivik.ListasTeste.salvar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.Boleto;
import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.model.Cheque;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.CompraDetalhe;
import br.com.galrivik.model.ContaPagar;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.Marca;
import br.com.galrivik.model.Permissao;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.Unidade;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaCabecalhoMobile;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.model.nfe.NfeEntradaCabecalho;
import br.com.galrivik.model.nfe.NfeEntradaDetalhe;
import br.com.galrivik.repository.Cargos;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.FormasPagamento;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.Unidades;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.view.janela.JanelaPrincipalAvancada;
import br.com.galrivik.view.janela.JanelaVenda;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaImpressao;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.BuscaCliente;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Every test method in the class fails if it runs longer than 120 seconds; the polling loops below
 * give up well before that.
 */
@Timeout(120)
class PanelListasTest {

	@BeforeAll
	static void banco() throws Exception {
		ListasTeste.logar();
	}

	@AfterEach
	void fechar() throws Exception {
		// Closing the windows here keeps a window left open by one test from being picked up by
		// the next test's esperar or esperarJanela.
		BancoTeste.fecharJanelas();
	}

	@AfterAll
	static void sair() throws Exception {
		ListasTeste.sair();
	}

	private static <T extends PanelLista<?>> T abrir(Supplier<T> painel) throws Exception {
		// The panel is constructed inside BancoTeste.noEdt, so the Swing component is created on
		// the event thread and returned to the test thread.
		return BancoTeste.noEdt(painel);
	}

	private static int pesquisar(PanelLista<?> painel, String texto) throws Exception {
		// Setting the text and posting the action event run in one event-thread task, so the row
		// count is read as soon as the field's action listeners have returned.
		return BancoTeste.noEdt(() -> {
			painel.getTfPesquisa().setText(texto);
			painel.getTfPesquisa().postActionEvent();
			return painel.getTabela().getRowCount();
		});
	}

	private static void selecionar(JTable tabela, int linha) throws Exception {
		// A one-row interval selects exactly that row; setRowSelectionInterval throws
		// IllegalArgumentException for an index outside the table, such as the -1 that linha gives
		// when no row matches.
		SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(linha, linha));
	}

	/** Clicks the node of the main window's tree and returns the tab it opened. */
	private static PanelLista<?> aba(JanelaPrincipalAvancada janela, String no, String titulo) throws Exception {
		// The node text and the tab title can differ (the "Cargo" node opens "Cargos"); indexOfTab
		// gives -1 for an unknown title, and getComponentAt then throws IndexOutOfBoundsException.
		return BancoTeste.noEdt(() -> {
			BancoTeste.clicarNoArvore(janela.getContentPane(), no);
			JTabbedPane abas = BancoTeste.componentes(janela.getContentPane(), JTabbedPane.class).get(0);
			return (PanelLista<?>) abas.getComponentAt(abas.indexOfTab(titulo));
		});
	}

	/** Fills the tab's form (see BancoTeste.preencher) and clicks Salvar. */
	private static void cadastrar(PanelLista<?> painel, Object... campos) throws Exception {
		BancoTeste.preencher(painel, campos);
		// invokeAndWait makes the Salvar click finish before the caller goes on, so this is only
		// used where the save raises nothing the test has to answer.
		SwingUtilities.invokeAndWait(botao(painel, "Salvar")::doClick);
	}

	/** Clicks Salvar of a form the save refuses and returns the alert's message. */
	private static String recusa(PanelLista<?> painel) throws Exception {
		// Posting the click with invokeLater lets this thread wait for the AlertaAtencao; its text
		// is read before the alert is disposed on the event thread.
		SwingUtilities.invokeLater(botao(painel, "Salvar")::doClick);
		AlertaAtencao recusa = ListasTeste.esperar(AlertaAtencao.class);
		String mensagem = recusa.getTpMensagem().getText();
		SwingUtilities.invokeAndWait(recusa::dispose);
		return mensagem;
	}

	/** A new sales window, shown. */
	private static JanelaVenda venda() throws Exception {
		return BancoTeste.noEdt(() -> {
			JanelaVenda j = new JanelaVenda(null, null, null);
			j.setVisible(true);
			return j;
		});
	}

	/** A private field of the sales window. */
	@SuppressWarnings("unchecked")
	private static <T> T privado(JanelaVenda janela, String nome) throws Exception {
		// getDeclaredField finds only fields declared in JanelaVenda itself, and it throws
		// NoSuchFieldException if the name doesn't match.
		Field campo = JanelaVenda.class.getDeclaredField(nome);
		campo.setAccessible(true);
		// The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
		// assigns the result.
		return (T) campo.get(janela);
	}

	/** Types the product entry (e.g. "2*702": quantity and code) in the sales window and presses Enter. */
	private static void adicionar(JanelaVenda venda, String entrada) throws Exception {
		JTextField codigo = privado(venda, "tfCodProdutoAdd");
		SwingUtilities.invokeAndWait(() -> {
			codigo.setText(entrada);
			// Only a KEY_PRESSED event with VK_ENTER is dispatched straight to the field, which
			// reaches the field's key listeners without a typed or released event.
			codigo.dispatchEvent(new KeyEvent(codigo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/** Finalizes a term sale (no change dialog) and declines the receipt. */
	private static void finalizar(JanelaVenda venda) throws Exception {
		// The finalizarVenda action is taken from the root pane's action map and fired with
		// invokeLater, because it leads to the AlertaImpressao that this thread must wait for.
		SwingUtilities.invokeLater(() -> venda.getRootPane().getActionMap().get("finalizarVenda")
				.actionPerformed(new ActionEvent(venda, ActionEvent.ACTION_PERFORMED, "finalizarVenda")));
		// The bound receiver of the method reference is evaluated here, so the wait for
		// AlertaImpressao and the lookup of its "Não" button run on the test thread, and only the
		// click is posted.
		SwingUtilities.invokeLater(botao(ListasTeste.esperar(AlertaImpressao.class), "Não")::doClick);
	}

	@Test
	void clientesColoridosFiltradosBloqueadosERemocaoRecusada() throws Exception {
		// The boolean passed to ListasTeste.cliente decides where the client shows up: Bruno,
		// saved with false, is missing from the default list but is the only row under "Somente
		// bloqueados".
		Cliente ana = ListasTeste.cliente("Ana Ativa", true);
		ListasTeste.cliente("Bruno Bloqueado", false);
		Cliente carla = ListasTeste.cliente("Carla Atrasada", true);
		// Carla's receivable fell due 5 days ago, which gives her the LIGHT_GRAY row checked
		// below.
		ContaReceber conta = new ContaReceber();
		conta.setCliente(carla);
		conta.setVencimento(dias(-5));
		conta.setValorDevido(10.0);
		conta.setEmpresa(Logado.getEmpresa());
		salvar(conta);
		Cliente diego = ListasTeste.cliente("Diego Servidor", true);
		diego.setDataBloqueioServidorVelejar(new Date());
		new Clientes().guardar(diego);
		// Ana's finalized sale is what makes her deletion at the end of the test refused.
		ListasTeste.venda(ana, null, StatusVenda.FINALIZADO);

		PanelCliente painel = abrir(PanelCliente::new);
		JTable tabela = painel.getTabela();
		// linha returns -1 because no row has "Bruno Bloqueado" in column 1.
		assertEquals(-1, linha(tabela, 1, "Bruno Bloqueado"));
		assertEquals(BRANCO, cor(tabela, linha(tabela, 1, "Ana Ativa")));
		assertEquals(Color.LIGHT_GRAY, cor(tabela, linha(tabela, 1, "Carla Atrasada")));
		assertEquals(new Color(238, 130, 238), cor(tabela, linha(tabela, 1, "Diego Servidor")));
		// The search "carla" leaves one row even though the stored name is capitalised.
		assertEquals(1, pesquisar(painel, "carla"));

		SwingUtilities.invokeAndWait(botao(painel, "Somente bloqueados")::doClick);
		assertTrue(((JCheckBox) botao(painel, "Somente bloqueados")).isSelected());
		// An empty search reloads the list under the checkbox filter, leaving only Bruno.
		assertEquals(1, pesquisar(painel, ""));
		assertEquals("Bruno Bloqueado", ListasTeste.valor(tabela, 0, 1));
		assertEquals(SALMAO, cor(tabela, 0));
		selecionar(tabela, 0);
		SwingUtilities.invokeAndWait(botao(painel, "Bloquear/Desbloquear")::doClick);
		// The count is checked right after the click returns, so the blocked-only list must
		// already have dropped the client Bruno.
		assertEquals(0, linhas(tabela));

		// A second click clears the checkbox, so the search for "ana" runs over the unfiltered
		// list.
		SwingUtilities.invokeAndWait(botao(painel, "Somente bloqueados")::doClick);
		assertEquals(1, pesquisar(painel, "ana"));
		selecionar(tabela, 0);
		SwingUtilities.invokeLater(botao(painel, "Excluir")::doClick);
		AlertaPergunta pergunta = ListasTeste.esperar(AlertaPergunta.class);
		// The deletion first asks for confirmation in an AlertaPergunta; "Sim" is posted so the
		// refusal alert that follows can be awaited.
		SwingUtilities.invokeLater(botao(pergunta.getContentPane(), "Sim")::doClick);
		AlertaAtencao recusa = ListasTeste.esperar(AlertaAtencao.class);
		assertTrue(recusa.getTpMensagem().getText().contains("possui dependências financeiras"));
		SwingUtilities.invokeAndWait(recusa::dispose);
		// Looking the client up by id still returns it, which shows the refused deletion removed
		// nothing.
		assertEquals(ana.getId(), new Clientes().porId(ana.getId()).getId());
	}

	@Test
	void produtosColoridosPorEstoqueEBloqueio() throws Exception {
		// The three products differ only in produto's two numeric arguments, and each combination
		// gets its own background colour below.
		ListasTeste.produto("Arroz", 5, 5);
		ListasTeste.produto("Feijao", 2, 5);
		Produto sal = ListasTeste.produto("Sal", 5, 0);

		PanelProduto painel = abrir(PanelProduto::new);
		JTable tabela = painel.getTabela();
		assertEquals(new Color(193, 255, 193), cor(tabela, linha(tabela, 1, "Arroz")));
		assertEquals(new Color(224, 255, 255), cor(tabela, linha(tabela, 1, "Feijao")));
		assertEquals(new Color(255, 218, 185), cor(tabela, linha(tabela, 1, "Sal")));
		assertEquals(1, pesquisar(painel, "feij"));

		// The search is expected to leave "Sal" alone at row 0, which is the row then selected.
		pesquisar(painel, "sal");
		selecionar(tabela, 0);
		SwingUtilities.invokeLater(botao(painel, "Bloquear/Desbloquear")::doClick);
		AlertaConfirmacao ok = ListasTeste.esperar(AlertaConfirmacao.class);
		assertEquals("Produto bloqueado com sucesso!", ok.getTpMensagem().getText());
		SwingUtilities.invokeAndWait(ok::dispose);
		assertFalse(new Produtos().porId(sal.getId()).getAtivo());
		// The database shows the block before the table does, so column 7 is polled up to 50 × 100
		// ms = 5 s for "Não" before the final assertion.
		for (int i = 0; i < 50 && !"Não".equals(ListasTeste.valor(tabela, 0, 7)); i++) {
			Thread.sleep(100);
		}
		assertEquals("Não", ListasTeste.valor(tabela, 0, 7));
	}

	@Test
	void produtoEClienteCadastradosVendem() throws Exception {
		Unidade pacote = new Unidade();
		pacote.setNome("PCT");
		Unidade unidade = salvar(pacote);
		// two instalments: a term sale, finished without the change dialog
		FormaPagamento cartao = new FormaPagamento();
		cartao.setNome("Cartao Cliente");
		// Two instalments with the first at 30 days make this a term sale, which finalizar closes
		// without a change dialog.
		cartao.setNumeroParcelas(2);
		cartao.setNumeroDiasPrimeiraParcela(30);
		cartao.setEmpresa(Logado.getEmpresa());
		salvar(cartao);
		// The company is set to unlimited before the main window is built, so every tree node the
		// test clicks is available.
		Logado.getEmpresa().setLimitado(false);
		SwingUtilities.invokeLater(() -> new JanelaPrincipalAvancada().setVisible(true));
		JanelaPrincipalAvancada janela = BancoTeste.esperarJanela(JanelaPrincipalAvancada.class);

		// a product registered with a lot of 10
		PanelLista<?> produtos = aba(janela, "Produtos", "Produtos");
		BancoTeste.preencher(produtos, "Código", "7001", "Nome", "Biscoito Cadastrado", "Valor de venda", "4,50", "NCM", "00000000",
				"Unidade", unidade, "Quantidade", "10");
		// "Adicionar lote" takes the quantity 10 from the form as a lot before saving, and the
		// saved row then shows 10.0 in column 4.
		SwingUtilities.invokeAndWait(botao(produtos, "Adicionar lote")::doClick);
		SwingUtilities.invokeLater(botao(produtos, "Salvar")::doClick);
		AlertaConfirmacao ok = ListasTeste.esperar(AlertaConfirmacao.class);
		assertEquals("Produto salvo com sucesso!", ok.getTpMensagem().getText());
		SwingUtilities.invokeAndWait(ok::dispose);
		JTable tabela = produtos.getTabela();
		assertEquals(10.0, ListasTeste.valor(tabela, linha(tabela, 1, "Biscoito Cadastrado"), 4));
		// porCodigo returns a list; get(0) is the single product with code 7001, since the
		// duplicate below is refused.
		Produto biscoito = new Produtos().porCodigo("7001").get(0);
		assertEquals("PCT", biscoito.getUnidade().getNome());
		assertEquals("00000000", biscoito.getNcm().getCod_ncm());
		// another product with the same code is refused
		BancoTeste.preencher(produtos, "Código", "7001", "Nome", "Biscoito Repetido");
		// The refusal message names both the repeated code and the product that already owns it,
		// and the search for "Biscoito" still finds one row, so nothing was saved.
		assertEquals("O código 7001 já é do produto Biscoito Cadastrado.", recusa(produtos));
		assertEquals(1, pesquisar(produtos, "Biscoito"));

		// a client registered with a CPF and its payment method; another client with that CPF is refused
		PanelLista<?> clientes = aba(janela, "Clientes", "Clientes");
		cadastrar(clientes, "Razão social", "Olga Cadastrada", "CPF", "111.222.333-44", "Formas de pagamento", "Cartao Cliente");
		BancoTeste.preencher(clientes, "Razão social", "Olga Repetida", "CPF", "111.222.333-44");
		// A second client with the same CPF is refused, and searching by the CPF finds a single
		// client.
		assertTrue(recusa(clientes).contains("já é do cliente Olga Cadastrada"));
		assertEquals(1, pesquisar(clientes, "111.222.333-44"));

		// the client chosen in the sale's search gets only its payment method; two of the product sold lower the stock
		JanelaVenda venda = venda();
		// The explicit type witness is needed because a method reference receiver gives privado no
		// target type, so T would otherwise be Object and doClick would not resolve.
		SwingUtilities.invokeLater(PanelListasTest.<AbstractButton>privado(venda, "btnBuscaClientePrincipal")::doClick);
		BuscaCliente busca = ListasTeste.esperar(BuscaCliente.class);
		// The search text is set and pesquisar is called directly, then row 0 is selected, all in
		// one event-thread task before Selecionar is clicked.
		SwingUtilities.invokeAndWait(() -> {
			busca.getLista().getTfPesquisa().setText("111.222.333-44");
			busca.getLista().pesquisar();
			busca.getLista().getTabela().setRowSelectionInterval(0, 0);
		});
		SwingUtilities.invokeLater(botao(busca.getContentPane(), "Selecionar")::doClick);
		JTextField cliente = privado(venda, "tfClientePrincipal");
		// The client field is filled after the dialog's Selecionar, so it is polled up to 100 ×
		// 100 ms = 10 s for the client's name.
		for (int i = 0; i < 100 && !"Olga Cadastrada".equals(BancoTeste.noEdt(cliente::getText)); i++) {
			Thread.sleep(100);
		}
		JComboBox<?> formas = privado(venda, "cbFormaPagamentoPrincipal");
		assertEquals("Olga Cadastrada", BancoTeste.noEdt(cliente::getText));
		// Exactly one payment method is offered, the one registered for this client, and it is the
		// one selected.
		assertEquals(1, (int) BancoTeste.noEdt(formas::getItemCount));
		assertEquals("Cartao Cliente", String.valueOf(BancoTeste.noEdt(formas::getSelectedItem)));
		adicionar(venda, "2*7001");
		finalizar(venda);
		// The stock starts at the lot of 10 and the sale of 2 should leave 10 − 2 = 8.0; it is
		// polled up to 5 s because finalizar returns before the sale is stored.
		for (int i = 0; i < 50 && new Produtos().porId(biscoito.getId()).getEstoqueTotal() != 8.0; i++) {
			Thread.sleep(100);
		}
		assertEquals(8.0, new Produtos().porId(biscoito.getId()).getEstoqueTotal());
	}

	@Test
	void categoriasNaCorDaCategoria() throws Exception {
		for (String nome : new String[] { "Atacado", "Varejo" }) {
			CategoriaCliente c = new CategoriaCliente();
			c.setNome(nome);
			// 0xFFFF00 is the RGB value of Color.YELLOW, which the Atacado row must show; Varejo
			// has no colour and stays BRANCO.
			c.setCorRGBCategoria(nome.equals("Atacado") ? 0xFFFF00 : null);
			salvar(c);
		}
		PanelCategoriaCliente painel = abrir(PanelCategoriaCliente::new);
		assertEquals(Color.YELLOW, cor(painel.getTabela(), linha(painel.getTabela(), 1, "Atacado")));
		assertEquals(BRANCO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "Varejo")));
		assertEquals(1, pesquisar(painel, "var"));
	}

	@Test
	void formasDePagamentoGeralEmVerde() throws Exception {
		for (String nome : new String[] { "Dinheiro", "Boleto" }) {
			FormaPagamento f = new FormaPagamento();
			f.setNome(nome);
			// Only the method flagged as geral gets the coloured row; the other one stays BRANCO.
			f.setGeral(nome.equals("Dinheiro"));
			f.setEmpresa(Logado.getEmpresa());
			salvar(f);
		}
		PanelFormaPagamento painel = abrir(PanelFormaPagamento::new);
		assertEquals(new Color(50, 205, 50), cor(painel.getTabela(), linha(painel.getTabela(), 1, "Dinheiro")));
		assertEquals(BRANCO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "Boleto")));
		assertEquals(1, pesquisar(painel, "bol"));
	}

	@Test
	void vendasPorStatus() throws Exception {
		ListasTeste.venda(ListasTeste.cliente("Eva Venda", true), null, StatusVenda.ABERTO);
		VendaCabecalho cancelada = ListasTeste.venda(ListasTeste.cliente("Fabio Venda", true), null,
				StatusVenda.CANCELADO);
		FormaPagamento pix = new FormaPagamento();
		pix.setNome("Pix");
		pix.setEmpresa(Logado.getEmpresa());
		// The cancelled sale gets a saved payment method and the logged user and is saved again
		// before the panel is built.
		cancelada.setFormaPagamento(salvar(pix));
		cancelada.setUsuario(Logado.getUsuario());
		salvar(cancelada);
		PanelConsultaVenda painel = abrir(PanelConsultaVenda::new);
		// In this panel the client's name is in column 2, and an open sale is coloured differently
		// from a cancelled one (SALMAO).
		assertEquals(new Color(154, 255, 154), cor(painel.getTabela(), linha(painel.getTabela(), 2, "Eva Venda")));
		assertEquals(SALMAO, cor(painel.getTabela(), linha(painel.getTabela(), 2, "Fabio Venda")));
		assertEquals(1, pesquisar(painel, "fabio"));
		// After the search for "fabio" row 0 is the cancelled sale, and "Abrir venda" must open a
		// JanelaVenda for it.
		selecionar(painel.getTabela(), 0);
		SwingUtilities.invokeLater(botao(painel, "Abrir venda")::doClick);
		ListasTeste.esperar(JanelaVenda.class);
	}

	@Test
	void contasAPagarVencidasEmSalmao() throws Exception {
		for (String descricao : new String[] { "Aluguel", "Energia" }) {
			ContaPagar c = new ContaPagar();
			c.setDescricao(descricao);
			c.setValor(100.0);
			// Aluguel fell due 3 days ago and Energia falls due in 10 days, so only Aluguel gets
			// the overdue SALMAO row.
			c.setDataVencimento(dias(descricao.equals("Aluguel") ? -3 : 10));
			c.setEmpresa(Logado.getEmpresa());
			salvar(c);
		}
		PanelContasPagar painel = abrir(PanelContasPagar::new);
		assertEquals(SALMAO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "Aluguel")));
		assertEquals(BRANCO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "Energia")));
		assertEquals(1, pesquisar(painel, "ener"));
	}

	@Test
	void chequesVencidosEmSalmao() throws Exception {
		for (String numero : new String[] { "000111", "000222" }) {
			Cheque c = new Cheque();
			c.setNumero(numero);
			// The cheque 000111 is overdue by 3 days and 000222 is due in 10 days; the search
			// "222" keeps only the latter.
			c.setDataVencimento(dias(numero.equals("000111") ? -3 : 10));
			c.setEmpresa(Logado.getEmpresa());
			salvar(c);
		}
		PanelCheque painel = abrir(PanelCheque::new);
		assertEquals(SALMAO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "000111")));
		assertEquals(BRANCO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "000222")));
		assertEquals(1, pesquisar(painel, "222"));
	}

	@Test
	void boletosVencidosEmSalmao() throws Exception {
		for (String numero : new String[] { "NN-1", "NN-2" }) {
			Boleto b = new Boleto();
			b.setTituloNossoNumero(numero);
			b.setTituloDataVencimento(dias(numero.equals("NN-1") ? -3 : 10));
			b.setEmpresa(Logado.getEmpresa());
			salvar(b);
		}
		PanelBoleto painel = abrir(PanelBoleto::new);
		assertEquals(SALMAO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "NN-1")));
		assertEquals(BRANCO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "NN-2")));
		// The lowercase search "nn-2" matches the number "NN-2".
		assertEquals(1, pesquisar(painel, "nn-2"));
	}

	@Test
	void compraAcimaDoEstoqueEmAlerta() throws Exception {
		for (String nome : new String[] { "Acucar", "Cafe" }) {
			CompraDetalhe d = new CompraDetalhe();
			d.setProduto(ListasTeste.produto(nome, 2, 2));
			// Both products are created with the same numbers (2, 2), but Acucar is bought in a
			// quantity of 10 and Cafe in 1, and only Acucar's row gets the alert colour.
			d.setQuantidade(nome.equals("Acucar") ? 10.0 : 1.0);
			salvar(d);
		}
		PanelConsultaCompra painel = abrir(PanelConsultaCompra::new);
		assertEquals(new Color(255, 218, 185), cor(painel.getTabela(), linha(painel.getTabela(), 1, "Acucar")));
		assertEquals(BRANCO, cor(painel.getTabela(), linha(painel.getTabela(), 1, "Cafe")));
		assertEquals(1, pesquisar(painel, "caf"));
	}

	@Test
	void nfeDeEntradaImportadaEItensSemProduto() throws Exception {
		Produto oleo = ListasTeste.produto("Oleo", 1, 1);
		NfeEntradaCabecalho importada = null;
		for (String emitente : new String[] { "Distribuidora Norte", "Atacadao Sul" }) {
			NfeEntradaCabecalho n = new NfeEntradaCabecalho();
			n.setNomeEmitente(emitente);
			n.setJaImportada(emitente.startsWith("Distribuidora"));
			n.setDataEmissao(new Date());
			n.setEmpresa(Logado.getEmpresa());
			// The entity returned by salvar is kept, so the items saved below refer to the stored
			// header.
			n = salvar(n);
			if (n.getJaImportada()) {
				importada = n;
			}
		}
		for (String descricao : new String[] { "OLEO 900ML", "ITEM DESCONHECIDO" }) {
			NfeEntradaDetalhe d = new NfeEntradaDetalhe();
			// Every item belongs to the imported header; the other header has none.
			d.setNfeEntradaCabecalho(importada);
			d.setDescricao(descricao);
			d.setProduto(descricao.startsWith("OLEO") ? oleo : null);
			salvar(d);
		}
		PanelConsultaNfeEntrada painel = abrir(PanelConsultaNfeEntrada::new);
		JTable tabela = painel.getTabela();
		int linha = linha(tabela, 2, "Distribuidora Norte");
		assertEquals(new Color(193, 255, 193), cor(tabela, linha));
		assertEquals(BRANCO, cor(tabela, linha(tabela, 2, "Atacadao Sul")));
		selecionar(tabela, linha);
		// Selecting the header fills the second JTable in the panel, which must list that header's
		// two items, with the one without a product in SALMAO.
		JTable itens = BancoTeste.componentes(painel, JTable.class).get(1);
		assertEquals(2, linhas(itens));
		assertEquals(BRANCO, cor(itens, linha(itens, 1, "OLEO 900ML")));
		assertEquals(SALMAO, cor(itens, linha(itens, 1, "ITEM DESCONHECIDO")));
		// The search "sul" is matched against the emitter's name, leaving the header without
		// items.
		assertEquals(1, pesquisar(painel, "sul"));
	}

	@Test
	void vendasMobilePorStatus() throws Exception {
		for (String nome : new String[] { "Gil Mobile", "Hugo Mobile" }) {
			VendaCabecalhoMobile v = new VendaCabecalhoMobile();
			v.setCliente(ListasTeste.cliente(nome, true));
			v.setStatus(nome.startsWith("Gil") ? StatusVenda.ABERTO : StatusVenda.CANCELADO);
			v.setDataVenda(new Date());
			v.setEmpresa(Logado.getEmpresa());
			salvar(v);
		}
		PanelCaixaMobile painel = abrir(PanelCaixaMobile::new);
		// The mobile sales list colours rows by status as the desktop list does, with the client's
		// name in column 2.
		assertEquals(new Color(154, 255, 154), cor(painel.getTabela(), linha(painel.getTabela(), 2, "Gil Mobile")));
		assertEquals(SALMAO, cor(painel.getTabela(), linha(painel.getTabela(), 2, "Hugo Mobile")));
		assertEquals(1, pesquisar(painel, "hugo"));
	}

	@Test
	void cadastrosAbertosPelaArvoreListamEPesquisam() throws Exception {
		for (String nome : new String[] { "Nestle", "Sadia" }) {
			Marca m = new Marca();
			m.setNome(nome);
			salvar(m);
			Fornecedor f = new Fornecedor();
			f.setRazaoSocial("Distribuidora " + nome);
			salvar(f);
			Veiculo v = new Veiculo();
			v.setNome("Caminhao " + nome);
			// Only the Sadia vehicle gets a plate that contains "sad1", which the Veiculos search
			// below relies on.
			v.setPlaca(nome.equals("Sadia") ? "SAD1A23" : "NES7L00");
			salvar(v);
		}
		Empresa outra = new Empresa();
		outra.setRazaoSocial("OUTRA EMPRESA");
		outra = salvar(outra);
		String[] fluxos = { "Vendas", "Despesas", "Vendas Outra" };
		for (int i = 0; i < fluxos.length; i++) {
			FluxoCaixa fluxo = new FluxoCaixa();
			fluxo.setNome(fluxos[i]);
			// The first two cash flows belong to the logged company and "Vendas Outra" to another
			// one, so the Fluxo de Caixa tab must list 2 rows, not 3.
			fluxo.setEmpresa(i < 2 ? Logado.getEmpresa() : outra);
			salvar(fluxo);
		}
		// Marcas and Fornecedores are locked on the free plan
		Logado.getEmpresa().setLimitado(false);
		SwingUtilities.invokeLater(() -> new JanelaPrincipalAvancada().setVisible(true));
		JanelaPrincipalAvancada janela = BancoTeste.esperarJanela(JanelaPrincipalAvancada.class);
		// node, tab title, the row the search leaves, the search (the other company's cash flow is not listed)
		String[][] casos = { { "Marcas", "Marcas", "Sadia", "sad" },
				{ "Fornecedores", "Fornecedores", "Distribuidora Sadia", "sadia" },
				{ "Veiculos", "Veiculos", "Caminhao Sadia", "sad1" },
				{ "Fluxo de Caixa", "Fluxos de caixa", "Vendas", "vend" } };
		// For each case the tab must list 2 rows, and the search must leave one row whose column 1
		// is the expected name; for example "vend" keeps only "Vendas", since "Vendas Outra" is
		// not listed.
		for (String[] caso : casos) {
			PanelLista<?> painel = aba(janela, caso[0], caso[1]);
			assertEquals(2, linhas(painel.getTabela()), caso[0]);
			assertEquals(1, pesquisar(painel, caso[3]), caso[0]);
			assertEquals(caso[2], ListasTeste.valor(painel.getTabela(), 0, 1));
		}
	}

	@Test
	void cadastrosGravamEOferecemOsRegistros() throws Exception {
		Usuario admin = Logado.getUsuario();
		Logado.getEmpresa().setLimitado(false);
		SwingUtilities.invokeLater(() -> new JanelaPrincipalAvancada().setVisible(true));
		JanelaPrincipalAvancada janela = BancoTeste.esperarJanela(JanelaPrincipalAvancada.class);
		cadastrar(aba(janela, "Unidades", "Unidades"), "Nome", "Galão");
		cadastrar(aba(janela, "Formas de pagamento", "Formas de pagamento"), "Nome", "BOLETO 2X", "Número de parcelas", "2",
				"Dias até a primeira parcela", "30");
		// The "Cargo" node opens a tab titled "Cargos"; the role is saved with SEM_ACESSO to
		// Produtos, which the last block checks.
		PanelLista<?> cargos = aba(janela, "Cargo", "Cargos");
		cadastrar(cargos, "Nome", "Vendedor", "Produtos", Permissao.SEM_ACESSO);
		assertEquals(1, new Unidades().filtrados("galão").size());
		// the form is clear after saving: an empty name is refused and nothing is saved
		int totalCargos = new Cargos().filtrados("").size();
		assertEquals("Informe o campo Nome.", recusa(cargos));
		assertEquals(totalCargos, new Cargos().filtrados("").size());
		// The windows are closed here so that the sales window opened next is the only one the
		// waits find.
		BancoTeste.fecharJanelas();

		// the new payment method is offered in the sales window and a term sale makes 2 receivables
		Produto tinta = ListasTeste.produto("702", 5, 5);
		tinta.setValorDesejavelVenda(15.0);
		salvar(tinta);
		// filtrados matches regardless of case, so "boleto 2x" finds the "BOLETO 2X" registered
		// through the form.
		FormaPagamento boleto = new FormasPagamento().filtrados("boleto 2x").get(0);
		JanelaVenda venda = venda();
		JComboBox<?> formas = privado(venda, "cbFormaPagamentoPrincipal");
		ControleVenda controle = privado(venda, "controleVenda");
		adicionar(venda, "2*702");
		SwingUtilities.invokeAndWait(() -> formas.setSelectedItem(boleto));
		assertEquals(boleto, formas.getSelectedItem());
		// The two-instalment method should give the sale 2 receivables; the list is polled up to
		// 10 s before finalizing.
		for (int i = 0; i < 100 && controle.getContaReceberList().size() < 2; i++) {
			Thread.sleep(100);
		}
		finalizar(venda);
		assertEquals(2, Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE vendaCabecalho.id = :v", "v",
				controle.getVendaCabecalho().getId()).size());

		// a user with the new role does not get the Produtos node
		Usuario vendedor = new Usuario();
		vendedor.setNome("Vendedor");
		vendedor.setLogin("vendedor");
		vendedor.setSenha("vendedor");
		vendedor.setCargo(new Cargos().filtrados("vendedor").get(0));
		new Usuarios().guardar(vendedor);
		// The finally block puts the admin back even if an assertion fails, so the other tests and
		// the logout run as admin.
		try {
			Logado.setUsuario(new Usuarios().porLoginSenha("vendedor", "vendedor"));
			JanelaPrincipalAvancada restrita = BancoTeste.noEdt(JanelaPrincipalAvancada::new);
			assertNull(BancoTeste.noArvore(restrita.getContentPane(), "Produtos"));
			assertNotNull(BancoTeste.noArvore(restrita.getContentPane(), "Clientes"));
		} finally {
			Logado.setUsuario(admin);
		}
	}
}
