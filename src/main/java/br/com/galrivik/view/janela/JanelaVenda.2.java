package br.com.galrivik.view.janela;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ClienteFormaPagamento;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.TipoCalculoBalanca;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.repository.CategoriasClientes;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.ContasReceber;
import br.com.galrivik.repository.CreditoClientes;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelContasReceberVendaDetalhada;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.BuscaCliente;
import br.com.galrivik.viewDialog.ConfirmacaoSenha;

import java.awt.Color;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class JanelaVenda extends JFrame {
	private JTextField tfCodProdutoAdd;
	private JTextField tfQtdTotal;
	private JTextField tfSubTotal;
	private JTextField tfDesconto;
	private JTextField tfTotalGeral;
	private ControleVenda controleVenda;
	private TableModelContasReceberVendaDetalhada tableModelContasReceberVendaDetalhada;
	private JTextField tfJuros;
	private JTextField tfJurosFormaPagamento;
	private JTextField tfTotalFormaPagamento;
	private JTextField tfEntradaFormaPagamento;
	private JTextField tfCodClienteDetalhes;
	private JTextField tfClienteDetalhes;
	private JLabel lblStatusVenda;
	private JComboBox<FormaPagamento> cbFormaPagamentoDetalhes;
	private JComboBox<TipoVenda> cbTipoVenda;
	private JTextField tfTotalParcialFormaPagamento;
	private JTextField tfCodClientePrincipal;
	private JTextField tfClientePrincipal;
	private JComboBox<FormaPagamento> cbFormaPagamentoPrincipal;
	private JComboBox<Usuario> cbVendedorPrincipal;
	private Usuarios usuarios;
	private CreditoClientes creditoClientes;
	private FluxoCaixas fluxoCaixas;
	private Estados estados;
	private Boolean troca = false;
	private boolean impedirAtualizarTabelaPreco = true;
	private JTextField tfOutrosValores;

	/**
	 * Gerenciar da tela
	 * */
	private void iniciarCampos() {
		tfCodProdutoAdd.setText("");
		tfQtdTotal.setText("0.0");
		tfSubTotal.setText("0,00");
		tfDesconto.setText("0,00");
		tfJuros.setText("0,00");
		tfOutrosValores.setText("0,00");
		tfTotalGeral.setText("0,00");

		tfJurosFormaPagamento.setText("0.0");
		tfEntradaFormaPagamento.setText("0,00");
		tfTotalFormaPagamento.setText("0,00");
		tfTotalParcialFormaPagamento.setText("0,00");
		// Requires the new sale header to already hold a customer with an id; otherwise this
		// throws.
		tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());

		carregarComboBoxFuncionarios();
		carregarComboBoxCategoriaVenda();
		carregarComboBoxVendedores();
	
		carregarComboBoxTipoVenda();

		cbTipoVenda.setSelectedItem(controleVenda.getVendaCabecalho().getTipoVenda());
		cbVendedorPrincipal.setSelectedItem(Logado.getUsuario());

		definirStatusVenda();

	}
	
	/**
	 * * Indicar o status da venda na tela
	 * */
	private void definirStatusVenda() {
		lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());
		// Colour depends on the exact Portuguese description text; an unmatched status keeps the
		// label's previous colour.
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Aberto")) {
			lblStatusVenda.setForeground(Color.GREEN);
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Finalizado")) {
			lblStatusVenda.setForeground(new Color(0, 191, 255));
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Cancelado")) {
			lblStatusVenda.setForeground(new Color(255, 0, 0));
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Estornado")) {
			lblStatusVenda.setForeground(new Color(0, 0, 0));
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Orçamento")) {
			lblStatusVenda.setForeground(new Color(255, 69, 0));
		}
	}

	/**
	 * Inicializar as variaveis e serviços
	 * */
	private void iniciarVariaveis() {
		// Set before the combos load so their listeners do not update the price table during
		// setup.
		impedirAtualizarTabelaPreco = true;
		controleVenda = new ControleVenda();
		if (Logado.getEmpresa().getCalcularIcmsStVenda()) {
			controleVenda.getVendaCabecalho().setCalcularIcmsStVenda(true);
		} else {
			controleVenda.getVendaCabecalho().setCalcularIcmsStVenda(false);
		}
		new ContasReceber();
		estados = new Estados();
		usuarios = new Usuarios();
		new Clientes();
		new CategoriasClientes();
		creditoClientes = new CreditoClientes();
		fluxoCaixas = new FluxoCaixas();

		iniciarCampos();
		tfCodProdutoAdd.requestFocus();
	}

	/**
	 * Ação para encontrar o produto
	 * */
	private void acaoBuscarProduto() {
		//Verificar se é informado quantidade junto com o codigo 145*6520000000000
		String cod = tfCodProdutoAdd.getText().replace(",", ".");
		// A "*" splits the entry into factors and a trailing product code: "3*789..." gives
		// quantity 3, "2*5*789..." gives 10, "2*3*4*789..." gives 24. Any other part count leaves
		// the quantity as previously set and the field text untouched; a non-numeric factor throws
		// NumberFormatException.
		if (cod.contains("*")) {
			String x = cod;
			String[] parts = x.split("\\*");
			if (parts.length == 2) {
				String part1 = parts[0];
				controleVenda.setQuantidade(Double.parseDouble(part1));
				String part2 = parts[1];
				tfCodProdutoAdd.setText(part2);
			}
			if (parts.length == 3) {
				String part1 = parts[0];
				String part2 = parts[1];
				controleVenda.setQuantidade((Double.parseDouble(part1) * Double.parseDouble(part2)));
				String part3 = parts[2];
				tfCodProdutoAdd.setText(part3);
			}

			if (parts.length == 4) {
				String part1 = parts[0];
				String part2 = parts[1];
				String part3 = parts[2];
				controleVenda.setQuantidade(
						(Double.parseDouble(part1) * Double.parseDouble(part2) * Double.parseDouble(part3)));
				String part4 = parts[3];
				tfCodProdutoAdd.setText(part4);
			}
		} else {
			controleVenda.setQuantidade(1.0);
		}
		/**
		 * O procedimento para a balança será:
		 * 
		 * A balança passa o codigo EAN-13 pra o sistema
		 * 
		 * Essa classe verificar se o codigo inicia com 2 (caracteristica da balança) e tamanho 13
		 * 
		 * Se for o EAN13, ele pega o que interessa (pesagem ou preço), conforme o tipo de calculo da balança da empresa
		 * 
		 * */
		
		//Verificar se o codigo inicia com 2 (balança) e tamanho 13
		
		if (cod.startsWith("2") && cod.length() == 13) {
			//Pegar os primeiros 7 digitos
			String codP = cod.substring(0, 7);
			//Adicionar um zero na posição 7 (posição 6) para realizar a busca
			if (Logado.getEmpresa().getQuantidadeDigitoBalanca() == 5) {
				char[] codigoChar = codP.toCharArray();
				codigoChar[6] = '0';
				codP = String.valueOf(codigoChar);
			}
			//Preencher o último e fazer a procura
			tfCodProdutoAdd.setText(codP + "000000");
			Double qtd = 0.0;
			// The last six characters carry the weighed value, including the final check digit,
			// which this parsing treats as a decimal place.
			String val = cod.substring(7, 13);
			//Calcular o valor e saber se o peso ou preço
			StringBuilder stringBuilder = new StringBuilder(val);
			// A null calculation type falls back to price mode.
			if (Logado.getEmpresa().getTipoCalculoBalanca() == TipoCalculoBalanca.PRECO
					|| Logado.getEmpresa().getTipoCalculoBalanca() == null) {
				// Price mode reads three integer digits, e.g. "012345" becomes 12.345, then
				// divides by the product's desired sale price to get the quantity: 12.345 / 24.69
				// = 0.5. Only the first product returned is used; an empty result throws, and a
				// zero price gives Infinity.
				stringBuilder.insert(3, '.');
				val = stringBuilder.toString();
				qtd = 1.0 * Double.parseDouble(val);
				qtd = qtd / ((Produto) controleVenda.consultaProdutoCodEan(tfCodProdutoAdd.getText()).get(0)).getValorDesejavelVenda();
				// Formatting to four places rounds the quantity; the comma replace keeps parsing
				// working under locales that use a decimal comma.
				controleVenda.setQuantidade(Double.parseDouble(String.format("%.4f", qtd).replace(",", ".")));
			} else {
				// Weight mode reads two integer digits, e.g. "012345" becomes 1.2345.
				stringBuilder.insert(2, '.');
				val = stringBuilder.toString();
				qtd = Double.parseDouble(val);
				controleVenda.setQuantidade(Double.parseDouble(String.format("%.4f", qtd).replace(",", ".")));
			}
		}
		//Remover descontos
		controleVenda.limparDescontos();
		if (controleVenda.adicionarProduto(tfCodProdutoAdd.getText().replace(" ", ""), troca)) {
			
			carregarTabela();
			tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));

		} else {
			// When direct addition fails, the search dialog is opened with the typed text; only if
			// that also finds nothing is the field cleared.
			if (controleVenda.buscarProduto(tfCodProdutoAdd.getText(), troca)) {
				carregarTabela();
				tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
			} else {
				tfCodProdutoAdd.setText("");
				tfCodProdutoAdd.requestFocus();
			}
		}
		// The quantity is reset so the next scan defaults to one unit.
		controleVenda.setQuantidade(1.0);

		selecionarUltimaLinhaTabela();
	}
	
	/**
	 * Abrir interface buscar produto
	 * */
	private void botaoLocalizarProduto() {
		controleVenda.setQuantidade(1.0);
		controleVenda.limparDescontos();
		if (controleVenda.buscarProduto(null, troca)) {
			carregarTabela();
			tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
		}
		selecionarUltimaLinhaTabela();
		atualizarTotais();
		tfCodProdutoAdd.setText("");
		tfCodProdutoAdd.requestFocus();
	}

	/**
	 * Abrir interface para buscar o cliente
	 * */
	private void buscarCliente() {
		BuscaCliente buscarCliente = new BuscaCliente(false);
		buscarCliente.setModal(true);
		buscarCliente.setLocationRelativeTo(null);
		buscarCliente.setVisible(true);
		if (buscarCliente.getClientesSelecionadosList() != null
				&& buscarCliente.getClientesSelecionadosList().size() > 0) {
			
			//Inserir a forma de pagamento do cliente, caso ele tenha
			if(buscarCliente.getClientesSelecionadosList().get(0).getFormaPagamento() != null) {
				ClienteFormaPagamento clienteFormaPagamento = new ClienteFormaPagamento();
				clienteFormaPagamento.setCliente(buscarCliente.getClientesSelecionadosList().get(0));
				clienteFormaPagamento.setFormaPagamento(buscarCliente.getClientesSelecionadosList().get(0).getFormaPagamento());
				clienteFormaPagamento.setEmpresa(Logado.getEmpresa());
				buscarCliente.getClientesSelecionadosList().get(0).setFormaPagamento(null);
				buscarCliente.getClientesSelecionadosList().get(0).getClienteFormaPagamentoList().add(clienteFormaPagamento);
				Clientes clientes = new Clientes();
				clientes.guardarSemConfirmacao(buscarCliente.getClientesSelecionadosList().get(0));
			}
			
			//Se o cliente estiver bloqueado não vender
			if (!buscarCliente.getClientesSelecionadosList().get(0).getAtivo()) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("ATENÇÃO!!! O cliente "
						+ buscarCliente.getClientesSelecionadosList().get(0).getRazaoSocial()
						+ " está bloqueado, favor verificar!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			} else if (controleVenda.verificarPendenciasCliente(
					(Cliente) buscarCliente.getClientesSelecionadosList().get(0))) {
				//Verificar se o usuário pode vender para o cliente inadimplente
				if (!Logado.getUsuario().getCargo().getNaoVenderClientePendencia()) {
					AlertaPergunta atencao = new AlertaPergunta();
					atencao.setTpMensagem("ATENÇÃO!!! O cliente "
							+ buscarCliente.getClientesSelecionadosList().get(0).getRazaoSocial()
							+ " está com contas em atrazo. Deseja continuar!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					
					//caso aceite, confirmar a senha se o cargo exigir
					if (atencao.isOpcao()) {
						// When the role demands it, the customer is set only after the password is
						// confirmed; cancelling keeps the previous customer.
						if(Logado.getUsuario().getCargo().getSenhaVendaClientePendencia()) {
							ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true,
									null);
							confirmacaoSenha.setModal(true);
							confirmacaoSenha.setLocationRelativeTo(null);
							confirmacaoSenha.setVisible(true);
							if(confirmacaoSenha.getConfirmacao()) {
								controleVenda.getVendaCabecalho()
								.setCliente(buscarCliente.getClientesSelecionadosList().get(0));
								tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
								tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
								tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
								tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
								carregarEndereçoEntrega();
							}
						}else {
							controleVenda.getVendaCabecalho()
							.setCliente(buscarCliente.getClientesSelecionadosList().get(0));
							tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
							tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
							tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
							tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
							carregarEndereçoEntrega();
						}
					}
				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("ATENÇÃO!!! O cliente "
							+ buscarCliente.getClientesSelecionadosList().get(0).getRazaoSocial()
							+ " está com contas em atrazo. A venda não pode ser concluida!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
			} else {
				controleVenda.getVendaCabecalho().setCliente(buscarCliente.getClientesSelecionadosList().get(0));
				tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
				tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
				tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
				tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
				carregarEndereçoEntrega();

			}
			// The combo is reloaded from the sale's current method, then the sale takes whatever
			// the combo ended up selecting, keeping both combos and the header in step.
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
			controleVenda.getVendaCabecalho()
					.setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
			cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());

			verificarDescontoCategoriaCliente();

			carregarTabela();
			atualizarTotais();
		}
	}

	/***
	 * Vereficar se o cliente é de alguma categoria. Caso positivo, verificar se tem
	 * desconto generlico e aplicar.
	 */
	private void verificarDescontoCategoriaCliente() {
		if (controleVenda.getVendaCabecalho().getCliente().getCategoriaCliente() != null) {
			if (controleVenda.getVendaCabecalho().getCliente().getCategoriaCliente().getDesconto() != null) {
				Double descCategoria = controleVenda.getVendaCabecalho().getCliente().getCategoriaCliente()
						.getDesconto();
				if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
					// Each line gets the category percentage of its gross amount, replacing any
					// earlier discount: 10% of 3 x 20.00 gives 6.0000.
					for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
						Double descontoPercentual = descCategoria;
						Double descontoMonetario = (descontoPercentual
								* (controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getQuantidade()
										* controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)
												.getValorVendaUnitario()/ 100));
						controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)
								.setValorDesconto(Double.parseDouble(String.format("%.4f", descontoMonetario).replace(",", ".")));

					}
				}
			}
		}
	}

	/**
	 * Buscar o cliente apenas colocando o ID (para busca de cliente mais abrangente e completa verificar o metodo buscarCliente)
	 * */
	private void buscarClientePorId(Long id) {
		if (controleVenda.buscarClientePorId(id) != null) {
			// The lookup runs twice, once to test and once to assign.
			controleVenda.getVendaCabecalho().setCliente(controleVenda.buscarClientePorId(id));
			tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
			tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
			tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
			tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
			carregarEndereçoEntrega();
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
		}

	}

	/**
	 * Inserir os parcelamento da forma de pagamento na tabela 
	 * */
	private void criarParcelasPagamento() {
		
		// A null "geral" flag is normalised to false before installments are created.
		if(controleVenda.getVendaCabecalho().getFormaPagamento().getGeral() == null) {
			controleVenda.getVendaCabecalho().getFormaPagamento().setGeral(false);
		}
		
		tfEntradaFormaPagamento.setEnabled(true);
		controleVenda.atualizarTotalVenda();
		limparTabelaVencimentos();

		// With a zero balance no installments are created and the due-date table stays empty.
		// Failures while creating them only print to the console, leaving the table partly filled.
		if (controleVenda.getSaldo() != 0)	{	
						
			try {
				controleVenda.criarParcelasFormaPagamento();
				if (controleVenda.getContaReceberList().size() > 0)	{		
					for (int i = 0; i < controleVenda.getContaReceberList().size(); i++) {
						tableModelContasReceberVendaDetalhada.addContaReceber(controleVenda.getContaReceberList().get(i));
					}
				}
			} catch (Exception e2) {
				System.out.println("Erro ao carregar a tabela de vencimentos: " + e2);
			}
			
		}
	}

	
	
}
