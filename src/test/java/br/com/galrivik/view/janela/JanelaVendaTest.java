/*
 * Drives JanelaVenda end to end against a test database prepared once for the whole class. The
 * @BeforeAll step creates the initial admin access, logs in and stores the shared data: a PRAZO 2X
 * form with two installments, the first after 30 days, a PIX form tied to sandbox EFI credentials,
 * and a BALCAO category. Each test logs in again, opens a blank sale window and works it from the
 * test thread: actions and clicks reach the EDT through invokeLater, private JanelaVenda fields
 * are read by reflection, dialogs are found by polling the open windows, and results are checked
 * in the database through Persistencia. Since the database outlives each test, every test uses its
 * own product codes.
 */
package br.com.galrivik.view.janela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.ProducaoDetalhe;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoComposicao;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.espera.AguardePix;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaImpressao;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.BuscaCliente;
import br.com.galrivik.viewDialog.BuscaProduto;
import br.com.galrivik.viewDialog.ConfirmacaoSenha;
import br.com.galrivik.viewDialog.CriacaoCaixaDetalhe;
import br.com.galrivik.viewDialog.CriacaoCaixaDetalheEntrada;
import br.com.galrivik.viewDialog.DescontoVenda;
import br.com.galrivik.viewDialog.DetalhesItem;
import br.com.galrivik.viewDialog.DialogBusca;
import br.com.galrivik.viewDialog.OpcoesVenda;
import br.com.galrivik.viewDialog.Troco;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.efi.Efi;

/**
 * A venda detalhada pela JanelaVenda, do F2 à venda finalizada, com os efeitos no banco.
 */
@Timeout(180)
class JanelaVendaTest {

	private static FormaPagamento prazo;
	private JanelaVenda janela;

	@BeforeAll
	static void banco() throws Exception {
		BancoTeste.iniciar();
		// Creates the admin user with password admin only when no user exists yet, which entrar
		// below depends on.
		new Usuarios().criarAcessoInicial();
		entrar();
		// Two installments with the first due in 30 days; finalizaVendaAPrazoEmContasAReceber
		// checks that due date.
		prazo = forma("PRAZO 2X", 2, 30);
		CredenciaisPix credenciais = new CredenciaisPix();
		credenciais.setNome("EFI");
		credenciais.setClientId("galrivik");
		credenciais.setClientSecret("galrivik");
		credenciais.setChave("chave@pix.com");
		credenciais.setSandbox(true);
		credenciais.setEmpresa(Logado.getEmpresa());
		FormaPagamento pix = forma("PIX", 1, 0);
		pix.setGerarPix(true);
		// guardar returns the saved credentials, and that returned object is what the PIX form
		// links to.
		pix.setCredenciaisPix(Persistencia.guardar(credenciais, "credenciais"));
		Persistencia.guardar(pix, "forma");
		CategoriaVenda categoria = new CategoriaVenda();
		categoria.setNome("BALCAO");
		Persistencia.guardar(categoria, "categoria");
	}

	private static void entrar() {
		// A wrong password or an inactive admin yields null, and entrar then fails on getEmpresa.
		Usuario admin = new Usuarios().porLoginSenha("admin", "admin");
		Logado.setUsuario(admin);
		Logado.setEmpresa(admin.getEmpresa());
	}

	@BeforeEach
	void abrir() throws Exception {
		// Logging in again loads the user and company anew in a fresh session, since fechar clears
		// Logado and some tests change Cargo or Empresa flags on the in-memory objects without
		// saving them.
		entrar();
		janela = BancoTeste.noEdt(() -> {
			JanelaVenda j = new JanelaVenda(null, null, null);
			j.setVisible(true);
			return j;
		});
	}

	@AfterEach
	void fechar() throws Exception {
		// Closing every window and clearing Logado keeps one test's dialogs and login out of the
		// next.
		BancoTeste.fecharJanelas();
		Logado.setUsuario(null);
		Logado.setEmpresa(null);
	}

	/**
	 * Product lines come from plain codes, a quantity prefix, a scale label and the search dialog.
	 */
	@Test
	void adicionaPorCodigoQuantidadeBalancaEBusca() throws Exception {
		produto("101", 10.0, 50.0, null);
		produto("102", 20.0, 50.0, "2000120000000");
		codigo("101");
		codigo("3*101");
		// The scale label becomes the third line with quantity 12.345 / 20.0, about 0.617.
		codigo("2000120012345");
		esperar(() -> itens().size() == 3);
		assertEquals(3.0, itens().get(1).getQuantidade());
		assertEquals(12.345 / 20.0, itens().get(2).getQuantidade(), 0.001);
		tecla("buscarProduto");
		DialogBusca<?> busca = exata(BuscaProduto.class);
		naEdt(() -> {
			busca.getLista().getTfPesquisa().setText("101");
			busca.getLista().pesquisar();
			// The first row of the search result is selected before Selecionar.
			busca.getLista().getTabela().setRowSelectionInterval(0, 0);
		});
		clicar(busca, "Selecionar");
		esperar(() -> itens().size() == 4);
		// Expected total: 10 + 3 × 10 + 12.345 + 10 from the searched product = 62.345, hence the
		// 0.02 tolerance around 62.35.
		assertEquals(62.35, controle().getTotalGeral(), 0.02);
	}

