package br.com.galrivik.view.janela;

import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.model.ClienteFormaPagamento;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.CreditoCliente;
import br.com.galrivik.model.EnderecoEntrega;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Funcionario;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.repository.CreditoClientes;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelContasReceberVendaDetalhada;
import br.com.galrivik.tablemodel.TableModelItensVendaDetalhada;
import br.com.galrivik.util.StringUtil;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.Troco;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class JanelaVenda extends JFrame {

	private JTable tableItensVenda;
	private JTextField tfCodProdutoAdd;
	private JTextField tfQtdTotal;
	private JTextField tfSubTotal;
	private JTextField tfDesconto;
	private JTextField tfTotalGeral;
	private ControleVenda controleVenda;
	private TableModelItensVendaDetalhada tableModelItensVendaDetalhada;
	private TableModelContasReceberVendaDetalhada tableModelContasReceberVendaDetalhada;
	private JTextField tfJuros;
	private JTextField tfJurosFormaPagamento;
	private JTextField tfTotalFormaPagamento;
	private JTextField tfEntradaFormaPagamento;
	private JTable tableContaReceber;
	private JComboBox<FormaPagamento> cbFormaPagamentoDetalhes;
	private JComboBox<TipoVenda> cbTipoVenda;
	private JTextField tfTotalParcialFormaPagamento;
	private JTabbedPane tabbedPane;
	private JButton btnFinalizarVenda;
	private JComboBox<FormaPagamento> cbFormaPagamentoPrincipal;
	private JComboBox<Usuario> cbVendedorPrincipal;
	private CreditoClientes creditoClientes;
	private FluxoCaixas fluxoCaixas;
	private Estados estados;
	private JTextField tfCredito;
	private JComboBox<Funcionario> cbFuncionario;
	private JComboBox<Serializable> cbCategoriaVenda;
	private JTextField tfEndereco;
	private JTextField tfEnderecoNumero;
	private JTextField tfComplemento;
	private JTextField tfBairro;
	private JTextField tfCidade;
	private JTextField tfResponsavel;
	private JFormattedTextField fttCep;
	private JTextField tfUf;
	private JFormattedTextField fttTelefone;
	private JTextField tfValorFrete;
	private JLabel tfPesoLiquido;
	private JLabel tfPesoBruto;
	private JTextField tfOutrosValores;

	/**
	 * Criar lista de parcelas a partir de uma data inicial
	 */
	private void criarParcelasPagamentoDataInicial(Date dataInicial) {
		limparTabelaVencimentos();
		// Installments are built only when there is an outstanding balance. At zero balance the
		// table stays empty after being cleared above.
		if (controleVenda.getSaldo() != 0) {
			try {
				// Due dates are counted from `dataInicial`, and the resulting list is copied into
				// the table.
				controleVenda.criarParcelasFormaPagamentoComDataInicial(dataInicial);
				if (controleVenda.getContaReceberList().size() > 0) {
					for (int i = 0; i < controleVenda.getContaReceberList().size(); i++) {
						tableModelContasReceberVendaDetalhada.addContaReceber(controleVenda.getContaReceberList().get(i));
					}
				}
			} catch (Exception e2) {
				System.out.println("Erro ao carregar a tabela de vencimentos: " + e2);
			}
		}
	}

	/**
	 * Caso o cadastro de cliente tenha endereço, este será inserido nos campos de endereço de entrega.
	 */
	private void carregarEndereçoEntrega() {
		EnderecoEntrega enderecoEntrega = new EnderecoEntrega();
		enderecoEntrega.setPessoa(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		enderecoEntrega.setBairro(controleVenda.getVendaCabecalho().getCliente().getBairro());
		enderecoEntrega.setCep(controleVenda.getVendaCabecalho().getCliente().getCep());
		// City and state are filled only when the client has them. The state's abbreviation is
		// looked up again through `estados` by its id.
		if (controleVenda.getVendaCabecalho().getCliente().getCidadeId() != null) {
			enderecoEntrega.setCidade(controleVenda.getVendaCabecalho().getCliente().getCidadeId().getNome_cidade());
		}
		enderecoEntrega.setComplemento(controleVenda.getVendaCabecalho().getCliente().getComplemento());
		enderecoEntrega.setEndereco(controleVenda.getVendaCabecalho().getCliente().getEndereco());
		// The number is cut to 6 characters before it is stored in the delivery address.
		enderecoEntrega.setNumero(StringUtil.limitaString(controleVenda.getVendaCabecalho().getCliente().getEnderecoNumero(), 6));
		enderecoEntrega.setTelefone(controleVenda.getVendaCabecalho().getCliente().getTelefone1());
		if (controleVenda.getVendaCabecalho().getCliente().getEstado() != null) {
			enderecoEntrega.setUf(estados.porId(controleVenda.getVendaCabecalho().getCliente().getEstado().getId_estado()).getUf_estado());
		}
		// The address replaces any delivery address already on the sale, and the fields are
		// refreshed from it.
		controleVenda.getVendaCabecalho().setEnderecoEntrega(enderecoEntrega);
		carregarCamposEndereco();
	}

	/**
	 * Preenche os campos de endereço de entrega com o endereço de entrega da venda.
	 */
	private void carregarCamposEndereco() {
		tfEndereco.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getEndereco());
		tfEnderecoNumero.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getNumero());
		tfBairro.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getBairro());
		tfComplemento.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getComplemento());
		tfCidade.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getCidade());
		tfResponsavel.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getPessoa());
		fttCep.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getCep());
		tfUf.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getUf());
		fttTelefone.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getTelefone());
		try {
			// When the freight value cannot be read, for example when it is null, the field shows
			// "0,00".
			tfValorFrete.setText(controleVenda.getVendaCabecalho().getValorFrete().toString());
		} catch (Exception e) {
			tfValorFrete.setText("0,00");
		}
	}

	/**
	 * Carrega a tabela de itens da venda
	 */
	private void carregarTabela() {
		limparTabela();
		if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
			for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
				tableModelItensVendaDetalhada.addVendaDetalhe(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i));
			}
		}
	}

	/**
	 * Limpa a tabela de itens da venda
	 */
	private void limparTabela() {
		// Row 0 is removed until the JTable reports no rows. This loop ends only if
		// `tableItensVenda` uses `tableModelItensVendaDetalhada` as its model.
		while (tableItensVenda.getModel().getRowCount() > 0) {
			tableModelItensVendaDetalhada.removevendaDetalhe(0);
		}
	}

	/**
	 * Método para limpar tabela de vencimentos do contas a receber
	 */
	private void limparTabelaVencimentos() {
		// Same rule as the item table: the loop ends only if `tableContaReceber` is backed by
		// `tableModelContasReceberVendaDetalhada`.
		while (tableContaReceber.getModel().getRowCount() > 0) {
			tableModelContasReceberVendaDetalhada.removevendaDetalhe(0);
		}
	}

	/**
	 * Carrega vencimentos de contas receber no caso de ter; senão cria as parcelas.
	 */
	private void carregarTabelaVencimentos() {
		limparTabelaVencimentos();
		// Installments already on the controller are shown as they are. New ones are generated
		// only when the controller or its list is null or empty, so existing due dates are not
		// recalculated here.
		if (controleVenda != null && controleVenda.getContaReceberList() != null && !controleVenda.getContaReceberList().isEmpty()) {
			for (int i = 0; i < controleVenda.getContaReceberList().size(); i++) {
				tableModelContasReceberVendaDetalhada.addContaReceber(controleVenda.getContaReceberList().get(i));
			}
		} else
			criarParcelasPagamento();
	}

	/**
	 * Preenche o combo box com o tipo de venda
	 */
	private void carregarComboBoxTipoVenda() {
		TipoVenda[] tipoVenda = TipoVenda.values();
		for (int i = 0; i < tipoVenda.length; i++) {
			cbTipoVenda.addItem(tipoVenda[i]);
		}
		// The sale's current type is selected after all values are loaded. A null type leaves no
		// selection.
		cbTipoVenda.setSelectedItem(controleVenda.getVendaCabecalho().getTipoVenda());
	}

	/**
	 * Preenche o combo box vendedor
	 */
	private void carregarComboBoxVendedores() {
		// Only active users are listed. Items are appended without clearing, so repeated calls
		// duplicate entries.
		List<Usuario> listaUsuarios = controleVenda.getUsuarios().buscarUsuariosAtivos();
		for (int i = 0; i < listaUsuarios.size(); i++) {
			cbVendedorPrincipal.addItem(listaUsuarios.get(i));
		}
	}

	/**
	 * Preenche o combo box todas as formas pagamentos
	 */
	private void carregarComboBoxFormasPagamentos(FormaPagamento formaPag) {
		cbFormaPagamentoDetalhes.removeAllItems();
		cbFormaPagamentoPrincipal.removeAllItems();
		// A client with its own payment methods is limited to those, and only active ones are
		// listed. Otherwise every active method is offered. Both combos always receive the same
		// items in the same order.
		if ((controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList() != null)
		        && (controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().size() > 0)) {
			for (int i = 0; i < controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().size(); i++) {
				if (controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().get(i).getFormaPagamento().getAtivo()) {
					cbFormaPagamentoDetalhes.addItem(controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().get(i)
					        .getFormaPagamento());
					cbFormaPagamentoPrincipal.addItem(controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().get(i)
					        .getFormaPagamento());
				}
			}
		} else {
			List<FormaPagamento> listaFormaPagamento = controleVenda.todasFormasPagamentoAtivas();
			for (int i = 0; i < listaFormaPagamento.size(); i++) {
				cbFormaPagamentoDetalhes.addItem(listaFormaPagamento.get(i));
				cbFormaPagamentoPrincipal.addItem(listaFormaPagamento.get(i));
			}
		}
		// The header takes the given method before the combos select it. If the method is not in
		// the lists, a non-editable JComboBox keeps its current selection, usually the first item
		// added.
		controleVenda.getVendaCabecalho().setFormaPagamento(formaPag);
		cbFormaPagamentoDetalhes.setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
		cbFormaPagamentoPrincipal.setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
	}

	/**
	 * Preenche o combo box de funcionários
	 */
	private void carregarComboBoxFuncionarios() {
		cbFuncionario.removeAllItems();
		List<Funcionario> listaFuncionarios = controleVenda.todosFuncionarios();
		for (int i = 0; i < listaFuncionarios.size(); i++) {
			cbFuncionario.addItem(listaFuncionarios.get(i));
		}
		// No employee is preselected.
		cbFuncionario.setSelectedIndex(-1);
	}

	/**
	 * Preenche o combo box de categoria de venda
	 */
	private void carregarComboBoxCategoriaVenda() {
		cbCategoriaVenda.removeAllItems();
		// The placeholder text is the first entry. That is why the combo is typed as
		// `Serializable`: it holds both a String and `CategoriaVenda` objects.
		cbCategoriaVenda.addItem("não informada");
		List<CategoriaVenda> listaCategoriasVendas = controleVenda.todasCategoriaVenda();
		for (int i = 0; i < listaCategoriasVendas.size(); i++) {
			cbCategoriaVenda.addItem(listaCategoriasVendas.get(i));
		}
		// Index -1 leaves nothing selected, so the placeholder is not chosen by default.
		cbCategoriaVenda.setSelectedIndex(-1);
	}

	/**
	 * Seleciona e mostra a última linha da tabela de itens da venda.
	 */
	private void selecionarUltimaLinhaTabela() {
		try {
			// The last row is selected and scrolled into view. With an empty table the index is -1
			// and the catch leaves the table as it is.
			tableItensVenda.setRowSelectionInterval(tableItensVenda.getRowCount() - 1, tableItensVenda.getRowCount() - 1);
			tableItensVenda.scrollRectToVisible(tableItensVenda.getCellRect(tableItensVenda.getSelectedRow(), 0, true));
		} catch (Exception e) {
		}
	}

	/**
	 * Iniciando uma nova venda
	 */
	private void novaVenda() {
		// Clearing the selection forces the user to pick a sale type when the company requires
		// one.
		if (Logado.getEmpresa().getExigirTipoVenda()) {
			cbTipoVenda.setSelectedIndex(-1);
		}
		// Same rule for the sale category.
		if (Logado.getEmpresa().getExigirCategoriaVenda()) {
			cbCategoriaVenda.setSelectedIndex(-1);
		}
		// A finalized sale is replaced without asking. Any other status needs the user's
		// confirmation, and a refusal leaves everything unchanged.
		if (controleVenda.getVendaCabecalho().getStatus() == StatusVenda.FINALIZADO) {
			controleVenda.novaVenda();
			verificaStatusVenda();
			limparCampos();
			limparTabela();
			limparTabelaVencimentos();
			iniciarVariaveis();
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
			// After a finalized sale the header is realigned with what the combo actually shows.
			// This covers a method the new client's list does not contain.
			controleVenda.getVendaCabecalho().setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
			cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
			tabbedPane.setSelectedIndex(0);
			tfCodProdutoAdd.requestFocus();
		} else {
			AlertaPergunta atencao = new AlertaPergunta();
			atencao.setTpMensagem("Ao solicitar uma nova venda, esta venda será descardada. Deseja continuar?");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			if (atencao.isOpcao()) {
				// Unlike the finalized branch, this path does not reload the payment method
				// combos.
				controleVenda.novaVenda();
				verificaStatusVenda();
				limparCampos();
				limparTabela();
				limparTabelaVencimentos();
				iniciarVariaveis();
				tabbedPane.setSelectedIndex(0);
				tfCodProdutoAdd.requestFocus();
			}
		}
	}

	/**
	 * Atualiza os dados da venda de acordo com as formas de pagamento (caso
	 * ocorra alguma mudança)
	 */
	private void atualizarTotais() {
		// This must run first; every field below reads values it recalculates.
		controleVenda.atualizarTotalVenda();
		// Values use two decimals in the default locale, so a pt-BR locale shows 12,50.
		tfCredito.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getValorCredito()));
		tfQtdTotal.setText(String.format("%.2f", controleVenda.getQuantidadeTotal()));
		tfSubTotal.setText(String.format("%.2f", controleVenda.getTotalParcial()));
		tfDesconto.setText(String.format("%.2f", controleVenda.getTotalDesconto()));
		tfJuros.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getJuros()));
		tfEntradaFormaPagamento.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getEntrada()));
		tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
		tfOutrosValores.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getValorOutro()));
		// Subtotal minus discount, before interest. For example, 100.00 - 10.00 shows 90.00.
		tfTotalParcialFormaPagamento.setText(String.format("%.2f", controleVenda.getTotalParcial()- controleVenda.getTotalDesconto()));
		tfJurosFormaPagamento.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getJuros()));
		tfTotalFormaPagamento.setText(String.format("%.2f", controleVenda.getTotalGeral()));
		// Weights keep three decimals, for example 1,250.
		tfPesoLiquido.setText(String.format("%.3f", controleVenda.getTotalPesoLiquido()));
		tfPesoBruto.setText(String.format("%.3f", controleVenda.getTotalPesoBruto()));
		calcularPercentuais(controleVenda.getTotalGeral(), controleVenda.getTotalProdutos(), controleVenda.getTotalServicos());
		// Both tables are reloaded after the totals are recalculated so their rows reflect the
		// updated sale.
		carregarTabela();
		carregarTabelaVencimentos();
	}

	/**
	 * Gera para o cliente um crédito negativo com o valor de crédito usado na venda.
	 */
	private void criarCredito() {
		CreditoCliente creditoCliente = new CreditoCliente();
		creditoCliente.setCliente(controleVenda.getVendaCabecalho().getCliente());
		creditoCliente.setData(new Date());
		creditoCliente.setEmpresa(Logado.getEmpresa());
		// New credit records start unsynchronized.
		creditoCliente.setSinc(false);
		creditoCliente.setUsuario(Logado.getUsuario());
		creditoCliente.setVendaCabecalho(controleVenda.getVendaCabecalho());
		// The credit used is stored as a negative amount. For example, 50.00 of credit applied
		// becomes -50.00 for the client.
		creditoCliente.setValor((controleVenda.getVendaCabecalho().getValorCredito()) * (-1));
		creditoClientes.guardar(creditoCliente);
	}

	/**
	 * Chama a opção calcular troco
	 */
	private boolean calcularTroco(Double saldo) {
		Troco troco = null;
		FluxoCaixa fluxoCaixa = null;
		// The payment method's cash flow is used first. A cash flow on the user's role replaces it
		// when present.
		if (controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa() != null) {
			fluxoCaixa = fluxoCaixas.porId(controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa().getId());
		}
		if (Logado.getUsuario().getCargo().getFluxoCaixaId() != null) {
			fluxoCaixa = Logado.getUsuario().getCargo().getFluxoCaixaId();
		}
		Boolean alterarFluxo = true;
		// When the role fixes a cash flow, the change dialog is told not to let it be changed.
		if (Logado.getUsuario().getCargo().getFluxoCaixaId() != null) {
			alterarFluxo = false;
		}
		troco = new Troco(saldo, fluxoCaixa, alterarFluxo);
		troco.setModal(true);
		troco.setLocationRelativeTo(null);
		troco.setVisible(true);
		// Whatever the dialog returns is stored on both the controller and the sale header, even
		// when the dialog was not finalized.
		controleVenda.setDinheiroPago(troco.getDinheiro());
		controleVenda.setDinheiroTroco(troco.getTroco());
		controleVenda.getVendaCabecalho().setValorDinheiroEntregue(controleVenda.getDinheiroPago());
		controleVenda.getVendaCabecalho().setValorTroco(controleVenda.getDinheiroTroco());
		controleVenda.setFluxoCaixa(troco.getFluxoCaixa());
		// The caller decides from this flag whether the sale may proceed.
		return troco.isFinalizado();
	}

	/**
	 * Botão finalizar venda: verifica se a lista de itens não está vazia e o valor
	 * mínimo da forma de pagamento; depois gera o PIX ou finaliza a venda.
	 */
	private void acaoFinalizar() {
		// A sale needs at least one item. The minimum value of the payment method is checked only
		// after that.
		if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
			if (controleVenda.verificaValorMinimoFormaPagamento()) {
				boolean isPix = controleVenda.getVendaCabecalho().getFormaPagamento().getGerarPix();
				if (isPix) {
					// The button is disabled before the Pix flow starts, so it cannot be triggered
					// twice while the Pix is pending.
					btnFinalizarVenda.setEnabled(false);
					criaPix();
				} else {
					finalizarVendaComSucesso();
				}
			} else {
				// The button is re-enabled so the user can retry after changing the payment method
				// or the total.
				btnFinalizarVenda.setEnabled(true);
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Para utilizar a forma de pagamento " + controleVenda.getVendaCabecalho().getFormaPagamento().getNome()
				        + " é necessario que o total de venda seja igual ou superior a R$ "
				        + String.format("%.2f", controleVenda.getVendaCabecalho().getFormaPagamento().getValorMinimo()) + "!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(this);
				atencao.setVisible(true);
			}
		} else {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Para finalizar uma venda é necessário ter pelo menos um item na lista de produtos.");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(this);
			atencao.setVisible(true);
		}
	}

}
