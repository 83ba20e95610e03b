/*
 * Keeps one sale in memory at a time and carries it from the first item to printing. Its header
 * object holds the item lines, and every change to items, discounts, interest, entry or credit is
 * followed by atualizarTotalVenda, which refreshes the cached totals and the saldo that later
 * steps read. Installments are built from that saldo and held in memory, then stored with the
 * sale's id once the sale has been saved. Finishing saves the sale, lowers stock only on the first
 * finish and stores the commissions worked out beforehand. Estornar and editar undo stock and
 * money records in different ways, and Efí charges, cash entries and Jasper printing all read the
 * same current sale and totals.
 */
package br.com.galrivik.controle;

import br.com.efi.efisdk.EfiPay;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.model.Cheque;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.CreditoUsuario;
import br.com.galrivik.model.EnderecoEntrega;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Funcionario;
import br.com.galrivik.model.PadraoImpressao;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoComposicao;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.StatusCheque;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.Caixas;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.CobrancasEfi;
import br.com.galrivik.repository.ContasReceber;
import br.com.galrivik.repository.CreditoUsuarios;
import br.com.galrivik.repository.FormasPagamento;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.ProdutosLote;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.repository.VendasCabecalho;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.BuscaProduto;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Venda detalhada: itens, totais, parcelas, caixa e contas a receber, estoque (pelo
 * ControleManipularEstoque), estorno, troca e impressão da venda aberta na JanelaVenda.
 */
public class ControleVenda {

	/**
	 * The sale being worked on; novaVenda and setVendaCabecalho replace it, and so does every
	 * salvar, which keeps the object the repository returns, so totals are recomputed after each
	 * save.
	 */
	private VendaCabecalho vendaCabecalho;
	/**
	 * Installments shown in the table before and after storing; rebuilt by the criarParcelas
	 * methods, reloaded by buscarContasReceber and emptied by desfazerFinanceiro.
	 */
	private List<ContaReceber> contaReceberList = new ArrayList<>();
	/**
	 * Exposed through its getter for the caller to fill; retornarItemEstoqueTroca empties whatever
	 * list it receives once the stock is back.
	 */
	private List<VendaDetalhe> vendaDetalheDevolucaoList = new ArrayList<>();
	/**
	 * Commissions not yet stored; recalcularComissao rebuilds it and finalizarVendaCabecalho
	 * stores then clears it, so a finish without a fresh recalculation stores none.
	 */
	private List<CreditoUsuario> comissaoList = new ArrayList<>();
	/**
	 * Quantity given to the next item added by code or by search; novaVenda resets it to 1, and
	 * addItensVendaExpositor does not use it.
	 */
	private Double quantidade = 1.0;
	/**
	 * No method in this class reads these three fields except their getters; they are kept for the
	 * caller.
	 */
	private FluxoCaixa fluxoCaixa;
	private Double dinheiroPago = 0.0;
	private Double dinheiroTroco = 0.0;

	/**
	 * Cached results of atualizarTotalVenda, valid only until the items or header values change
	 * again; totalGeral and saldo are rounded to cents.
	 */
	private double totalParcial;
	private double totalDesconto;
	private double totalGeral;
	private double quantidadeTotal;
	private double saldo;
	private double totalPesoLiquido;
	private double totalPesoBruto;
	private double totalProdutos;
	private double totalServicos;

	/**
	 * Repositories and the stock controller are created once per controller and reused for every
	 * sale it handles.
	 */
	private final Usuarios usuarios = new Usuarios();
	private final Clientes clientes = new Clientes();
	private final Produtos produtos = new Produtos();
	private final ProdutosLote produtosLote = new ProdutosLote();
	private final VendasCabecalho vendasCabecalho = new VendasCabecalho();
	private final ContasReceber contasReceber = new ContasReceber();
	private final Caixas caixas = new Caixas();
	private final CreditoUsuarios creditoUsuarios = new CreditoUsuarios();
	private final ControleManipularEstoque controleEstoque = new ControleManipularEstoque();

	public ControleVenda() {
		// Starting with a fresh sale means construction already queries, and may create, the
		// default client and payment method.
		novaVenda();
	}

	/**
	 * Venda ABERTO de hoje, do usuário logado, para o cliente geral e a forma de pagamento geral
	 * (criados na primeira venda quando a empresa ainda não os tem).
	 */
	public void novaVenda() {
		// Every money field starts at 0.0 so the totals and installments begin from zero even
		// before nz is applied.
		VendaCabecalho venda = new VendaCabecalho();
		venda.setStatus(StatusVenda.ABERTO);
		venda.setDataVenda(new Date());
		venda.setTipoVenda(TipoVenda.VAREJO);
		venda.setUsuario(Logado.getUsuario());
		venda.setEmpresa(Logado.getEmpresa());
		venda.setCliente(clienteGeral());
		venda.setFormaPagamento(formaPagamentoGeral());
		venda.setEnderecoEntrega(new EnderecoEntrega());
		venda.setValorFrete(0.0);
		venda.setValorOutro(0.0);
		venda.setValorCredito(0.0);
		venda.setEntrada(0.0);
		venda.setJuros(0.0);
		venda.setValorTotal(0.0);
		vendaCabecalho = venda;
		// The lists are replaced, not cleared, so installments, returned items and commissions of
		// the previous sale cannot leak into this one.
		contaReceberList = new ArrayList<>();
		vendaDetalheDevolucaoList = new ArrayList<>();
		comissaoList = new ArrayList<>();
		quantidade = 1.0;
		// Recomputing here zeroes the cached totals left over from the previous sale.
		atualizarTotalVenda();
	}

	private Cliente clienteGeral() {
		// When the company has no default client yet, one named CONSUMIDOR FINAL and flagged geral
		// is stored, so the next call finds it instead of creating another.
		Cliente cliente = clientes.clienteGeral();
		if (cliente == null) {
			cliente = new Cliente();
			cliente.setRazaoSocial("CONSUMIDOR FINAL");
			cliente.setGeral(true);
			cliente = clientes.guardarSemConfirmacao(cliente);
		}
		return cliente;
	}

	public FormaPagamento formaPagamentoGeral() {
		// Picks the company's active default method with the lowest id; when none exists a
		// DINHEIRO method with 0 installments and 0 days is stored, which parcelas turns into one
		// installment due on the sale date.
		FormaPagamento forma = Persistencia.primeiro(FormaPagamento.class, "FROM FormaPagamento WHERE empresa = :empresa "
				+ "AND geral = true AND ativo = true ORDER BY id", "empresa", Logado.getEmpresa());
		if (forma == null) {
			forma = new FormaPagamento();
			forma.setNome("DINHEIRO");
			forma.setGeral(true);
			forma.setNumeroParcelas(0);
			forma.setNumeroDiasPrimeiraParcela(0);
			forma.setEmpresa(Logado.getEmpresa());
			forma = Persistencia.guardar(forma, "forma de pagamento");
		}
		return forma;
	}

	public List<FormaPagamento> todasFormasPagamentoAtivas() {
		return new FormasPagamento().ativas();
	}