	@Test
	void alteraItemComValorMinimoERemove() throws Exception {
		Produto p = produto("201", 10.0, 50.0, null);
		p.setValorMinimoVenda(9.0);
		Persistencia.guardar(p, "produto");
		codigo("201");
		esperar(() -> itens().size() == 1);
		// Price 12, quantity 2 and discount 4 give 24 − 4 = 20.
		detalhes("12", "2", "4");
		esperar(() -> controle().getTotalGeral() == 20.0);
		// A discount of 10 would bring the unit to (24 − 10) / 2 = 7, below the minimum of 9;
		// after the warning the discount settles at 6, the most that keeps 9 per unit (24 − 6 =
		// 18).
		detalhes("12", "2", "10");
		responder(AlertaAtencao.class, "OK");
		esperar(() -> itens().get(0).getValorDesconto() == 6.0);
		naEdt(() -> this.<JTable>campo("tableItensVenda").setRowSelectionInterval(0, 0));
		// acaoItemDel removes the selected row once Sim is answered.
		tecla("acaoItemDel");
		responder(AlertaPergunta.class, "Sim");
		esperar(() -> itens().isEmpty());
	}

	@Test
	void descontoNaVendaToda() throws Exception {
		produto("301", 10.0, 50.0, null);
		produto("302", 30.0, 50.0, null);
		codigo("301");
		codigo("302");
		esperar(() -> itens().size() == 2);
		// Items total 10 + 30 = 40; a 10 in the discount dialog takes 4 off, leaving 36.
		SwingUtilities.invokeLater(() -> this.<JMenuItem>campo("mntmDescontoNaVenda").doClick());
		DescontoVenda desconto = exata(DescontoVenda.class);
		naEdt(() -> BancoTeste.componentes(desconto.getContentPane(), JTextField.class).get(0).setText("10"));
		clicar(desconto, "Confirmar");
		esperar(() -> controle().getTotalGeral() == 36.0);
		assertEquals(4.0, controle().getTotalDesconto(), 0.001);
	}

	@Test
	void clienteBloqueadoOuEmAtrasoSegueOCargo() throws Exception {
		Cliente bloqueado = cliente("CLIENTE BLOQUEADO", null);
		bloqueado.setAtivo(false);
		Persistencia.guardar(bloqueado, "cliente");
		Cliente devedor = devedor("CLIENTE DEVEDOR");
		Logado.getEmpresa().setExibeClientesBloqueados(true);

		escolherCliente("CLIENTE BLOQUEADO");
		assertTrue(responder(AlertaAtencao.class, "OK").contains("bloqueado"));
		// The flag changes only the in-memory Cargo of the logged-in user, and with it set the
		// debtor is refused outright.
		Logado.getUsuario().getCargo().setNaoVenderClientePendencia(true);
		escolherCliente("CLIENTE DEVEDOR");
		assertTrue(responder(AlertaAtencao.class, "OK").contains("não pode ser concluida"));
		// After both refusals the sale keeps its default client.
		assertEquals("CONSUMIDOR FINAL", controle().getVendaCabecalho().getCliente().getRazaoSocial());

		Logado.getUsuario().getCargo().setNaoVenderClientePendencia(false);
		escolherCliente("CLIENTE DEVEDOR");
		// With the flag off the overdue debt only raises a question, and Sim accepts the client.
		responder(AlertaPergunta.class, "Sim");
		esperar(() -> devedor.equals(controle().getVendaCabecalho().getCliente()));
	}

	@Test
	void escolheFormaVendedorTipoCategoriaESalva() throws Exception {
		produto("501", 10.0, 50.0, null);
		codigo("501");
		esperar(() -> itens().size() == 1);
		selecionar("cbFormaPagamentoPrincipal", "PRAZO 2X");
		selecionar("cbVendedorPrincipal", "Administrador");
		selecionar("cbTipoVenda", "ATACADO");
		selecionar("cbCategoriaVenda", "BALCAO");
		// PRAZO 2X yields two installment rows before anything is saved.
		esperar(() -> this.<JTable>campo("tableContaReceber").getRowCount() == 2);
		tecla("salvarVenda");
		responder(AlertaPergunta.class, "Sim");
		responder(AlertaConfirmacao.class, "OK");
		VendaCabecalho venda = Persistencia.porId(VendaCabecalho.class, controle().getVendaCabecalho().getId());
		// Saving, as opposed to finishing, leaves the sale ABERTO.
		assertEquals(StatusVenda.ABERTO, venda.getStatus());
		assertEquals("PRAZO 2X", venda.getFormaPagamento().getNome());
		assertEquals(TipoVenda.ATACADO, venda.getTipoVenda());
		assertEquals("BALCAO", venda.getCategoriaVenda().getNome());
		assertEquals("admin", venda.getUsuario().getLogin());
		assertEquals(1, venda.getVendaDetalheList().size());
	}

