/*
 * Builds the window that issues an NF-e for a sale. The constructor gets the sale, or saves an
 * empty one for a client picked in a search, and wraps it in a ControleNf. It then lays out the
 * form and fills it from the company's default fiscal configuration, the client's record and the
 * sale's items. The ControleNf's NfeCabecalho is the shared state: the item buttons change its
 * detail list, and atualizarItens recomputes the totals and reloads the table. Visualizar and
 * Emitir both go through executar, which copies every field into the header and then calls
 * ControleNf on a background thread; an authorized note closes the window.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.atualizacao.Limitado;
import br.com.galrivik.controle.ControleNf;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.Transportadora;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.Transportadoras;
import br.com.galrivik.repository.Veiculos;
import br.com.galrivik.repository.VendasCabecalho;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelItensNfeDetalhes;
import br.com.galrivik.util.Stack;
import br.com.galrivik.view.panel.Formulario;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaGratuito;
import br.com.galrivik.viewDialog.BuscaCliente;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Emissão da NF-e (modelo 55) de uma venda: destinatário (do cadastro do cliente, editável),
 * operação (da configuração fiscal), itens importados da venda (e acrescentados à mão), totais, e
 * os botões que chamam ControleNf para a prévia e para a emissão. Sem venda (nota avulsa, aberta da
 * consulta de notas), pede o cliente e grava uma venda vazia para ele, à qual a nota fica ligada.
 */