	public List<Funcionario> todosFuncionarios() {
		return Persistencia.lista(Funcionario.class, "FROM Funcionario ORDER BY nome");
	}

	public List<CategoriaVenda> todasCategoriaVenda() {
		return Persistencia.lista(CategoriaVenda.class, "FROM CategoriaVenda ORDER BY nome");
	}

	// ---------------------------------------------------------------- itens e totais

	/** Item do produto de código (ou código de referência, ou EAN) com a quantidade atual. */
	public boolean adicionarProduto(String codigo, Boolean troca) {
		// A null or blank code adds nothing and reports false.
		if (codigo == null || codigo.isBlank()) {
			return false;
		}
		// The code lookup is tried first; only when it returns null is the EAN lookup used.
		List<Produto> lista = produtos.porCodigo(codigo);
		if (lista == null) {
			lista = produtos.porCodigoEan(codigo);
		}
		if (lista == null) {
			return false;
		}
		// The first product found becomes the item, with the quantity last set through
		// setQuantidade.
		adicionarItem(lista.get(0), quantidade, troca);
		return true;
	}

	/** Abre a busca de produtos com o texto dado; cada produto escolhido vira um item. */
	public boolean buscarProduto(String pesquisa, Boolean troca) {
		// The search dialog is modal, so setVisible blocks until it closes; then every selected
		// product is added with the same current quantity, and true means at least one was chosen.
		BuscaProduto busca = new BuscaProduto(pesquisa, null, false, false);
		busca.setModal(true);
		busca.setLocationRelativeTo(null);
		busca.setVisible(true);
		for (Produto produto : busca.getProdutoSelecionado()) {
			adicionarItem(produto, quantidade, troca);
		}
		return !busca.getProdutoSelecionado().isEmpty();
	}

	public List<Produto> consultaProdutoCodEan(String codigoEan) {
		List<Produto> lista = produtos.porCodigoEan(codigoEan);
		// Callers get an empty list instead of null when nothing matches.
		return lista == null ? new ArrayList<>() : lista;
	}

	public void addItensVendaExpositor(List<Produto> produtoList) {
		for (Produto produto : produtoList) {
			// Products coming from this path are always added as one unit and never as exchange
			// items.
			adicionarItem(produto, 1.0, false);
		}
	}

	private void adicionarItem(Produto produto, Double qtd, Boolean troca) {
		VendaDetalhe item = new VendaDetalhe();
		item.setVendaCabecalho(vendaCabecalho);
		item.setProduto(produto);
		item.setQuantidade(qtd);
		// The item is priced at the product's desired sale price, 0 when the product has none, and
		// the price without interest starts equal to it.
		item.setValorVendaUnitario(nz(produto.getValorDesejavelVenda()));
		item.setValorVendaUnitarioSemJuros(item.getValorVendaUnitario());
		item.setValorDesconto(0.0);
		// A null troca flag counts as false.
		item.setTroca(Boolean.TRUE.equals(troca));
		calcularItem(item);
		vendaCabecalho.getVendaDetalheList().add(item);
		atualizarTotalVenda();
	}

	private void calcularItem(VendaDetalhe item) {
		// Partial value is quantity times unit price and the total subtracts the discount, with
		// nulls as 0 and no rounding; for example 3 × 10.00 with a 5.00 discount gives 30.00 and
		// 25.00.
		item.setValorParcial(nz(item.getQuantidade()) * nz(item.getValorVendaUnitario()));
		item.setValorTotal(item.getValorParcial() - nz(item.getValorDesconto()));
	}