	@Test
	void finalizaVendaADinheiroComEntradaETroco() throws Exception {
		Produto p = produto("601", 10.0, 10.0, null);
		codigo("3*601");
		// 3 × 10 = 30.
		esperar(() -> controle().getTotalGeral() == 30.0);
		SwingUtilities.invokeLater(() -> this.<AbstractButton>campo("btnEntrada").doClick());
		CriacaoCaixaDetalheEntrada entrada = exata(CriacaoCaixaDetalheEntrada.class);
		naEdt(() -> BancoTeste.componentes(entrada.getContentPane(), JTextField.class).get(0).setText("10"));
		clicar(entrada, "Adicionar");
		clicar(entrada, "Confirmar");
		// An entry of 10 leaves a balance of 20.
		esperar(() -> controle().getSaldo() == 20.0);
		tecla("finalizarVenda");
		Troco troco = exata(Troco.class);
		// Paying 50 against the remaining 20 gives the troco of 30 asserted below.
		naEdt(() -> BancoTeste.componentes(troco.getContentPane(), JTextField.class).get(0).setText("50"));
		clicar(troco, "Finalizar");
		responder(AlertaConfirmacao.class, "OK");
		responder(AlertaImpressao.class, "Não");
		Long id = controle().getVendaCabecalho().getId();
		VendaCabecalho venda = Persistencia.porId(VendaCabecalho.class, id);
		assertEquals(StatusVenda.FINALIZADO, venda.getStatus());
		assertEquals(30.0, venda.getValorTroco());
		// Two cash records, the entry of 10 and the remaining 20, sum to the 30 sold.
		assertEquals(30.0, somaCaixas(id), 0.001);
		assertEquals(2, caixas(id).size());
		// 10 in stock minus the 3 sold.
		assertEquals(7.0, estoque(p), 0.001);
	}

	@Test
	void finalizaVendaAPrazoEmContasAReceber() throws Exception {
		Produto p = produto("701", 15.0, 10.0, null);
		codigo("2*701");
		selecionar("cbFormaPagamentoPrincipal", "PRAZO 2X");
		// 2 × 15 = 30, split into two rows of 15.
		esperar(() -> controle().getContaReceberList().size() == 2);
		tecla("finalizarVenda");
		responder(AlertaImpressao.class, "Não");
		Long id = controle().getVendaCabecalho().getId();
		List<ContaReceber> contas = contas(id);
		assertEquals(2, contas.size());
		assertEquals(15.0, contas.get(0).getValorDevido());
		// The first installment falls more than 29 days from now, matching the 30-day form;
		// 86400000 ms is one day.
		assertTrue(contas.get(0).getVencimento().after(new Date(System.currentTimeMillis() + 29L * 86400000)));
		assertEquals(8.0, estoque(p), 0.001);
		// A sale on credit writes no cash record.
		assertTrue(caixas(id).isEmpty());
	}

	@Test
	void limiteDeCreditoRecusaOuPedeSenha() throws Exception {
		produto("801", 15.0, 10.0, null);
		// A limit of 20 against a sale of 2 × 15 = 30 leaves 10 over, the amount quoted in the
		// warning.
		clientePrincipal(cliente("CLIENTE LIMITE", 20.0));
		codigo("2*801");
		selecionar("cbFormaPagamentoPrincipal", "PRAZO 2X");
		Logado.getUsuario().getCargo().setNaoVenderClienteSemLimite(true);
		tecla("finalizarVenda");
		assertTrue(responder(AlertaAtencao.class, "OK").contains("limite ultrapassado em R$ 10"));
		// Refused, so the sale was never saved and still has no id.
		assertNull(controle().getVendaCabecalho().getId());

		Logado.getUsuario().getCargo().setNaoVenderClienteSemLimite(false);
		Logado.getUsuario().getCargo().setSenhaVendaClienteSemLimite(true);
		tecla("finalizarVenda");
		responder(AlertaPergunta.class, "Sim");
		ConfirmacaoSenha senha = exata(ConfirmacaoSenha.class);
		// The admin's own password authorizes the sale over the limit.
		naEdt(() -> BancoTeste.componentes(senha.getContentPane(), JPasswordField.class).get(0).setText("admin"));
		clicar(senha, "Confirmar");
		responder(AlertaImpressao.class, "Não");
		assertEquals(2, contas(controle().getVendaCabecalho().getId()).size());
	}

	@Test
	void limiteUltrapassadoSemSenhaNoCargoFinalizaAoConfirmar() throws Exception {
		produto("802", 15.0, 10.0, null);
		clientePrincipal(cliente("CLIENTE LIMITE SEM SENHA", 20.0));
		codigo("2*802");
		selecionar("cbFormaPagamentoPrincipal", "PRAZO 2X");
		tecla("finalizarVenda");
		responder(AlertaPergunta.class, "Sim");
		responder(AlertaImpressao.class, "Não");
		assertEquals(2, contas(controle().getVendaCabecalho().getId()).size());
	}

	@Test
	void trocoCanceladoDeixaAVendaParaFinalizarDeNovo() throws Exception {
		Produto p = produto("1601", 10.0, 10.0, null);
		codigo("1601");
		esperar(() -> itens().size() == 1);
		tecla("finalizarVenda");
		clicar(exata(Troco.class), "Cancelar");
		// Cancelling the troco dialog re-enables the finish button and leaves the stock untouched.
		esperar(() -> this.<AbstractButton>campo("btnFinalizarVenda").isEnabled());
		assertNotEquals(StatusVenda.FINALIZADO, controle().getVendaCabecalho().getStatus());
		assertEquals(10.0, estoque(p), 0.001);
		finalizarADinheiro();
		assertEquals(10.0, somaCaixas(controle().getVendaCabecalho().getId()), 0.001);
		// Finishing afterwards takes the single unit from stock and writes its 10 in cash.
		assertEquals(9.0, estoque(p), 0.001);
	}