public class JanelaEmissaoNfe extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned once in the constructor and not final, because the constructor may return early and
	 * leave it null when no client is chosen.
	 */
	private ControleNf controleNf;
	/**
	 * Passed unchanged to ControleNf.processarNfe on emission.
	 */
	private final boolean baixarExpositor;
	/**
	 * Shows the header's detail list; atualizarItens hands it the list again after every change.
	 */
	private final TableModelItensNfeDetalhes tableModelItens = new TableModelItensNfeDetalhes();
	/**
	 * preencherNota fills these from the client and copiarCampos reads them back trimmed; tfIe is
	 * never filled from the client, so it starts empty.
	 */
	private final JTextField tfRazaoSocial = new JTextField(), tfDocumento = new JTextField(), tfIe = new JTextField(),
			tfEndereco = new JTextField(), tfNumero = new JTextField(), tfBairro = new JTextField(), tfCidade = new JTextField(),
			tfUf = new JTextField(), tfCep = new JTextField(), tfTelefone = new JTextField(), tfEmail = new JTextField();
	/**
	 * copiarCampos parses these with the Formulario helpers: an integer quantity, weights with a
	 * comma or dot decimal, and null for the blank text fields. A bad number throws
	 * IllegalArgumentException naming the field.
	 */
	private final JTextField tfQuantidadeVolume = new JTextField(), tfEspecieVolume = new JTextField(), tfMarcaVolume = new JTextField(),
			tfNumeracaoVolume = new JTextField(), tfPesoBrutoVolume = new JTextField(), tfPesoLiquidoVolume = new JTextField();
	/**
	 * Typed as Object so the transportadora and veículo lists can start with a null entry;
	 * copiarCampos casts each selection back to its model type.
	 */
	private final JComboBox<Object> cbNatureza = new JComboBox<>(), cbFinalidade = new JComboBox<>(), cbDocumento = new JComboBox<>(),
			cbFormaPagamento = new JComboBox<>(), cbModalidadeFrete = new JComboBox<>(), cbImpressao = new JComboBox<>(),
			cbTransportadora = new JComboBox<>(), cbVeiculo = new JComboBox<>();
	private final JTextArea taInfAdicionais = new JTextArea(3, 40);
	private final JCheckBox chkContingencia = new JCheckBox("Emitir em contingência");
	private final JCheckBox chkDuplicatas = new JCheckBox("Exibir duplicatas da venda");
	private final JLabel lblTotais = new JLabel();
	/**
	 * Kept as a field because executar uses its enabled state as the busy flag for both the
	 * preview and the emission.
	 */
	private final JButton btnEmitir = new JButton("Emitir NF-e");

	public JanelaEmissaoNfe(VendaCabecalho vendaCabecalho, boolean baixarExpositor) {
		this.baixarExpositor = baixarExpositor;
		setTitle("Emissão de NF-e");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// A null sale means a standalone note, so vendaAvulsa asks for the client.
		if (vendaCabecalho == null) {
			vendaCabecalho = vendaAvulsa();
			if (vendaCabecalho == null) {
				// The frame is still being constructed here, so dispose is queued on the event
				// thread. Returning skips building and filling the form.
				SwingUtilities.invokeLater(this::dispose);
				return;
			}
		}
		controleNf = new ControleNf(vendaCabecalho);
		criarJanela();
		// preencherNota needs both the controller and the components that criarJanela creates, so
		// it must run after them.
		preencherNota();
		setSize(1000, 780);
	}

	/** Cliente escolhido na busca, com uma venda vazia gravada para ele; null se nenhum foi escolhido. */
	private VendaCabecalho vendaAvulsa() {
		// The dialog is modal, so setVisible blocks until it closes, and only then is the
		// selection read.
		BuscaCliente busca = new BuscaCliente(false);
		busca.setModal(true);
		busca.setLocationRelativeTo(null);
		busca.setVisible(true);
		List<Cliente> clientes = busca.getClientesSelecionadosList();
		// No selection means the search was cancelled, and the constructor disposes the window.
		if (clientes.isEmpty()) {
			return null;
		}
		VendaCabecalho venda = new VendaCabecalho();
		// When several clients are selected, only the first is used.
		venda.setCliente(clientes.get(0));
		venda.setEmpresa(Logado.getEmpresa());
		venda.setUsuario(Logado.getUsuario());
		// The saved sale is returned so the note is linked to a stored sale; a null return is also
		// treated as a cancel by the constructor.
		return new VendasCabecalho().salvarAlteracoesSilencioso(venda);
	}

	private void criarJanela() {
		// Four columns hold two label/field pairs per row, and the rows grow as needed: 11 fields
		// make 22 cells, which is 6 rows.
		JPanel destinatario = new JPanel(new GridLayout(0, 4, 6, 4));
		destinatario.setBorder(BorderFactory.createTitledBorder("Destinatário"));
		campo(destinatario, "Nome / razão social", tfRazaoSocial);
		campo(destinatario, "CPF / CNPJ", tfDocumento);
		campo(destinatario, "Inscrição estadual", tfIe);
		campo(destinatario, "Endereço", tfEndereco);
		campo(destinatario, "Número", tfNumero);
		campo(destinatario, "Bairro", tfBairro);
		campo(destinatario, "Cidade", tfCidade);
		campo(destinatario, "UF", tfUf);
		campo(destinatario, "CEP", tfCep);
		campo(destinatario, "Telefone", tfTelefone);
		campo(destinatario, "E-mail", tfEmail);

		JPanel operacao = new JPanel(new GridLayout(0, 4, 6, 4));
		operacao.setBorder(BorderFactory.createTitledBorder("Operação"));
		campo(operacao, "Natureza da operação", cbNatureza);
		campo(operacao, "Finalidade", cbFinalidade);
		campo(operacao, "Tipo de documento", cbDocumento);
		campo(operacao, "Forma de pagamento", cbFormaPagamento);
		campo(operacao, "Impressão do DANFE", cbImpressao);

		JPanel transporte = new JPanel(new GridLayout(0, 4, 6, 4));
		transporte.setBorder(BorderFactory.createTitledBorder("Transporte"));
		campo(transporte, "Modalidade do frete", cbModalidadeFrete);
		campo(transporte, "Transportadora", cbTransportadora);
		campo(transporte, "Veículo", cbVeiculo);
		campo(transporte, "Quantidade de volumes", tfQuantidadeVolume);
		campo(transporte, "Espécie dos volumes", tfEspecieVolume);
		campo(transporte, "Marca dos volumes", tfMarcaVolume);
		campo(transporte, "Numeração dos volumes", tfNumeracaoVolume);
		campo(transporte, "Peso bruto", tfPesoBrutoVolume);
		campo(transporte, "Peso líquido", tfPesoLiquidoVolume);

		JPanel topo = new JPanel(new BorderLayout());
		topo.add(destinatario, BorderLayout.NORTH);
		topo.add(operacao, BorderLayout.CENTER);
		topo.add(transporte, BorderLayout.SOUTH);

		JPanel itens = new JPanel(new BorderLayout());
		itens.setBorder(BorderFactory.createTitledBorder("Itens"));
		JTable tabela = new JTable(tableModelItens);
		itens.add(new JScrollPane(tabela), BorderLayout.CENTER);
		JButton btnAdicionar = new JButton("Adicionar item");
		// addItemNfe runs on its own thread so the event thread stays free while it works;
		// atualizarItens then refreshes the totals and the table.
		btnAdicionar.addActionListener(e -> new Thread(() -> {
			controleNf.addItemNfe();
			atualizarItens();
		}).start());
		JButton btnRemover = new JButton("Remover item");
		btnRemover.addActionListener(e -> {
			// getSelectedRow is -1 when nothing is selected. The row index is passed straight to
			// excluirItem because the table has no sorter, so its rows follow the detail list
			// order.
			if (tabela.getSelectedRow() >= 0) {
				controleNf.excluirItem(tabela.getSelectedRow());
				atualizarItens();
			}
		});
		JPanel botoesItens = new JPanel(new FlowLayout(FlowLayout.LEFT));
		botoesItens.add(btnAdicionar);
		botoesItens.add(btnRemover);
		botoesItens.add(lblTotais);
		itens.add(botoesItens, BorderLayout.SOUTH);

		JPanel rodape = new JPanel(new BorderLayout());
		taInfAdicionais.setLineWrap(true);
		JScrollPane info = new JScrollPane(taInfAdicionais);
		info.setBorder(BorderFactory.createTitledBorder("Informações adicionais"));
		rodape.add(info, BorderLayout.CENTER);
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(chkContingencia);
		botoes.add(chkDuplicatas);
		JButton btnVisualizar = new JButton("Visualizar");
		// Preview and emission share executar; the flag chooses the path.
		btnVisualizar.addActionListener(e -> executar(false));
		botoes.add(btnVisualizar);
		btnEmitir.addActionListener(e -> executar(true));
		botoes.add(btnEmitir);
		rodape.add(botoes, BorderLayout.SOUTH);

		getContentPane().add(topo, BorderLayout.NORTH);
		getContentPane().add(itens, BorderLayout.CENTER);
		getContentPane().add(rodape, BorderLayout.SOUTH);
	}

	/**
	 * setName lets Formulario's parse errors quote the label, for example "O campo Peso bruto não
	 * é um número (ex.: 10,50)."
	 */
	private static void campo(JPanel painel, String rotulo, java.awt.Component componente) {
		componente.setName(rotulo);
		painel.add(new JLabel(rotulo));
		painel.add(componente);
	}

	/** Operação da configuração fiscal, destinatário do cliente e itens da venda. */
	private void preencherNota() {
		NfeCabecalho nfe = controleNf.getNfeCabecalho();
		// The configuration is reloaded by the id of the company's default configuration.
		NfeConfiguracaoPadrao config = new ConfiguracoesPadroesNfes().porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		// These four values go straight from the configuration to the header and have no field on
		// screen.
		nfe.setTipoAmbienteNfe(config.getTipoAmbienteNfe());
		nfe.setTipoDanfNfe(config.getTipoDanfNfe());
		nfe.setTipoRegimeTributario(config.getTipoRegimeTributario());
		nfe.setTipoFormaEmissaoNfe(config.getTipoFormaEmissaoNfe());
		// Other charges start at zero before the first totals are computed.
		nfe.setVOutro(0.0);
		// Each combo lists the controller's options and preselects the configuration's value.
		combo(cbNatureza, controleNf.getTipoNaturezaOpearacaoList(), config.getNaturezaOperacaoNfe());
		combo(cbFinalidade, controleNf.getTipoFinalidadeList(), config.getTipoFinalidadeNfe());
		combo(cbDocumento, controleNf.getTipoDocumentoList(), config.getTipoDocumentoNfe());
		combo(cbFormaPagamento, controleNf.getTipoFormaPagamentoList(), config.getTipoFormaPagamentoNfe());
		combo(cbModalidadeFrete, controleNf.getTipoModalidadeFreteList(), config.getTipoModalidadeFreteNfe());
		combo(cbImpressao, controleNf.getTipoImpressaoDanfList(), config.getTipoImpressaoDanfNfe());
		// Passing null selects the leading empty entry, so the note starts with no carrier and no
		// vehicle.
		combo(cbTransportadora, nenhumOu(new Transportadoras().filtrados("")), null);
		combo(cbVeiculo, nenhumOu(new Veiculos().filtrados("")), null);
		// Null additional information becomes empty text.
		taInfAdicionais.setText(config.getInfAdicionais() == null ? "" : config.getInfAdicionais());

		Cliente c = nfe.getCliente();
		// Any person type other than JURIDICA, including null, shows the CPF in the document
		// field.
		boolean juridica = TipoPassoa.JURIDICA.equals(c.getTipoPessoa());
		tfRazaoSocial.setText(c.getRazaoSocial());
		tfDocumento.setText(juridica ? c.getCnpj() : c.getCpf());
		tfEndereco.setText(c.getEndereco());
		tfNumero.setText(c.getEnderecoNumero());
		tfBairro.setText(c.getBairro());
		// A missing city or state leaves its field empty.
		tfCidade.setText(c.getCidadeId() == null ? "" : c.getCidadeId().getNome_cidade());
		tfUf.setText(c.getEstado() == null ? "" : c.getEstado().getUf_estado());
		tfCep.setText(c.getCep());
		tfTelefone.setText(c.getTelefone1());
		tfEmail.setText(c.getEmail());

		// The sale's products are imported into the note before the first refresh, so the table
		// opens with them.
		controleNf.nfeImportarProdutos();
		atualizarItens();
	}

	/** Os itens com um vazio (nenhum) à frente. */
	private static List<Object> nenhumOu(List<?> itens) {
		List<Object> lista = new ArrayList<>();
		// The leading null shows as a blank choice; when it stays selected, copiarCampos stores
		// null as the carrier or vehicle.
		lista.add(null);
		lista.addAll(itens);
		return lista;
	}

	private static void combo(JComboBox<Object> cb, List<?> itens, Object selecionado) {
		// The model is replaced on every call, not updated.
		cb.setModel(new javax.swing.DefaultComboBoxModel<>(new Vector<Object>(itens)));
		cb.setSelectedItem(selecionado);
	}

	private void atualizarItens() {
		// Totals are recomputed before vProd, vDesc and vNF are read for the label.
		controleNf.totalVnf();
		NfeCabecalho nfe = controleNf.getNfeCabecalho();
		tableModelItens.setNfeDetalheList(nfe.getNfeDetalheList());
		// %.2f rounds to two decimals with the default locale's separator, so 10.5 shows as 10.50
		// or 10,50.
		lblTotais.setText(String.format("Produtos: %.2f   Desconto: %.2f   Total da nota: %.2f", nfe.getVProd(), nfe.getVDesc(),
				nfe.getVNF()));
	}

	/** Passa os campos da janela para a nota; um número que não é número é recusado com o nome do campo. */
	private void copiarCampos() {
		NfeCabecalho nfe = controleNf.getNfeCabecalho();
		// The person type comes from the client and cannot be edited. It decides whether the
		// document field fills the CNPJ or the CPF, and the other value is left as it was.
		nfe.setTipoPessoa(nfe.getCliente().getTipoPessoa());
		nfe.setRazaoSocial(tfRazaoSocial.getText().trim());
		if (TipoPassoa.JURIDICA.equals(nfe.getTipoPessoa())) {
			nfe.setCnpj(tfDocumento.getText().trim());
		} else {
			nfe.setCpf(tfDocumento.getText().trim());
		}
		nfe.setInscricaoEstadual(tfIe.getText().trim());
		nfe.setEndereco(tfEndereco.getText().trim());
		nfe.setEnderecoNumero(tfNumero.getText().trim());
		nfe.setBairro(tfBairro.getText().trim());
		nfe.setCidade(tfCidade.getText().trim());
		// The state is upper-cased, so "sp " is stored as "SP".
		nfe.setUf(tfUf.getText().trim().toUpperCase());
		nfe.setCep(tfCep.getText().trim());
		nfe.setTelefone1(tfTelefone.getText().trim());
		nfe.setEmail(tfEmail.getText().trim());
		nfe.setTipoNaturezaOperacaoNfe((br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe) cbNatureza.getSelectedItem());
		nfe.setTipoFinalidadeNfe((br.com.galrivik.model.nfe.TipoFinalidadeNfe) cbFinalidade.getSelectedItem());
		nfe.setTipoDocumentoNfe((br.com.galrivik.model.nfe.TipoDocumentoNfe) cbDocumento.getSelectedItem());
		nfe.setTipoFormaPagamentoNfe((br.com.galrivik.model.nfe.TipoFormaPagamentoNfe) cbFormaPagamento.getSelectedItem());
		nfe.setTipoModalidadeFreteNfe((br.com.galrivik.model.nfe.TipoModalidadeFreteNfe) cbModalidadeFrete.getSelectedItem());
		nfe.setTipoImpressaoDanfNfe((br.com.galrivik.model.nfe.TipoImpressaoDanfNfe) cbImpressao.getSelectedItem());
		nfe.setTransportadora((Transportadora) cbTransportadora.getSelectedItem());
		nfe.setVeiculo((Veiculo) cbVeiculo.getSelectedItem());
		// The numeric helpers may throw IllegalArgumentException; executar catches it and shows
		// its message. The setters above have already run by then.
		nfe.setQuantidadeVolume(Formulario.inteiro(tfQuantidadeVolume));
		nfe.setEspecieVolume(Formulario.opcional(tfEspecieVolume));
		nfe.setMarcaVolume(Formulario.opcional(tfMarcaVolume));
		nfe.setNumeracaoVolume(Formulario.opcional(tfNumeracaoVolume));
		nfe.setPesoBrutoVolume(Formulario.decimal(tfPesoBrutoVolume));
		nfe.setPesoLiquidoVolume(Formulario.decimal(tfPesoLiquidoVolume));
		nfe.setInfAdicionais(taInfAdicionais.getText().trim());
		// Totals are recomputed once the fields are copied into the header.
		controleNf.totalVnf();
	}

	/** Emite (ou mostra a prévia) numa thread própria; autorizada, a janela fecha. */
	private void executar(boolean emitir) {
		// A disabled button means a run is in progress; the check also covers Visualizar, which
		// has no state of its own.
		if (!btnEmitir.isEnabled()) {
			return;
		}
		// A note with no items is refused before any field is copied.
		if (controleNf.getNfeCabecalho().getNfeDetalheList().isEmpty()) {
			alerta("A nota não tem itens.");
			return;
		}
		try {
			copiarCampos();
		} catch (IllegalArgumentException e) {
			alerta(e.getMessage());
			return;
		}
		// Disabled before the thread starts and re-enabled in finally on the event thread, so a
		// second click cannot start a second run.
		btnEmitir.setEnabled(false);
		new Thread(() -> {
			try {
				// The preview does not check the emission limit.
				if (!emitir) {
					controleNf.visualizarNfe();
				} else if (Logado.getEmpresa().isLimitado() && new Limitado().verificarNotasEmitidas()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("Olá, seu limite de emissão de notas fiscais foi atingido. "
							+ "O limite para emissão do sistema gratuito é de 15 notas por mês.");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					controleNf.processarNfe(chkContingencia.isSelected(), baixarExpositor, chkDuplicatas.isSelected());
					// getAutorizada may be null; Boolean.TRUE.equals treats null as not
					// authorized, so the window stays open.
					if (Boolean.TRUE.equals(controleNf.getNfeCabecalho().getAutorizada())) {
						SwingUtilities.invokeLater(this::dispose);
					}
				}
			} catch (Exception e) {
				// Any failure is shown with the stack text built by Stack.getStack.
				alerta("Erro na emissão da NF-e: " + Stack.getStack(e, null));
			} finally {
				// Runs after every outcome, including after an authorized note has already queued
				// dispose.
				SwingUtilities.invokeLater(() -> btnEmitir.setEnabled(true));
			}
		}, "emissao-nfe").start();
	}

	/**
	 * Static because it is called both from the event thread and from the emission thread; it
	 * shows a modal dialog centered on the screen.
	 */
	private static void alerta(String mensagem) {
		AlertaErro erro = new AlertaErro();
		erro.setTpMensagem(mensagem);
		erro.setModal(true);
		erro.setLocationRelativeTo(null);
		erro.setVisible(true);
	}
}