	/**
	 * Tira os descontos dos itens (o desconto geral vale para os itens que havia quando foi dado);
	 * numa troca os itens já vendidos ficam como estão.
	 */
	public void limparDescontos() {
		// Bonified items keep the discount that makes them free, and items already sold in a
		// finished sale keep theirs; the cached sale totals change only at the next
		// atualizarTotalVenda.
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			if (!Boolean.TRUE.equals(item.getBonificado()) && !jaVendido(item)) {
				item.setValorDesconto(0.0);
				calcularItem(item);
			}
		}
	}

	/**
	 * Um item não sai por menos que o valor mínimo de venda do produto: o desconto (ou o preço) é
	 * ajustado e o usuário avisado.
	 */
	public void verificaValorMinimo(int indice) {
		// The index refers to the header's current item list.
		VendaDetalhe item = vendaCabecalho.getVendaDetalheList().get(indice);
		Double minimo = item.getProduto().getValorMinimoVenda();
		double qtd = nz(item.getQuantidade());
		// The item is recalculated first so the check below compares its up-to-date total.
		calcularItem(item);
		// No check for products without a positive minimum, for zero quantity (which would divide
		// by zero) or for bonified items; the 0.00001 margin absorbs floating point error when the
		// net unit price equals the minimum.
		if (minimo == null || minimo <= 0 || qtd <= 0 || Boolean.TRUE.equals(item.getBonificado())
				|| item.getValorTotal() / qtd >= minimo - 0.00001) {
			return;
		}
		// A unit price below the minimum is raised to it and the discount dropped; otherwise the
		// discount is cut so the net unit price is exactly the minimum. Example: price 12, minimum
		// 10, quantity 3, discount 9 gives 21 / 3 = 7, so the discount becomes (12 − 10) × 3 = 6
		// and the total 30.
		if (nz(item.getValorVendaUnitario()) < minimo) {
			item.setValorVendaUnitario(minimo);
			item.setValorVendaUnitarioSemJuros(minimo);
			item.setValorDesconto(0.0);
		} else {
			item.setValorDesconto(arredondar((item.getValorVendaUnitario() - minimo) * qtd, 4));
		}
		calcularItem(item);
		// Only the item is recomputed here; the sale totals wait for atualizarTotalVenda.
		alerta("O produto " + item.getProduto().getNome() + " não pode ser vendido por menos de R$ "
				+ String.format("%.2f", minimo) + " a unidade. O valor foi ajustado.");
	}

	/** Preço de tabela do item: o preço do produto quando o item não tem um, e os totais refeitos. */
	public void verificaTabelaPreco(VendaDetalhe item) {
		// An item that already has a price keeps it; only a null price is filled from the product.
		if (item.getValorVendaUnitario() == null) {
			item.setValorVendaUnitario(nz(item.getProduto().getValorDesejavelVenda()));
			item.setValorVendaUnitarioSemJuros(item.getValorVendaUnitario());
		}
		calcularItem(item);
	}

	public void verificarBonificacao() {
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			verificarBonificacaoItemAtual(item);
		}
	}

	/** Item bonificado sai sem custo para o cliente: o desconto cobre todo o valor. */
	public void verificarBonificacaoItemAtual(VendaDetalhe item) {
		if (Boolean.TRUE.equals(item.getBonificado())) {
			// The discount equals the full partial value, so the item total becomes 0; for 2 ×
			// 15.00 the discount is 30.00. Items not bonified keep whatever discount they had.
			item.setValorDesconto(nz(item.getQuantidade()) * nz(item.getValorVendaUnitario()));
		}
		calcularItem(item);
	}

	/** Itens de unidade em minutos com início e fim informados: a quantidade é a duração em minutos. */
	public void verificarUnidadeMinutos() {
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			Produto produto = item.getProduto();
			// Applies only when the unit's name starts with MIN in any case and both start and end
			// times are set.
			if (produto.getUnidade() != null && produto.getUnidade().getNome() != null
					&& produto.getUnidade().getNome().toUpperCase().startsWith("MIN") && item.getDataHoraInicio() != null
					&& item.getDataHoraFim() != null) {
				// The time difference in milliseconds over 60000 gives minutes, rounded to two
				// places; a start and end 90 seconds apart give a quantity of 1.5.
				item.setQuantidade(arredondar((item.getDataHoraFim().getTime() - item.getDataHoraInicio().getTime()) / 60000.0, 2));
				calcularItem(item);
			}
		}
	}

	/** Custo unitário de cada item: soma da composição do produto, ou o custo do último lote comprado. */
	public void recalcularCustos() {
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			Produto produto = item.getProduto();
			Double custo = null;
			// A product with a composition always takes the summed costs of its composition lines,
			// even when it also has lots.
			if (produto.getProdutoComposicaoList() != null && !produto.getProdutoComposicaoList().isEmpty()) {
				custo = 0.0;
				for (ProdutoComposicao composicao : produto.getProdutoComposicaoList()) {
					custo += nz(composicao.getCusto());
				}
			} else if (produto.getProdutoLoteList() != null) {
				// Lots are read in list order and each lot with a cost and a positive bought
				// quantity overwrites the previous result, so the last such lot wins; a cost of 50
				// for 20 units gives 2.5, and with no such lot the cost stays null.
				for (ProdutoLote lote : produto.getProdutoLoteList()) {
					if (lote.getCustoTotal() != null && nz(lote.getQuantidadeComprada()) > 0) {
						custo = lote.getCustoTotal() / lote.getQuantidadeComprada();
					}
				}
			}
			item.setCustoUnitario(custo);
		}
	}

	/** Comissão do vendedor da venda (percentual do usuário) sobre o total de cada item; gravada ao finalizar. */
	public void recalcularComissao() {
		// The list is rebuilt on each call, so commissions from earlier calls or items removed
		// since then are dropped; a seller with a null or non-positive percentage leaves it empty.
		comissaoList = new ArrayList<>();
		Usuario vendedor = vendaCabecalho.getUsuario();
		double percentual = vendedor == null ? 0.0 : nz(vendedor.getComissao());
		if (percentual <= 0) {
			return;
		}
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			CreditoUsuario comissao = new CreditoUsuario();
			comissao.setUsuario(vendedor);
			comissao.setVendaDetalhe(item);
			// One commission per item, rounded to cents; an item total of 200.00 at 5 percent
			// gives 10.00. It uses the item totals as they are now, so discounts must already be
			// applied.
			comissao.setValor(arredondar(nz(item.getValorTotal()) * percentual / 100.0, 2));
			comissaoList.add(comissao);
		}
	}

	/**
	 * Totais da venda: subtotal, descontos, juros e outros valores; o saldo a pagar desconta a
	 * entrada e o crédito do cliente usado. O frete é informativo.
	 */
	public void atualizarTotalVenda() {
		// Every accumulator is reset because this method is called after each change and always
		// sums from scratch.
		totalParcial = 0;
		totalDesconto = 0;
		quantidadeTotal = 0;
		totalPesoLiquido = 0;
		totalPesoBruto = 0;
		totalProdutos = 0;
		totalServicos = 0;
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			// Each item is recalculated so direct edits to quantity, price or discount made
			// elsewhere are counted.
			calcularItem(item);
			totalParcial += item.getValorParcial();
			totalDesconto += nz(item.getValorDesconto());
			quantidadeTotal += nz(item.getQuantidade());
			// Weights are per unit on the product, so they are multiplied by the item quantity.
			totalPesoLiquido += nz(item.getProduto().getPesoLiquido()) * nz(item.getQuantidade());
			totalPesoBruto += nz(item.getProduto().getPesoBruto()) * nz(item.getQuantidade());
			// Items whose category is of type SERVICO add to the services total; items without a
			// category count as products.
			if (servico(item.getProduto())) {
				totalServicos += item.getValorTotal();
			} else {
				totalProdutos += item.getValorTotal();
			}
		}
		// Example: partial 100.00, discounts 10.00, interest 5.00 and other values 2.00 give a
		// total of 97.00; the freight value is not added.
		totalGeral = arredondar(totalParcial - totalDesconto + nz(vendaCabecalho.getJuros())
				+ nz(vendaCabecalho.getValorOutro()), 2);
		vendaCabecalho.setValorTotal(totalGeral);
		// Continuing the example, an entry of 20.00 and a used credit of 7.00 leave a saldo of
		// 70.00, which is what the installments are built from.
		saldo = arredondar(totalGeral - nz(vendaCabecalho.getEntrada()) - nz(vendaCabecalho.getValorCredito()), 2);
	}

	// ---------------------------------------------------------------- cliente

	public Cliente buscarClientePorId(Long id) {
		return clientes.porId(id);
	}

	/** O cliente tem contas a receber vencidas e não quitadas. */
	public boolean verificarPendenciasCliente(Cliente cliente) {
		// A client that was never stored (null id) is never checked against the repository.
		return cliente != null && cliente.getId() != null && clientes.verificaContaAtrasada(cliente);
	}

	/** Limite que resta ao cliente (limite menos as contas em aberto), ou null quando ele não tem limite. */
	public Double verificaLimite() {
		// The client is reloaded by id so the limit and the debt are current; a limit of 1000.00
		// with 350.00 owed returns 650.00, and the result goes negative once the debt passes the
		// limit.
		Cliente cliente = clientes.porId(vendaCabecalho.getCliente().getId());
		if (cliente == null || cliente.getLimiteCredito() == null) {
			return null;
		}
		return cliente.getLimiteCredito() - clientes.getSaldoDevedor(cliente);
	}

	// ---------------------------------------------------------------- parcelas

	public void criarParcelasFormaPagamento() {
		// Built from saldo, so the entry and the used credit are already left out; call
		// atualizarTotalVenda first.
		contaReceberList = parcelas(saldo, vendaCabecalho.getFormaPagamento(), null);
	}

	public void criarParcelasFormaPagamentoComDataInicial(Date primeiroVencimento) {
		// Same as above, but the first due date is the given one with no day offset added.
		contaReceberList = parcelas(saldo, vendaCabecalho.getFormaPagamento(), primeiroVencimento);
	}

	/**
	 * As parcelas da forma de pagamento (ao menos uma), mensais, a primeira após os dias da forma
	 * (ou na data dada); a última leva a diferença de centavos.
	 */
	private List<ContaReceber> parcelas(double valor, FormaPagamento forma, Date primeiroVencimento) {
		List<ContaReceber> lista = new ArrayList<>();
		// A method with a null or zero number of installments still yields one installment.
		int numero = Math.max(1, forma.getNumeroParcelas() == null ? 0 : forma.getNumeroParcelas());
		Calendar vencimento = Calendar.getInstance();
		if (primeiroVencimento != null) {
			vencimento.setTime(primeiroVencimento);
		} else {
			// Without a given date the count starts at the sale date, or today when the sale has
			// none, plus the method's days to the first installment.
			vencimento.setTime(vendaCabecalho.getDataVenda() != null ? vendaCabecalho.getDataVenda() : new Date());
			vencimento.add(Calendar.DAY_OF_MONTH,
					forma.getNumeroDiasPrimeiraParcela() == null ? 0 : forma.getNumeroDiasPrimeiraParcela());
		}
		// Each installment is cut down to whole cents and the last one takes the remainder; 100.00
		// in 3 gives 33.33, 33.33 and 33.34. The next due dates come one calendar month apart.
		double parcela = Math.floor(valor / numero * 100) / 100;
		for (int i = 0; i < numero; i++) {
			ContaReceber conta = new ContaReceber();
			// Calendar.getTime returns a new Date, so advancing the calendar afterwards leaves
			// this due date unchanged.
			conta.setVencimento(vencimento.getTime());
			double valorParcela = i == numero - 1 ? arredondar(valor - parcela * (numero - 1), 2) : parcela;
			conta.setValorDocumento(valorParcela);
			conta.setValorDevido(valorParcela);
			lista.add(conta);
			vencimento.add(Calendar.MONTH, 1);
		}
		return lista;
	}

	/** Contas a receber gravadas desta venda. */
	public void buscarContasReceber() {
		// A sale that was never stored keeps the table it has in memory.
		if (vendaCabecalho.getId() != null) {
			contaReceberList = contasDaVenda();
		}
	}

	private List<ContaReceber> contasDaVenda() {
		// Stored installments of the current sale, ordered by due date.
		return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE vendaCabecalho.id = :venda ORDER BY vencimento",
				"venda", vendaCabecalho.getId());
	}

	/** Vincula à parcela um cheque do cliente com o valor e o vencimento dela (gravado ao finalizar). */
	public void criarChequeParcela(ContaReceber conta) {
		// Cancelling or leaving the number blank links nothing; the cheque takes the installment's
		// owed value and due date and is stored only later, by salvarCheques.
		String numero = JOptionPane.showInputDialog(null, "Número do cheque:", "Vincular cheque", JOptionPane.QUESTION_MESSAGE);
		if (numero == null || numero.isBlank()) {
			return;
		}
		Cheque cheque = new Cheque();
		cheque.setNumero(numero.trim());
		cheque.setValor(conta.getValorDevido());
		cheque.setDataVencimento(conta.getVencimento());
		cheque.setCliente(vendaCabecalho.getCliente());
		cheque.setStatusCheque(StatusCheque.PENDENTE);
		cheque.setEmpresa(Logado.getEmpresa());
		conta.setCheque(cheque);
	}

	/** Grava os cheques vinculados às parcelas e os liga às contas a receber já gravadas. */
	public void salvarCheques() {
		// Only cheques without an id are stored; the installment is stored again only when it
		// already has an id, so the new link is kept, which is why criarContaReceber runs first.
		for (ContaReceber conta : contaReceberList) {
			if (conta.getCheque() != null && conta.getCheque().getId() == null) {
				conta.setCheque(Persistencia.guardar(conta.getCheque(), "cheque"));
				if (conta.getId() != null) {
					contasReceber.guardarSemConfirmacao(conta);
				}
			}
		}
	}

	// ---------------------------------------------------------------- verificações

	/** Interrompe (exceção) quando outra janela já mudou o status gravado desta venda. */
	public void verificarStatusVenda() {
		// A sale with no id has nothing stored to compare with.
		if (vendaCabecalho.getId() == null) {
			return;
		}
		VendaCabecalho gravada = vendasCabecalho.porId(vendaCabecalho.getId());
		// The stored status is compared with the one in memory; on a mismatch the user is warned
		// and the exception stops whatever operation called this.
		if (gravada != null && gravada.getStatus() != vendaCabecalho.getStatus()) {
			alerta("A venda " + gravada.getId() + " está com o status " + gravada.getStatus().getDescricao()
					+ ". Abra a venda novamente.");
			throw new IllegalStateException("Status da venda " + gravada.getId() + " alterado para " + gravada.getStatus());
		}
	}

	/**
	 * Há estoque físico para os itens a baixar (serviços e, numa troca, os itens já vendidos não
	 * contam; o mesmo produto em várias linhas soma).
	 */
	public boolean estoqueDisponivel() {
		// Quantities are summed per product id, so two lines of the same product with 2 and 3
		// units need 5 in stock.
		Map<Long, Double> pedido = new HashMap<>();
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			if (!servico(item.getProduto()) && !jaVendido(item)) {
				pedido.merge(item.getProduto().getId(), nz(item.getQuantidade()), Double::sum);
			}
		}
		for (Map.Entry<Long, Double> entrada : pedido.entrySet()) {
			double estoque = 0;
			// Stock is the sum of the quantities of the product's lots returned by this query; the
			// 0.00001 margin lets an exact match pass.
			for (ProdutoLote lote : produtosLote.porIdProdutoComEstoqueList(entrada.getKey(), false)) {
				estoque += nz(lote.getQuantidade());
			}
			if (estoque < entrada.getValue() - 0.00001) {
				return false;
			}
		}
		return true;
	}

	public boolean verificaValorMinimoFormaPagamento() {
		// Compares the cached totalGeral, so the totals must be refreshed first; a method without
		// a minimum always passes.
		Double minimo = vendaCabecalho.getFormaPagamento().getValorMinimo();
		return minimo == null || totalGeral >= minimo;
	}

	/** Já há caixa de conta a receber desta venda (parcela paga). */
	public boolean verificaExixtenciaCaixa() {
		// A sale with no id never has cash entries.
		return vendaCabecalho.getId() != null && !caixas.possibilidadeEdicaoVenda(vendaCabecalho.getId()).isEmpty();
	}

	// ---------------------------------------------------------------- gravação e status

	public void salvarAlteracoes() {
		salvar();
		// The confirmation shows the id the save has just assigned or kept.
		AlertaConfirmacao confirmacao = new AlertaConfirmacao();
		confirmacao.setTpMensagem("Venda " + vendaCabecalho.getId() + " salva com sucesso!");
		confirmacao.setModal(true);
		confirmacao.setLocationRelativeTo(null);
		confirmacao.setVisible(true);
	}

	public void salvarAlteracoesSemConfirmacao() {
		salvar();
	}

	public void salvarVendaCabecalho() {
		salvar();
	}

	private void salvar() {
		// Empty items are dropped before the totals so they are not counted and not stored.
		vendaCabecalho.removerItemVazio();
		atualizarTotalVenda();
		vendaCabecalho = vendasCabecalho.salvarAlteracoesSilencioso(vendaCabecalho);
		// Totals are computed again because the saved sale is a new object whose items must back
		// the cached values.
		atualizarTotalVenda();
	}

	/**
	 * Grava a venda finalizada; na primeira finalização baixa o estoque dos itens. Grava as
	 * comissões calculadas.
	 */
	public void finalizarVendaCabecalho() {
		// Whether the stored sale is already finished is read before saving, because the status in
		// memory may already say FINALIZADO; this keeps a second finish from lowering stock again.
		boolean jaFinalizada = vendaCabecalho.getId() != null
				&& vendasCabecalho.porId(vendaCabecalho.getId()).getStatus() == StatusVenda.FINALIZADO;
		// A sale finished before keeps its first finish date.
		if (vendaCabecalho.getDataFinalizacao() == null) {
			vendaCabecalho.setDataFinalizacao(new Date());
		}
		// A copy of the items from before the save, because each pending commission points to one
		// of these objects while the saved sale holds new ones.
		List<VendaDetalhe> itens = new ArrayList<>(vendaCabecalho.getVendaDetalheList());
		salvar();
		if (!jaFinalizada) {
			controleEstoque.baixarItensEstoque(vendaCabecalho.getVendaDetalheList());
		}
		for (CreditoUsuario comissao : comissaoList) {
			// Each commission is matched by its item's position in the copy and moved to the
			// stored item at the same position in the saved list.
			int indice = itens.indexOf(comissao.getVendaDetalhe());
			if (indice >= 0 && indice < vendaCabecalho.getVendaDetalheList().size()) {
				VendaDetalhe gravado = vendaCabecalho.getVendaDetalheList().get(indice);
				// Commissions already stored for that item are removed first, so finishing the
				// sale again does not leave duplicates.
				removerComissoes(gravado);
				comissao.setVendaDetalhe(gravado);
				Persistencia.guardar(comissao, "comissão");
			}
		}
		// Cleared so the same commissions are not stored again at the next finish.
		comissaoList = new ArrayList<>();
	}

	private void removerComissoes(VendaDetalhe item) {
		// An item without an id cannot have stored commissions.
		if (item.getId() != null) {
			for (CreditoUsuario comissao : creditoUsuarios.porVendaDetalhe(item.getId())) {
				creditoUsuarios.remover(comissao);
			}
		}
	}

	public void cancelar() {
		// Only the status in memory changes; nothing is stored until the sale is saved.
		vendaCabecalho.setStatus(StatusVenda.CANCELADO);
	}

	/**
	 * Estorna a venda finalizada: o estoque volta, as parcelas não pagas são excluídas, cada
	 * lançamento de caixa da venda ganha um lançamento contrário e as comissões saem.
	 */
	public void estornar() {
		// Only finished sales can be reversed; others get a warning and nothing changes.
		if (vendaCabecalho.getStatus() != StatusVenda.FINALIZADO) {
			alerta("Somente vendas finalizadas podem ser estornadas!");
			return;
		}
		// Stock returns first, then the money side is undone keeping paid installments and
		// reversing cash entries; the new status is set in memory only and is stored at the next
		// save.
		controleEstoque.retornarItemEstoque(vendaCabecalho);
		desfazerFinanceiro(false);
		vendaCabecalho.setStatus(StatusVenda.ESTORNADO);
	}

	/**
	 * Reabre a venda para edição: o estoque de uma venda finalizada volta e as parcelas, os caixas
	 * e as comissões da venda são excluídos (serão refeitos ao finalizar de novo).
	 */
	public void editar() {
		// Stock returns only when the sale was finished, since only then was it lowered.
		if (vendaCabecalho.getStatus() == StatusVenda.FINALIZADO) {
			controleEstoque.retornarItemEstoque(vendaCabecalho);
		}
		// Unlike estornar, this deletes paid installments and cash entries too, then reopens and
		// stores the sale without a finish date.
		desfazerFinanceiro(true);
		vendaCabecalho.setStatus(StatusVenda.ABERTO);
		vendaCabecalho.setDataFinalizacao(null);
		salvar();
	}

	private void desfazerFinanceiro(boolean excluirCaixas) {
		// The in-memory installments and the header's lists are emptied before the stored records
		// are worked on.
		contaReceberList = new ArrayList<>();
		vendaCabecalho.getListValorTotalRecebidoEntrada().clear();
		vendaCabecalho.getContaReceberList().clear();
		for (ContaReceber conta : contasDaVenda()) {
			// With excluirCaixas every stored installment is deleted; otherwise only those not
			// paid, so paid ones stay as history.
			if (excluirCaixas || !Boolean.TRUE.equals(conta.getQuitada())) {
				contasReceber.remover(conta);
			}
		}
		// Each cash entry of the sale is either deleted or answered by an opposite entry dated
		// now, with the same flow and payment method, so a 150.00 entry gets one of −150.00.
		for (Caixa caixa : caixas.porVendaCabecalho(vendaCabecalho.getId())) {
			if (excluirCaixas) {
				Persistencia.remover(caixa, "caixa");
			} else {
				gravarCaixa("Estorno venda " + vendaCabecalho.getId(), -nz(caixa.getValor()), caixa.getFluxoCaixa(), new Date(),
						caixa.getFormaPagamento());
			}
		}
		// Commissions of every item of the sale are removed in both cases.
		for (VendaDetalhe item : vendaCabecalho.getVendaDetalheList()) {
			removerComissoes(item);
		}
	}

	// ---------------------------------------------------------------- dinheiro

	/** Lançamento de entrada no caixa para esta venda (gravada antes, com o dinheiro entregue e o troco). */
	public Caixa criarCaixa(Double valor, FluxoCaixa fluxo, Date data, FormaPagamento formaPagamento, Pix pix) {
		// The sale is saved first so it has an id for the entry's name and link; a PIX payment
		// adds its transaction id to the name.
		salvar();
		return gravarCaixa("Venda " + vendaCabecalho.getId() + (pix != null ? " - PIX " + pix.getTxId() : ""), valor, fluxo, data,
				formaPagamento);
	}

	private Caixa gravarCaixa(String nome, Double valor, FluxoCaixa fluxo, Date data, FormaPagamento formaPagamento) {
		Caixa caixa = new Caixa();
		caixa.setNome(nome);
		// The value is rounded to cents, and the entry is tied to the sale's client, the logged
		// user and the sale.
		caixa.setValor(arredondar(valor, 2));
		caixa.setData(data);
		caixa.setCliente(vendaCabecalho.getCliente());
		caixa.setUsuario(Logado.getUsuario());
		caixa.setFormaPagamento(formaPagamento);
		caixa.setFluxoCaixa(fluxo);
		caixa.setVendaCabecalho(vendaCabecalho);
		return caixas.guardarSemConfirmacao(caixa);
	}

	/** Grava as parcelas da tabela como contas a receber do cliente. */
	public void criarContaReceber() {
		for (ContaReceber conta : contaReceberList) {
			// An unsaved cheque is detached while the installment is stored and attached again
			// afterwards, so the installment is not stored pointing to a cheque without an id;
			// salvarCheques then stores the cheque and the link.
			Cheque cheque = conta.getCheque();
			if (cheque != null && cheque.getId() == null) {
				conta.setCheque(null);
			}
			gravarConta(conta);
			conta.setCheque(cheque);
		}
	}

	private void gravarConta(ContaReceber conta) {
		// Each installment is tied to the sale, its client and the logged company and starts
		// unpaid; the id is copied back so later saves of the same object update it, and it is
		// added to the header's list.
		conta.setVendaCabecalho(vendaCabecalho);
		conta.setCliente(vendaCabecalho.getCliente());
		conta.setEmpresa(Logado.getEmpresa());
		conta.setQuitada(false);
		conta.setId(contasReceber.guardarSemConfirmacao(conta).getId());
		vendaCabecalho.getContaReceberList().add(conta);
	}

	/** Diferença a prazo de uma troca: parcelas da forma de pagamento escolhida. */
	public void criarContaReceberTroca(Double valor, FormaPagamento formaPagamento) {
		// A null, zero or negative difference creates nothing; the installments follow the given
		// method, not the sale's own.
		if (valor == null || valor <= 0) {
			return;
		}
		for (ContaReceber conta : parcelas(valor, formaPagamento, null)) {
			gravarConta(conta);
		}
	}

	/** Baixa o estoque dos itens incluídos na troca (ainda não gravados). */
	public void baixarEstoque(VendaCabecalho venda) {
		List<VendaDetalhe> novos = new ArrayList<>();
		for (VendaDetalhe item : venda.getVendaDetalheList()) {
			// Only exchange items that were never stored are taken, because stored items had their
			// stock lowered already.
			if (Boolean.TRUE.equals(item.getTroca()) && item.getId() == null) {
				novos.add(item);
			}
		}
		controleEstoque.baixarItensEstoque(novos);
	}

	/** Devolve ao estoque os itens gravados que saíram da venda na troca. */
	public void retornarItemEstoqueTroca(List<VendaDetalhe> devolvidos) {
		for (VendaDetalhe item : devolvidos) {
			// Items never stored and services are skipped, since their stock was never lowered.
			if (item.getId() == null || servico(item.getProduto())) {
				continue;
			}
			// The first lot from this query takes the returned quantity; with no lot a new one is
			// made, flagged as a return, with zero bought and fiscal quantity and the logged
			// company.
			List<ProdutoLote> lotes = produtosLote.porIdProdutoComEstoqueList(item.getProduto().getId(), true);
			ProdutoLote lote;
			if (lotes.isEmpty()) {
				lote = new ProdutoLote();
				lote.setProduto(item.getProduto());
				lote.setCadastroLote(new Date());
				lote.setQuantidadeComprada(0.0);
				lote.setQuantidadeFiscal(0.0);
				lote.setRecebido(true);
				lote.setDevolucao(true);
				lote.setEmpresa(Logado.getEmpresa());
			} else {
				lote = lotes.get(0);
			}
			lote.setQuantidade(nz(lote.getQuantidade()) + nz(item.getQuantidade()));
			// The lot is flagged as not synchronized before being stored.
			lote.setSinc(false);
			produtosLote.guardarSemConfirmacao(lote);
			removerComissoes(item);
		}
		// The list is emptied so the same items cannot be returned to stock twice.
		devolvidos.clear();
	}

	/** Boleto Efí (cobrança de um passo) para cada parcela em aberto da venda que ainda não tem cobrança. */
	public void criarBoletosVendaFinalizada() {
		// One charge per open installment; the loop stops at the first failure, and installments
		// charged before it keep their charges.
		for (ContaReceber conta : contasSemCobranca()) {
			JSONObject cliente = new JSONObject().put("name", vendaCabecalho.getCliente().getRazaoSocial());
			String documento = vendaCabecalho.getCliente().getCnpj();
			// A client with a non-blank CNPJ is sent as a legal person with digits only; otherwise
			// the CPF is sent with its non-digits removed.
			if (documento != null && !documento.isBlank()) {
				cliente.put("juridical_person", new JSONObject().put("corporate_name", vendaCabecalho.getCliente().getRazaoSocial())
						.put("cnpj", documento.replaceAll("\\D", "")));
			} else {
				cliente.put("cpf", String.valueOf(vendaCabecalho.getCliente().getCpf()).replaceAll("\\D", ""));
			}
			JSONObject corpo = new JSONObject().put("items", itemCobranca(conta.getValorDevido())).put("payment",
					new JSONObject().put("banking_billet", new JSONObject().put("customer", cliente)
							.put("expire_at", new SimpleDateFormat("yyyy-MM-dd").format(conta.getVencimento()))));
			if (!cobrar("createOneStepCharge", corpo, conta)) {
				return;
			}
		}
	}

	/** Link de pagamento Efí com o saldo de cada parcela em aberto da venda que ainda não tem cobrança. */
	public void criarCobrancasVendaFinalizada() {
		for (ContaReceber conta : contasSemCobranca()) {
			// The payment link allows every payment method, asks for no delivery address and
			// expires on the installment's due date.
			JSONObject corpo = new JSONObject().put("items", itemCobranca(conta.getValorDevido())).put("settings",
					new JSONObject().put("payment_method", "all").put("request_delivery_address", false)
							.put("expire_at", new SimpleDateFormat("yyyy-MM-dd").format(conta.getVencimento())));
			if (!cobrar("createOneStepLink", corpo, conta)) {
				return;
			}
		}
	}

	private List<ContaReceber> contasSemCobranca() {
		List<ContaReceber> contas = new ArrayList<>();
		// Only stored installments of a stored sale are considered, and only those not paid and
		// without a charge.
		for (ContaReceber conta : vendaCabecalho.getId() == null ? new ArrayList<ContaReceber>() : contasDaVenda()) {
			if (!Boolean.TRUE.equals(conta.getQuitada()) && conta.getCobrancaEfi() == null) {
				contas.add(conta);
			}
		}
		// An unfinished sale, or one with nothing to charge, gets a warning and an empty list, so
		// the callers' loops do nothing.
		if (vendaCabecalho.getStatus() != StatusVenda.FINALIZADO || contas.isEmpty()) {
			alerta("A venda precisa estar finalizada e ter parcelas em aberto sem cobrança.");
			return new ArrayList<>();
		}
		return contas;
	}

	private JSONArray itemCobranca(Double valor) {
		// Each charge is one unit whose value is in cents, so 33.34 becomes 3334.
		return new JSONArray().put(new JSONObject().put("name", "Venda " + vendaCabecalho.getId()).put("amount", 1)
				.put("value", Math.round(nz(valor) * 100)));
	}

	/** Cria a cobrança na Efí com a primeira credencial da empresa e a liga à parcela; false em erro. */
	private boolean cobrar(String endpoint, JSONObject corpo, ContaReceber conta) {
		try {
			// The company's credential with the lowest id is used; without one the user is warned
			// and nothing is charged.
			CredenciaisCobrancaEfi credenciais = Persistencia.primeiro(CredenciaisCobrancaEfi.class,
					"FROM CredenciaisCobrancaEfi WHERE empresa = :empresa ORDER BY id", "empresa", Logado.getEmpresa());
			if (credenciais == null) {
				alerta("Cadastre uma credencial de cobrança Efí para gerar cobranças.");
				return false;
			}
			JSONObject opcoes = new JSONObject().put("client_id", credenciais.getClientId())
					.put("client_secret", credenciais.getClientSecret()).put("sandbox", credenciais.isSandbox());
			// The URL is passed to the options only when that system parameter is set.
			String url = ParametrosSistema.getServico("efi.cobrancas.url", null);
			if (url != null) {
				opcoes.put("url", url);
			}
			// Certificate bytes are written to a temporary .p12 file whose path goes into the
			// options; the file is deleted when the JVM exits.
			if (credenciais.getCerticado() != null && credenciais.getCerticado().length > 0) {
				File p12 = File.createTempFile("efi_cert_", ".p12");
				p12.deleteOnExit();
				Files.write(p12.toPath(), credenciais.getCerticado());
				opcoes.put("certificate", p12.getAbsolutePath());
			}
			// The response's data object supplies the charge id, the status, the link (or the
			// payment URL when there is no link) and the barcode when present.
			JSONObject dados = new EfiPay(opcoes).call(endpoint, new HashMap<>(), corpo).getJSONObject("data");
			CobrancaEfi cobranca = new CobrancaEfi();
			cobranca.setChargeId(String.valueOf(dados.get("charge_id")));
			cobranca.setStatus(dados.optString("status"));
			cobranca.setCliente(vendaCabecalho.getCliente());
			cobranca.setCredenciaisCobranca(credenciais);
			cobranca.setDataCriacao(new Date());
			cobranca.setDataVencimento(conta.getVencimento());
			cobranca.setValor(conta.getValorDevido());
			cobranca.setLinkBoleto(dados.optString("link", dados.optString("payment_url", null)));
			cobranca.setCodigoBarras(dados.optString("barcode", null));
			cobranca.setEmpresa(Logado.getEmpresa());
			// The stored charge is linked to the installment, which is stored again to keep the
			// link.
			conta.setCobrancaEfi(new CobrancasEfi().guardarSemConfirmacao(cobranca));
			contasReceber.guardarSemConfirmacao(conta);
			return true;
		} catch (Exception e) {
			alerta("Erro ao gerar a cobrança na Efí: \n" + Stack.getStack(e, null));
			return false;
		}
	}

	// ---------------------------------------------------------------- impressão

	/** Comprovante da venda finalizada no padrão de impressão da empresa. */
	public void imprimirDocumento() {
		// An A4 company prints the A4 receipt, any other print pattern the 80 mm receipt, both
		// sent straight to the printer.
		if (Logado.getEmpresa().getPadraoImpressao() == PadraoImpressao.A4) {
			imprimirReciboA4();
		} else {
			imprimirReciboCupom80mm();
		}
	}

	public void imprimirReciboCupom80mm() {
		// The 80 mm variants differ only in title and in printing directly or showing a preview.
		venda80mm("RECIBO NÃO FISCAL", true);
	}

	public void visualizarReciboCupom80mm() {
		venda80mm("RECIBO NÃO FISCAL", false);
	}

	public void visualizarOrcamento80mm() {
		venda80mm("ORÇAMENTO", false);
	}

	public void visualizarCondicional80mm() {
		venda80mm("CONDICIONAL", false);
	}

	public void visualizarViaEntrega80mm() {
		venda80mm("VIA DE ENTREGA", false);
	}

	public void imprimirReciboA4() {
		// Flags are, in order: show values, watermark, cut layout and print directly; several of
		// the A4 variants below pass the same flags and so give the same output.
		vendaA4("RECIBO NÃO FISCAL", true, true, false, true);
	}

	public void visualizarReciboA4() {
		vendaA4("RECIBO NÃO FISCAL", true, true, false, false);
	}

	public void visualizarReciboA4_2() {
		vendaA4("RECIBO NÃO FISCAL", true, true, true, false);
	}

	public void visualizarReciboA4_3() {
		vendaA4("RECIBO NÃO FISCAL", true, false, true, false);
	}

	public void visualizarReciboA4SemMarcaDagua() {
		vendaA4("RECIBO NÃO FISCAL", true, false, false, false);
	}

	public void visualizarReciboA4SemMarcaDagua_2() {
		vendaA4("RECIBO NÃO FISCAL", true, false, true, false);
	}

	public void visualizarReciboA4SemMarcaDagua2() {
		vendaA4("RECIBO NÃO FISCAL", true, false, true, false);
	}

	public void visualizarOrcamento() {
		vendaA4("ORÇAMENTO", true, true, false, false);
	}

	public void visualizarOrcamentoSemMarcaDagua() {
		vendaA4("ORÇAMENTO", true, false, false, false);
	}

	public void imprimirViaEntrega() {
		vendaA4("VIA DE ENTREGA", true, true, false, true);
	}

	public void visualizarViaEntrega() {
		vendaA4("VIA DE ENTREGA", true, true, false, false);
	}

	public void visualizarViaEntregaSemValores() {
		vendaA4("VIA DE ENTREGA", false, true, false, false);
	}

	public void visualizarViaEntregaSemMarcaDagua() {
		vendaA4("VIA DE ENTREGA", true, false, false, false);
	}

	public void visualizarViaEntregaModelo2() {
		vendaA4("VIA DE ENTREGA", true, true, true, false);
	}

	public void visualizarViaEntregaSemMarcaDaguaModelo2() {
		vendaA4("VIA DE ENTREGA", true, false, true, false);
	}

	public void visualizarViaEntregaRecorteDescartavel() {
		vendaA4("VIA DE ENTREGA", true, true, true, false);
	}

	public void visualizarViaEntregaRecorteDescartavelDupla() {
		vendaA4("VIA DE ENTREGA", true, true, true, false);
	}

	public void visualizarViaEntregaRecorteDescartavel2Dividido() {
		vendaA4("VIA DE ENTREGA", true, true, true, false);
	}

	public void visualizarViaEntregaRecorteDescartavelModelo2() {
		vendaA4("VIA DE ENTREGA", false, true, true, false);
	}

	public void visualizarViaEntregaRecorteDescartavelSemMarcaDagua() {
		vendaA4("VIA DE ENTREGA", true, false, true, false);
	}

	public void visualizarViaEntregaRecorteDescartavelSemMarcaDaguaIcms() {
		vendaA4("VIA DE ENTREGA", true, false, true, false);
	}

	public void imprimirPromissoriaCupom80mm() {
		// Promissory notes and booklets use the installments chosen by parcelasImpressao.
		relatorio("Promissoria80mm.jasper", "NOTA PROMISSÓRIA", parcelasImpressao(), true);
	}

	public void imprimirPromissoriaCupom58mm() {
		relatorio("Promissoria58mm.jasper", "NOTA PROMISSÓRIA", parcelasImpressao(), true);
	}

	public void imprimirPromissoriaA4() {
		relatorio("PromissoriaA4.jasper", "NOTA PROMISSÓRIA", parcelasImpressao(), true);
	}

	public void visualizarPromissoriaA4() {
		relatorio("PromissoriaA4.jasper", "NOTA PROMISSÓRIA", parcelasImpressao(), false);
	}

	public void visualizarPromissoriaA4_2() {
		// These variants all show the same A4 promissory note.
		visualizarPromissoriaA4();
	}

	public void visualizarPromissoriaA4_3() {
		visualizarPromissoriaA4();
	}

	public void visualizarPromissoriaA4_4() {
		visualizarPromissoriaA4();
	}

	public void imprimirCarne() {
		relatorio("CarneViaContaReceber.jasper", "CARNÊ", parcelasImpressao(), true);
	}

	public void visualizarCarne(String jasper) {
		// The caller chooses the report file.
		relatorio(jasper, "CARNÊ", parcelasImpressao(), false);
	}

	private void venda80mm(String titulo, boolean direto) {
		Map<String, Object> parametros = parametros(titulo);
		// The item lines are the report's data source.
		imprimir("Venda80mm.jasper", parametros, vendaCabecalho.getVendaDetalheList(), direto);
	}

	private void vendaA4(String titulo, boolean valores, boolean marcaDagua, boolean recorte, boolean direto) {
		Map<String, Object> parametros = parametros(titulo);
		// The layout flags travel to the report as parameters.
		parametros.put("mostrarValores", valores);
		parametros.put("marcaDagua", marcaDagua);
		parametros.put("recorte", recorte);
		imprimir("VendaA4.jasper", parametros, vendaCabecalho.getVendaDetalheList(), direto);
	}

	private void relatorio(String jasper, String titulo, List<ContaReceber> contas, boolean direto) {
		imprimir(jasper, parametros(titulo), contas, direto);
	}

	/** Parcelas gravadas da venda (ou as da tabela); uma venda à vista vira uma parcela única. */
	private List<ContaReceber> parcelasImpressao() {
		// Stored installments come first, then the in-memory table, and only when both are empty
		// are installments worked out from totalGeral, the first due on the sale date; a 90.00
		// sale with a one-installment method prints one 90.00 installment, with no entry deducted.
		List<ContaReceber> contas = vendaCabecalho.getId() != null ? contasDaVenda() : new ArrayList<>();
		if (contas.isEmpty()) {
			contas = new ArrayList<>(contaReceberList);
		}
		if (contas.isEmpty()) {
			contas = parcelas(totalGeral, vendaCabecalho.getFormaPagamento(), vendaCabecalho.getDataVenda());
		}
		return contas;
	}

	private void imprimir(String jasper, Map<String, Object> parametros, List<?> dados, boolean direto) {
		try {
			// Printing errors are shown to the user instead of being thrown.
			new Imprimir().imprimirVenda(jasper, parametros, dados, direto);
		} catch (Exception e) {
			alerta("Erro ao imprimir: \n" + Stack.getStack(e, null));
		}
	}

	private Map<String, Object> parametros(String titulo) {
		Map<String, Object> p = new HashMap<>();
		VendaCabecalho v = vendaCabecalho;
		Cliente cliente = v.getCliente();
		p.put("titulo", titulo);
		p.put("empresa", Logado.getEmpresa().getRazaoSocial());
		p.put("venda", v.getId());
		p.put("data", v.getDataVenda());
		p.put("cliente", cliente.getRazaoSocial());
		// The document is the CNPJ when non-blank, otherwise the CPF; the address comes from the
		// delivery address whenever the sale has one, and novaVenda always sets one.
		p.put("documento", cliente.getCnpj() != null && !cliente.getCnpj().isBlank() ? cliente.getCnpj() : cliente.getCpf());
		p.put("endereco", v.getEnderecoEntrega() != null ? v.getEnderecoEntrega().getEndereco() : cliente.getEndereco());
		p.put("formaPagamento", v.getFormaPagamento() != null ? v.getFormaPagamento().getNome() : null);
		p.put("vendedor", v.getUsuario() != null ? v.getUsuario().getNome() : null);
		// Cached totals are used, so they must have been refreshed after the last change.
		p.put("subtotal", totalParcial);
		p.put("desconto", totalDesconto);
		p.put("total", totalGeral);
		p.put("entrada", nz(v.getEntrada()));
		p.put("troco", v.getValorTroco());
		p.put("observacao", v.getObservacao());
		return p;
	}

	// ---------------------------------------------------------------- utilidades

	/** Item gravado de uma venda finalizada: o estoque dele já foi baixado. */
	private boolean jaVendido(VendaDetalhe item) {
		// An item with an id in a finished sale already had its stock lowered.
		return item.getId() != null && vendaCabecalho.getStatus() == StatusVenda.FINALIZADO;
	}

	private static boolean servico(Produto produto) {
		// Products without a category are never services.
		return produto.getCategoria() != null
				&& produto.getCategoria().getTipoCategoriaProduto() == TipoCategoriaProduto.SERVICO;
	}

	private static double nz(Double valor) {
		// Treats null as zero so sums and products never fail on missing values.
		return valor == null ? 0.0 : valor;
	}

	private static double arredondar(double valor, int casas) {
		double fator = Math.pow(10, casas);
		// Scales, rounds with Math.round and scales back; 12.3456 with 2 places becomes 1234.56,
		// then 1235, then 12.35.
		return Math.round(valor * fator) / fator;
	}

	private static void alerta(String mensagem) {
		// The warning is modal, so the calling code waits until the user closes it.
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem(mensagem);
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
	}

	// ---------------------------------------------------------------- estado

	public VendaCabecalho getVendaCabecalho() {
		return vendaCabecalho;
	}

	public void setVendaCabecalho(VendaCabecalho vendaCabecalho) {
		// Totals are refreshed for the loaded sale, but its installments are loaded only through
		// buscarContasReceber.
		this.vendaCabecalho = vendaCabecalho;
		atualizarTotalVenda();
	}

	public void setQuantidade(Double quantidade) {
		// Affects only the items added after this call.
		this.quantidade = quantidade;
	}

	public List<ContaReceber> getContaReceberList() {
		return contaReceberList;
	}

	public List<VendaDetalhe> getVendaDetalheDevolucaoList() {
		return vendaDetalheDevolucaoList;
	}

	public FluxoCaixa getFluxoCaixa() {
		return fluxoCaixa;
	}

	public void setFluxoCaixa(FluxoCaixa fluxoCaixa) {
		this.fluxoCaixa = fluxoCaixa;
	}

	public Double getDinheiroPago() {
		return dinheiroPago;
	}

	public void setDinheiroPago(Double dinheiroPago) {
		this.dinheiroPago = dinheiroPago;
	}

	public Double getDinheiroTroco() {
		return dinheiroTroco;
	}

	public void setDinheiroTroco(Double dinheiroTroco) {
		this.dinheiroTroco = dinheiroTroco;
	}

	public Usuarios getUsuarios() {
		return usuarios;
	}

	public double getTotalGeral() {
		return totalGeral;
	}

	public double getTotalParcial() {
		return totalParcial;
	}

	public double getTotalDesconto() {
		return totalDesconto;
	}

	public double getQuantidadeTotal() {
		return quantidadeTotal;
	}

	public double getSaldo() {
		return saldo;
	}

	public double getTotalPesoLiquido() {
		return totalPesoLiquido;
	}

	public double getTotalPesoBruto() {
		return totalPesoBruto;
	}

	public double getTotalProdutos() {
		return totalProdutos;
	}

	public double getTotalServicos() {
		return totalServicos;
	}
}