	@Test
	void novaVendaDescartadaVoltaAsFormasDePagamento() throws Exception {
		produto("1701", 10.0, 10.0, null);
		codigo("1701");
		selecionar("cbFormaPagamentoPrincipal", "PRAZO 2X");
		esperar(() -> controle().getContaReceberList().size() == 2);
		// novaVenda asks before discarding the current sale.
		tecla("novaVenda");
		responder(AlertaPergunta.class, "Sim");
		esperar(() -> itens().isEmpty());
		naEdt(() -> {
			FormaPagamento forma = controle().getVendaCabecalho().getFormaPagamento();
			// The new sale no longer uses PRAZO 2X, and both combos show the form the header now
			// holds.
			assertNotEquals("PRAZO 2X", String.valueOf(forma));
			assertEquals(forma, this.<JComboBox<?>>campo("cbFormaPagamentoPrincipal").getSelectedItem());
			assertEquals(forma, this.<JComboBox<?>>campo("cbFormaPagamentoDetalhes").getSelectedItem());
		});
	}

	@Test
	void vendaGuardadaAbertaComClienteEmAtrasoConfirmado() throws Exception {
		produto("1901", 10.0, 10.0, null);
		codigo("1901");
		salvar();
		VendaCabecalho venda = Persistencia.porId(VendaCabecalho.class, controle().getVendaCabecalho().getId());
		Cliente devedor = devedor("CLIENTE EM ATRASO");
		BancoTeste.fecharJanelas();
		// The saved sale is reopened in a new window together with a client who has an overdue
		// account.
		SwingUtilities.invokeLater(() -> new JanelaVenda(venda, devedor, null).setVisible(true));
		// Sim accepts the overdue client while the window opens.
		responder(AlertaPergunta.class, "Sim");
		janela = exata(JanelaVenda.class);
		assertEquals(devedor, controle().getVendaCabecalho().getCliente());
		assertEquals("CLIENTE EM ATRASO", this.<JTextField>campo("tfClientePrincipal").getText());
	}

	@Test
	void excluiVariosItensNaTrocaDevolvendoCadaUm() throws Exception {
		Produto a = produto("2001", 10.0, 10.0, null);
		Produto b = produto("2002", 12.0, 10.0, null);
		codigo("2001");
		codigo("2002");
		finalizarADinheiro();
		opcao("Trocar produtos");
		responder(AlertaPergunta.class, "Sim");
		// Waiting for btnExcluir tells the test the exchange has started.
		esperar(() -> this.<AbstractButton>campo("btnExcluir").isEnabled());
		// Both rows are selected and removed with a single delete.
		naEdt(() -> this.<JTable>campo("tableItensVenda").setRowSelectionInterval(0, 1));
		tecla("acaoItemDel");
		responder(AlertaPergunta.class, "Sim");
		esperar(() -> itens().isEmpty());
		// Each removed product ends up in the return list.
		assertEquals(Set.of(a, b), controle().getVendaDetalheDevolucaoList().stream().map(VendaDetalhe::getProduto)
				.collect(Collectors.toSet()));
	}

	@Test
	void producaoSolicitadaCustaAComposicaoVezesAQuantidade() throws Exception {
		Produto base = produto("2101", 1.0, 10.0, null);
		Produto p = produto("2102", 20.0, 10.0, null);
		ProdutoComposicao composicao = new ProdutoComposicao();
		composicao.setProduto(p);
		composicao.setProdutoBase(base);
		// Each unit of p uses 2 of base, at a stored cost of 4.
		composicao.setQuantidade(2.0);
		composicao.setCusto(4.0);
		Persistencia.guardar(composicao, "composição");
		codigo("3*2102");
		salvar();
		tecla("opcoes");
		clicar(exata(OpcoesVenda.class), "Solicitar produção");
		esperar(() -> !Persistencia.lista(ProducaoDetalhe.class, "FROM ProducaoDetalhe").isEmpty());
		ProducaoDetalhe detalhe = Persistencia.lista(ProducaoDetalhe.class, "FROM ProducaoDetalhe").get(0);
		// The unit cost is the composition cost, 4, and the total is 4 × 3 units = 12.
		assertEquals(4.0, detalhe.getCustoUnitario(), 0.001);
		assertEquals(12.0, detalhe.getCustoTotal(), 0.001);
	}

	@Test
	void edicaoForcadaPedeASenhaDasConfiguracoes() throws Exception {
		// The setting is the password that the forced edit asks for.
		CenarioServicos.configurar(Map.of("senha.edicao.forcada", "forcar"));
		try {
			produto("2201", 10.0, 10.0, null);
			codigo("2201");
			finalizarADinheiro();
			Long id = controle().getVendaCabecalho().getId();
			edicaoForcada("SENHA_EDICAO_FORCADA");
			// JOptionPane dialogs are plain JDialog, so the exact-class search finds the refusal
			// and not a subclass.
			JOptionPane recusa = BancoTeste.componentes(exata(JDialog.class), JOptionPane.class).get(0);
			assertEquals("Senha incorreta!", recusa.getMessage());
			clicar(exata(JDialog.class), "OK");
			edicaoForcada("forcar");
			responder(AlertaPergunta.class, "Sim");
			// The accepted password reopens the finished sale.
			esperar(() -> Persistencia.porId(VendaCabecalho.class, id).getStatus() == StatusVenda.ABERTO);
		} finally {
			// The services configuration file is deleted so the setting does not reach later
			// tests.
			HibernateUtilLocal.getArquivoConfiguracao("servicos.properties").delete();
		}
	}

	@Test
	void recusaVendaVaziaEEstoqueInsuficiente() throws Exception {
		tecla("finalizarVenda");
		// With no item the finish is refused.
		assertTrue(responder(AlertaAtencao.class, "OK").contains("pelo menos um item"));
		Produto p = produto("901", 10.0, 1.0, null);
		// Two units against a stock of 1.
		codigo("2*901");
		esperar(() -> itens().size() == 1);
		tecla("finalizarVenda");
		assertTrue(responder(AlertaAtencao.class, "OK").contains("estoque insuficiente"));
		// Nothing is saved and the stock stays at 1.
		assertNull(controle().getVendaCabecalho().getId());
		assertEquals(1.0, estoque(p), 0.001);
	}

	@Test
	void cancelaVendaSalva() throws Exception {
		produto("1001", 10.0, 10.0, null);
		codigo("1001");
		salvar();
		Long id = controle().getVendaCabecalho().getId();
		tecla("cancelarVenda");
		responder(AlertaPergunta.class, "Sim");
		esperar(() -> Persistencia.porId(VendaCabecalho.class, id).getStatus() == StatusVenda.CANCELADO);
	}

	@Test
	void estornaVendaFinalizadaDevolvendoEstoqueECaixa() throws Exception {
		Produto p = produto("1101", 10.0, 10.0, null);
		codigo("2*1101");
		finalizarADinheiro();
		Long id = controle().getVendaCabecalho().getId();
		// 2 units sold out of 10.
		assertEquals(8.0, estoque(p), 0.001);
		opcao("Estornar venda");
		responder(AlertaPergunta.class, "Sim");
		esperar(() -> Persistencia.porId(VendaCabecalho.class, id).getStatus() == StatusVenda.ESTORNADO);
		assertEquals(10.0, estoque(p), 0.001);
		// The reversal brings the stock back to 10 and the cash records of the sale net to zero.
		assertEquals(0.0, somaCaixas(id), 0.001);
	}

	@Test
	void trocaProdutoDaVendaFinalizada() throws Exception {
		Produto devolvido = produto("1201", 10.0, 10.0, null);
		Produto novo = produto("1202", 15.0, 10.0, null);
		// A single unit in stock, so keeping this item through the exchange leaves its stock at 0.
		Produto mantido = produto("1203", 10.0, 1.0, null);
		codigo("1201");
		codigo("1203");
		finalizarADinheiro();
		Long id = controle().getVendaCabecalho().getId();
		opcao("Trocar produtos");
		responder(AlertaPergunta.class, "Sim");
		esperar(() -> this.<AbstractButton>campo("btnExcluir").isEnabled());
		// Row 0 holds 1201, the product being returned.
		naEdt(() -> this.<JTable>campo("tableItensVenda").setRowSelectionInterval(0, 0));
		tecla("acaoItemDel");
		responder(AlertaPergunta.class, "Sim");
		codigo("1202");
		esperar(() -> itens().size() == 2 && itens().get(1).getProduto().equals(novo));
		tecla("finalizarVenda");
		// Finishing the exchange walks the cash entry dialog and the troco dialog with their
		// defaults.
		clicar(exata(CriacaoCaixaDetalhe.class), "Confirmar");
		clicar(exata(Troco.class), "Finalizar");
		responder(AlertaConfirmacao.class, "OK");
		esperar(() -> estoque(novo) == 9.0);
		assertEquals(10.0, estoque(devolvido), 0.001);
		assertEquals(0.0, estoque(mantido), 0.001);
		// The sale's cash now totals 25, the price of the items kept: 10 for 1203 and 15 for 1202.
		assertEquals(25.0, somaCaixas(id), 0.001);
		VendaCabecalho venda = Persistencia.porId(VendaCabecalho.class, id);
		assertEquals(2, venda.getVendaDetalheList().size());
		assertEquals(StatusVenda.FINALIZADO, venda.getStatus());

		// F2 na mesma janela: a venda nova a prazo finaliza como venda normal, sem troca.
		produto("1204", 10.0, 10.0, null);
		tecla("novaVenda");
		esperar(() -> itens().isEmpty());
		codigo("1204");
		selecionar("cbFormaPagamentoPrincipal", "PRAZO 2X");
		esperar(() -> controle().getContaReceberList().size() == 2);
		tecla("finalizarVenda");
		responder(AlertaImpressao.class, "Não");
		assertEquals(2, contas(controle().getVendaCabecalho().getId()).size());
		// A new sale in the same window finishes on credit and its item is not marked as an
		// exchange.
		assertEquals(false, itens().get(0).getTroca());
	}

	@Test
	void visualizaReciboDaVenda() throws Exception {
		produto("1301", 10.0, 10.0, null);
		codigo("1301");
		salvar();
		// Opening the 80 mm receipt shows a JasperReports viewer.
		SwingUtilities.invokeLater(() -> this.<AbstractButton>campo("btnVisualizarReciboNaoFiscal80mm").doClick());
		JasperViewer viewer = BancoTeste.esperarJanela(JasperViewer.class);
		assertTrue(viewer.isShowing());
	}

	@Test
	void pixSemPagamentoDeixaAVendaAbertaEPagoFinaliza() throws Exception {
		// Stub EFI server accepting the client id and secret stored in the PIX credentials; its
		// URL replaces the PIX endpoint.
		Efi efi = new Efi(0, "galrivik", "galrivik");
		CenarioServicos.configurar(Map.of("efi.pix.url", efi.getUrl()));
		try {
			produto("1401", 25.0, 10.0, null);
			codigo("1401");
			selecionar("cbFormaPagamentoPrincipal", "PIX");

			tecla("finalizarVenda");
			exata(AguardePix.class);
			Thread espera = null;
			while (espera == null) {
				// The thread waiting for payment is found by a frame named verificarPagamento in
				// its stack, retried every 50 ms until it has started.
				espera = Thread.getAllStackTraces().entrySet().stream().filter(e -> List.of(e.getValue()).stream()
						.anyMatch(s -> s.getMethodName().equals("verificarPagamento"))).map(e -> e.getKey()).findFirst().orElse(null);
				Thread.sleep(50);
			}
			// Interrupting it ends the wait without any payment.
			espera.interrupt();
			assertTrue(responder(AlertaAtencao.class, "OK").contains("não foi confirmado"));
			// The sale stays unsaved, while the PIX charge already created remains stored.
			assertNull(controle().getVendaCabecalho().getId());
			assertEquals(1, Persistencia.lista(Pix.class, "FROM Pix").size());

			tecla("finalizarVenda");
			AguardePix aguarde = exata(AguardePix.class);
			String info = BancoTeste.noEdt(() -> BancoTeste.componentes(aguarde.getContentPane(), JTextArea.class).get(0).getText());
			// The TXid follows the prefix "TXid: ", six characters long; paying it on the stub
			// lets the waiting thread see the payment.
			efi.pagar(info.substring(info.indexOf("TXid: ") + 6).trim());
			responder(AlertaImpressao.class, "Não");
			Long id = controle().getVendaCabecalho().getId();
			assertEquals(StatusVenda.FINALIZADO, Persistencia.porId(VendaCabecalho.class, id).getStatus());
			// The single cash record carries the PIX form in its name.
			assertTrue(caixas(id).get(0).getNome().contains("PIX"));
			assertEquals(25.0, somaCaixas(id), 0.001);
		} finally {
			efi.parar();
			HibernateUtilLocal.getArquivoConfiguracao("servicos.properties").delete();
		}
	}

	@Test
	void boletosEfiDasParcelasEmAberto() throws Exception {
		Efi efi = new Efi(0, "galrivik", "galrivik");
		CenarioServicos.configurar(Map.of("efi.cobrancas.url", efi.getUrl()));
		try {
			CredenciaisCobrancaEfi credenciais = new CredenciaisCobrancaEfi();
			credenciais.setNome("EFI BOLETOS");
			credenciais.setClientId("galrivik");
			credenciais.setClientSecret("galrivik");
			credenciais.setSandbox(true);
			credenciais.setEmpresa(Logado.getEmpresa());
			Persistencia.guardar(credenciais, "credenciais");
			produto("1501", 20.0, 10.0, null);
			codigo("2*1501");
			selecionar("cbFormaPagamentoPrincipal", "PRAZO 2X");
			esperar(() -> controle().getContaReceberList().size() == 2);
			tecla("finalizarVenda");
			responder(AlertaImpressao.class, "Não");
			Long id = controle().getVendaCabecalho().getId();

			tecla("opcoes");
			clicar(exata(OpcoesVenda.class), "Criar boletos");
			// Boleto creation runs in the background, so the test waits until every installment
			// has its charge.
			esperar(() -> contas(id).stream().allMatch(c -> c.getCobrancaEfi() != null));
			List<ContaReceber> contas = contas(id);
			assertEquals(2, Persistencia.lista(CobrancaEfi.class, "FROM CobrancaEfi").size());
			for (ContaReceber conta : contas) {
				CobrancaEfi cobranca = conta.getCobrancaEfi();
				assertEquals("waiting", cobranca.getStatus());
				// 2 × 20 = 40 in two installments of 20, one charge each.
				assertEquals(20.0, cobranca.getValor());
				// The stub serves each boleto link from its own URL.
				assertEquals(efi.getUrl() + "/boleto/" + cobranca.getChargeId(), cobranca.getLinkBoleto());
				assertFalse(cobranca.isQuitado());
				assertFalse(conta.getQuitada());
			}
			// Each installment gets a charge of its own.
			assertNotEquals(contas.get(0).getCobrancaEfi().getChargeId(), contas.get(1).getCobrancaEfi().getChargeId());
		} finally {
			efi.parar();
			HibernateUtilLocal.getArquivoConfiguracao("servicos.properties").delete();
		}
	}

	// ------------------------------------------------------------ passos na janela

	private void codigo(String texto) throws Exception {
		// The code is typed and an Enter KEY_PRESSED is dispatched straight to the field, so its
		// key listener runs within this EDT call.
		SwingUtilities.invokeAndWait(() -> {
			JTextField tf = campo("tfCodProdutoAdd");
			tf.setText(texto);
			tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	private void tecla(String acao) {
		// The action runs later on the EDT, so a modal dialog it opens does not hold the test
		// thread, which goes on to find that dialog.
		SwingUtilities.invokeLater(() -> janela.getRootPane().getActionMap().get(acao)
				.actionPerformed(new ActionEvent(janela, ActionEvent.ACTION_PERFORMED, acao)));
	}

	private void detalhes(String valor, String quantidade, String desconto) throws Exception {
		naEdt(() -> this.<JTable>campo("tableItensVenda").setRowSelectionInterval(0, 0));
		tecla("detalhesProduto");
		DetalhesItem d = exata(DetalhesItem.class);
		naEdt(() -> {
			// Relies on component order: the first three text fields are price, quantity and
			// discount.
			List<JTextField> campos = BancoTeste.componentes(d.getContentPane(), JTextField.class);
			campos.get(0).setText(valor);
			campos.get(1).setText(quantidade);
			campos.get(2).setText(desconto);
		});
		clicar(d, "Confirmar");
	}

	private void escolherCliente(String nome) throws Exception {
		SwingUtilities.invokeLater(() -> this.<AbstractButton>campo("btnBuscaClientePrincipal").doClick());
		DialogBusca<?> busca = exata(BuscaCliente.class);
		naEdt(() -> {
			busca.getLista().getTfPesquisa().setText(nome);
			busca.getLista().pesquisar();
			busca.getLista().getTabela().setRowSelectionInterval(0, 0);
		});
		// Selecionar picks the first row of the filtered list.
		clicar(busca, "Selecionar");
	}

	private void clientePrincipal(Cliente cliente) throws Exception {
		naEdt(() -> {
			JTextField tf = campo("tfCodClientePrincipal");
			tf.setText(cliente.getId().toString());
			for (FocusListener l : tf.getFocusListeners()) {
				// Only listeners declared inside JanelaVenda are told the field lost focus,
				// skipping Swing's own focus listeners.
				if (l.getClass().getName().startsWith(JanelaVenda.class.getName())) {
					l.focusLost(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
				}
			}
		});
	}

	/** Item "Edição forçada" do menu do botão de opções, com a senha digitada e OK. */
	private void edicaoForcada(String senha) throws Exception {
		JMenuItem item = BancoTeste.noEdt(() -> {
			for (AbstractButton b : BancoTeste.componentes(janela.getContentPane(), AbstractButton.class)) {
				for (MouseListener l : b.getMouseListeners()) {
					// The popup menu is held in a field of a button's mouse listener, so it is
					// found by reflection over those fields.
					for (Field f : l.getClass().getDeclaredFields()) {
						if (f.getType() == JPopupMenu.class) {
							try {
								f.setAccessible(true);
								for (Component c : ((JPopupMenu) f.get(l)).getComponents()) {
									if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith("Edição forçada")) {
										return (JMenuItem) c;
									}
								}
							} catch (IllegalAccessException e) {
								throw new IllegalStateException(e);
							}
						}
					}
				}
			}
			// Fails the test when no button carries that menu item.
			throw new AssertionError("sem Edição forçada");
		});
		SwingUtilities.invokeLater(item::doClick);
		JDialog pergunta = exata(JDialog.class);
		naEdt(() -> BancoTeste.componentes(pergunta, JPasswordField.class).get(0).setText(senha));
		clicar(pergunta, "OK");
		// The dialog must have closed before the test goes on to the next dialog.
		esperar(() -> !pergunta.isShowing());
	}

	private void selecionar(String combo, String texto) throws Exception {
		naEdt(() -> {
			JComboBox<?> cb = campo(combo);
			for (int i = 0; i < cb.getItemCount(); i++) {
				// Items are matched by their text; with no match the selection stays as it was.
				if (String.valueOf(cb.getItemAt(i)).equals(texto)) {
					cb.setSelectedIndex(i);
				}
			}
		});
	}

	private void salvar() throws Exception {
		tecla("salvarVenda");
		responder(AlertaPergunta.class, "Sim");
		// Saving asks for confirmation, then reports success.
		responder(AlertaConfirmacao.class, "OK");
	}

	private void finalizarADinheiro() throws Exception {
		tecla("finalizarVenda");
		// Accepting the troco dialog as it opens pays the balance in cash.
		clicar(exata(Troco.class), "Finalizar");
		responder(AlertaImpressao.class, "Não");
		esperar(() -> controle().getVendaCabecalho().getStatus() == StatusVenda.FINALIZADO);
	}

	private void opcao(String botao) throws Exception {
		tecla("opcoes");
		clicar(exata(OpcoesVenda.class), botao);
		ConfirmacaoSenha senha = exata(ConfirmacaoSenha.class);
		// Each option asks for a password, and admin's is used.
		naEdt(() -> BancoTeste.componentes(senha.getContentPane(), JPasswordField.class).get(0).setText("admin"));
		clicar(senha, "Confirmar");
	}

	/** Espera o diálogo deste tipo exato, clica no botão e devolve a mensagem que ele mostrava. */
	private String responder(Class<? extends Window> tipo, String botao) throws Exception {
		Window w = exata(tipo);
		// AlertaAtencao shows its message in getTpMensagem; other windows give their first
		// JTextPane text, or an empty string when they have none.
		String mensagem = w instanceof AlertaAtencao ? ((AlertaAtencao) w).getTpMensagem().getText()
				: BancoTeste.componentes((Container) w, javax.swing.JTextPane.class).stream().map(t -> t.getText()).findFirst().orElse("");
		clicar(w, botao);
		// Waiting for the window to close keeps the next exata from finding it again.
		esperar(() -> !w.isShowing());
		return mensagem;
	}

	private void clicar(Window w, String texto) throws Exception {
		// The button is found by its exact text on the EDT and clicked later, so a dialog it opens
		// does not hold the test thread.
		AbstractButton botao = BancoTeste.noEdt(() -> BancoTeste.componentes((Container) w, AbstractButton.class).stream()
				.filter(b -> texto.equals(b.getText())).findFirst().get());
		SwingUtilities.invokeLater(botao::doClick);
	}

	private <T extends Window> T exata(Class<T> tipo) throws Exception {
		// Up to 300 checks 100 ms apart, about 30 seconds.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				// Only the exact class counts, so asking for JDialog never returns one of its
				// subclasses.
				if (w.getClass() == tipo && w.isShowing()) {
					return tipo.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("sem janela " + tipo.getSimpleName());
	}

	private static void esperar(BooleanSupplier condicao) throws Exception {
		// Polls for up to about 30 seconds, then asserts once more so a condition that never holds
		// fails the test.
		for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condicao.getAsBoolean());
	}

	private static void naEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@SuppressWarnings("unchecked")
	private <T> T campo(String nome) {
		try {
			// Reads a private JanelaVenda field by name; the cast to the caller's type is
			// unchecked.
			Field f = JanelaVenda.class.getDeclaredField(nome);
			f.setAccessible(true);
			return (T) f.get(janela);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private ControleVenda controle() {
		return campo("controleVenda");
	}

	private List<VendaDetalhe> itens() {
		return controle().getVendaCabecalho().getVendaDetalheList();
	}

	// ------------------------------------------------------------ dados

	private static FormaPagamento forma(String nome, int parcelas, int dias) {
		FormaPagamento f = new FormaPagamento();
		f.setNome(nome);
		// Number of installments and days until the first, as used by PRAZO 2X and PIX.
		f.setNumeroParcelas(parcelas);
		f.setNumeroDiasPrimeiraParcela(dias);
		f.setEmpresa(Logado.getEmpresa());
		return Persistencia.guardar(f, "forma");
	}

	private static Produto produto(String codigo, double preco, double estoque, String ean) {
		Produto p = new Produto();
		p.setCodigo(codigo);
		p.setCodigoEan(ean);
		p.setNome("Produto " + codigo);
		p.setValorDesejavelVenda(preco);
		p.setEmpresa(Logado.getEmpresa());
		// The product is saved before its lot so the lot can refer to it; the stock lives in the
		// lot.
		p = Persistencia.guardar(p, "produto");
		ProdutoLote lote = new ProdutoLote();
		lote.setProduto(p);
		lote.setQuantidade(estoque);
		lote.setEmpresa(Logado.getEmpresa());
		Persistencia.guardar(lote, "lote");
		// The product is read back after the lot is saved, as a fresh instance.
		return Persistencia.porId(Produto.class, p.getId());
	}

	private static Cliente cliente(String nome, Double limite) {
		Cliente c = new Cliente();
		c.setRazaoSocial(nome);
		c.setLimiteCredito(limite);
		c.setEmpresa(Logado.getEmpresa());
		return Persistencia.guardar(c, "cliente");
	}

	/** Cliente com uma conta a receber vencida há cinco dias. */
	private static Cliente devedor(String nome) {
		Cliente devedor = cliente(nome, null);
		ContaReceber vencida = new ContaReceber();
		vencida.setCliente(devedor);
		// 5 × 86400000 ms is five days.
		vencida.setVencimento(new Date(System.currentTimeMillis() - 5L * 86400000));
		vencida.setValorDevido(50.0);
		vencida.setEmpresa(Logado.getEmpresa());
		Persistencia.guardar(vencida, "conta");
		return devedor;
	}

	private static double estoque(Produto p) {
		// Stock is the sum of every lot of the product.
		return Persistencia.lista(ProdutoLote.class, "FROM ProdutoLote WHERE produto.id = :p", "p", p.getId()).stream()
				.mapToDouble(ProdutoLote::getQuantidade).sum();
	}

	private static List<Caixa> caixas(Long venda) {
		// Ordered by id, so index 0 is the first cash record written for the sale.
		return Persistencia.lista(Caixa.class, "FROM Caixa WHERE vendaCabecalho.id = :v ORDER BY id", "v", venda);
	}

	private static double somaCaixas(Long venda) {
		return caixas(venda).stream().mapToDouble(Caixa::getValor).sum();
	}

	private static List<ContaReceber> contas(Long venda) {
		// Ordered by due date, so index 0 is the first installment.
		return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE vendaCabecalho.id = :v ORDER BY vencimento", "v",
				venda);
	}
}
