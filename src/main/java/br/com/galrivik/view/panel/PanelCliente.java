/*
 * Registers clients in PanelLista, with a blocked-only filter and extra buttons that delete, block
 * or unblock, and copy the selected client. The form is loaded by carregar and written back by
 * salvar through cadastro; a separate list of active payment forms, refreshed on each form reload,
 * lets the user pick which forms the client accepts. salvar checks CPF and CNPJ against other
 * clients, parses the birth date and syncs the client's payment links before Clientes stores it.
 * The static filtro builds the search criteria and is public.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.view.panel.Formulario.opcional;
import static br.com.galrivik.view.panel.Formulario.texto;

import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ClienteFormaPagamento;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Genero;
import br.com.galrivik.model.Rota;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.repository.CategoriasClientes;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.FormasPagamento;
import br.com.galrivik.repository.Rotas;
import br.com.galrivik.repository.filter.ClienteFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tableRenderer.TableRenderCliente;
import br.com.galrivik.tablemodel.TableModelCliente;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PanelCliente extends PanelLista<Cliente> {

	private static final long serialVersionUID = 1L;

	private final Clientes clientes = new Clientes();
	/**
	 * Not part of the form: it goes into the filter bar and its state is read by buscar.
	 */
	private final JCheckBox chckbxSomenteBloqueados = new JCheckBox("Somente bloqueados");
	private final JTextField tfRazaoSocial = formulario.campo("Razão social");
	private final JTextField tfFantasia = formulario.campo("Fantasia");
	private final JComboBox<TipoPassoa> cbTipoPessoa = formulario.combo("Tipo de pessoa", List.of(TipoPassoa.values()));
	private final JComboBox<Genero> cbGenero = formulario.combo("Gênero", List.of(Genero.values()));
	private final JTextField tfCpf = formulario.campo("CPF");
	private final JTextField tfCnpj = formulario.campo("CNPJ");
	private final JTextField tfEmail = formulario.campo("E-mail");
	private final JTextField tfTelefone = formulario.campo("Telefone");
	private final JTextField tfEndereco = formulario.campo("Endereço");
	private final JTextField tfNumero = formulario.campo("Número");
	private final JTextField tfComplemento = formulario.campo("Complemento");
	private final JTextField tfBairro = formulario.campo("Bairro");
	private final JTextField tfCep = formulario.campo("CEP");
	private final JTextField tfLocalizacao = formulario.campo("Localização");
	/**
	 * States are read once when the panel is built; the city combo is tied to this one by
	 * formulario.cidades.
	 */
	private final JComboBox<Estado> cbEstado = formulario.combo("Estado", new Estados().todos());
	private final JComboBox<Cidade> cbCidade = formulario.cidades(cbEstado);
	/**
	 * Categories and routes come from suppliers asking their repositories with an empty search
	 * text.
	 */
	private final JComboBox<CategoriaCliente> cbCategoria = formulario.combo("Categoria", () -> new CategoriasClientes().filtrados(""));
	private final JComboBox<Rota> cbRota = formulario.combo("Rota", () -> new Rotas().filtrados(""));
	private final JTextField tfNascimento = formulario.campo("Nascimento (dd/MM/aaaa)");
	private final JTextField tfLimite = formulario.campo("Limite de crédito");
	private final JCheckBox ckDomingo = formulario.marcador("Visita: domingo");
	private final JCheckBox ckSegunda = formulario.marcador("Visita: segunda");
	private final JCheckBox ckTerca = formulario.marcador("Visita: terça");
	private final JCheckBox ckQuarta = formulario.marcador("Visita: quarta");
	private final JCheckBox ckQuinta = formulario.marcador("Visita: quinta");
	private final JCheckBox ckSexta = formulario.marcador("Visita: sexta");
	private final JCheckBox ckSabado = formulario.marcador("Visita: sábado");
	private final JCheckBox ckAtivo = formulario.marcador("Ativo");
	private final JCheckBox ckBoletoAutomatico = formulario.marcador("Envio automático de boleto");
	/** Formas de pagamento ativas da empresa; as escolhidas são as únicas que a venda oferece ao cliente. */
	private List<FormaPagamento> formas;
	private final JList<FormaPagamento> lsFormas = new JList<>();

	public PanelCliente() {
		super("Clientes", new TableModelCliente(), new TableRenderCliente());
		adicionarFiltro(chckbxSomenteBloqueados);
		// Toggling the box runs the search again at once.
		chckbxSomenteBloqueados.addActionListener(e -> pesquisar());
		botao("Excluir", c -> {
			// Removes only after the user confirms.
			if (confirmar("Excluir o cliente " + c.getRazaoSocial() + "?")) {
				clientes.remover(c);
			}
		});
		botao("Bloquear/Desbloquear", c -> {
			// Flips the active flag; a null flag counts as inactive, so null becomes true and true
			// becomes false.
			c.setAtivo(!Boolean.TRUE.equals(c.getAtivo()));
			clientes.bloquear(c);
		});
		botao("Copiar", this::copiar);
		lsFormas.setName("Formas de pagamento");
		// Each reload reassigns formas and hands the same items to lsFormas, so a list index
		// equals an index in formas; carregar and salvar need a reload to have run first.
		formulario.aoRecarregar(() -> lsFormas.setListData(new Vector<>(formas = new FormasPagamento().ativas())));
		JScrollPane rolagemFormas = new JScrollPane(lsFormas);
		rolagemFormas.setBorder(BorderFactory.createTitledBorder("Formas de pagamento aceitas (nenhuma: todas)"));
		// Added to the inherited detalhes panel, outside the formulario fields.
		detalhes.add(rolagemFormas);
		cadastro(Cliente::new, this::carregar, this::salvar);
		pesquisar();
	}

	private void carregar(Cliente c) {
		tfRazaoSocial.setText(c.getRazaoSocial());
		tfFantasia.setText(c.getFantasia());
		cbTipoPessoa.setSelectedItem(c.getTipoPessoa());
		cbGenero.setSelectedItem(c.getGenero());
		tfCpf.setText(c.getCpf());
		tfCnpj.setText(c.getCnpj());
		tfEmail.setText(c.getEmail());
		tfTelefone.setText(c.getTelefone1());
		tfEndereco.setText(c.getEndereco());
		tfNumero.setText(c.getEnderecoNumero());
		tfComplemento.setText(c.getComplemento());
		tfBairro.setText(c.getBairro());
		tfCep.setText(c.getCep());
		tfLocalizacao.setText(c.getLocalizacao());
		cbEstado.setSelectedItem(c.getEstado());
		cbCidade.setSelectedItem(c.getCidadeId());
		cbCategoria.setSelectedItem(c.getCategoriaCliente());
		cbRota.setSelectedItem(c.getRota());
		// A null birth date shows as an empty field; salvar parses the same pattern back.
		tfNascimento.setText(c.getDataNascimento() == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(c.getDataNascimento()));
		tfLimite.setText(texto(c.getLimiteCredito()));
		ckDomingo.setSelected(Boolean.TRUE.equals(c.getDomingo()));
		ckSegunda.setSelected(Boolean.TRUE.equals(c.getSegunda()));
		ckTerca.setSelected(Boolean.TRUE.equals(c.getTerca()));
		ckQuarta.setSelected(Boolean.TRUE.equals(c.getQuarta()));
		ckQuinta.setSelected(Boolean.TRUE.equals(c.getQuinta()));
		ckSexta.setSelected(Boolean.TRUE.equals(c.getSexta()));
		ckSabado.setSelected(Boolean.TRUE.equals(c.getSabado()));
		ckAtivo.setSelected(Boolean.TRUE.equals(c.getAtivo()));
		ckBoletoAutomatico.setSelected(Boolean.TRUE.equals(c.getEnvioBoletoAutomatico()));
		// A lista de formas do cliente vem carregada com ele (EAGER), também na linha da tabela.
		lsFormas.setSelectedIndices(c.getClienteFormaPagamentoList().stream()
				.mapToInt(cf -> formas.indexOf(cf.getFormaPagamento())).filter(i -> i >= 0).toArray());
	}

	/**
	 * Grava os campos no cliente; recusa razão social vazia e CPF ou CNPJ de outro cliente. As formas de
	 * pagamento ativas desmarcadas saem do cliente (orphanRemoval) e as marcadas que faltam entram.
	 */
	private void salvar(Cliente c) {
		c.setRazaoSocial(Formulario.obrigatorio(tfRazaoSocial));
		c.setCpf(opcional(tfCpf));
		c.setCnpj(opcional(tfCnpj));
		// Another client holding the same CPF blocks the save with a message naming it; finding c
		// itself is allowed.
		Cliente dono = c.getCpf() == null ? null : clientes.porCpf(c);
		if (dono != null && !dono.equals(c)) {
			throw new IllegalArgumentException("O CPF " + c.getCpf() + " já é do cliente " + dono.getRazaoSocial() + ".");
		}
		// Same rule for the CNPJ; a null document skips its check.
		dono = c.getCnpj() == null ? null : clientes.porCnpj(c);
		if (dono != null && !dono.equals(c)) {
			throw new IllegalArgumentException("O CNPJ " + c.getCnpj() + " já é do cliente " + dono.getRazaoSocial() + ".");
		}
		try {
			c.setLimiteCredito(Formulario.decimal(tfLimite));
			String nascimento = tfNascimento.getText().trim();
			SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy");
			// Strict parsing: a day 32 or a month 13 fails instead of rolling over into a later
			// date.
			data.setLenient(false);
			c.setDataNascimento(nascimento.isEmpty() ? null : data.parse(nascimento));
		} catch (ParseException e) {
			// A parse failure is turned into IllegalArgumentException, the same kind as the
			// document checks.
			throw new IllegalArgumentException("O nascimento é uma data dd/MM/aaaa.");
		}
		c.setFantasia(opcional(tfFantasia));
		c.setTipoPessoa((TipoPassoa) cbTipoPessoa.getSelectedItem());
		c.setGenero((Genero) cbGenero.getSelectedItem());
		c.setEmail(opcional(tfEmail));
		c.setTelefone1(opcional(tfTelefone));
		c.setEndereco(opcional(tfEndereco));
		c.setEnderecoNumero(opcional(tfNumero));
		c.setComplemento(opcional(tfComplemento));
		c.setBairro(opcional(tfBairro));
		c.setCep(opcional(tfCep));
		c.setLocalizacao(opcional(tfLocalizacao));
		c.setEstado((Estado) cbEstado.getSelectedItem());
		c.setCidadeId((Cidade) cbCidade.getSelectedItem());
		c.setCategoriaCliente((CategoriaCliente) cbCategoria.getSelectedItem());
		c.setRota((Rota) cbRota.getSelectedItem());
		c.setDomingo(ckDomingo.isSelected());
		c.setSegunda(ckSegunda.isSelected());
		c.setTerca(ckTerca.isSelected());
		c.setQuarta(ckQuarta.isSelected());
		c.setQuinta(ckQuinta.isSelected());
		c.setSexta(ckSexta.isSelected());
		c.setSabado(ckSabado.isSelected());
		c.setAtivo(ckAtivo.isSelected());
		c.setEnvioBoletoAutomatico(ckBoletoAutomatico.isSelected());
		List<FormaPagamento> escolhidas = lsFormas.getSelectedValuesList();
		// Removes only links whose form is active and now unchecked; links to forms outside formas
		// are kept.
		c.getClienteFormaPagamentoList().removeIf(cf -> formas.contains(cf.getFormaPagamento())
				&& !escolhidas.contains(cf.getFormaPagamento()));
		// Adds a link for each checked form the client lacks, with this client, the form and the
		// logged company. Example: active A, B, C; client has A and B; checked B and C; A is
		// removed, B kept, C added.
		for (FormaPagamento f : escolhidas) {
			if (c.getClienteFormaPagamentoList().stream().noneMatch(cf -> f.equals(cf.getFormaPagamento()))) {
				ClienteFormaPagamento cf = new ClienteFormaPagamento();
				cf.setCliente(c);
				cf.setFormaPagamento(f);
				cf.setEmpresa(Logado.getEmpresa());
				c.getClienteFormaPagamentoList().add(cf);
			}
		}
		// guardar dá ao cliente novo a empresa logada e a data de cadastro.
		clientes.guardar(c);
	}

	@Override
	protected List<Cliente> buscar(String texto) {
		// Same text criteria as the static filtro, plus the blocked-only flag.
		ClienteFilter filtro = filtro(texto);
		filtro.setExibirSomenteBloqueados(chckbxSomenteBloqueados.isSelected());
		return clientes.filtrados(filtro);
	}

	/** O texto procurado no código, CPF, CNPJ, razão social e fantasia. */
	public static ClienteFilter filtro(String texto) {
		ClienteFilter filtro = new ClienteFilter();
		// Empty text sets no criterion; texto must not be null.
		if (!texto.isEmpty()) {
			// One to 18 digits also sets the code; 18 digits stay below Long.MAX_VALUE, so valueOf
			// cannot overflow. Example: 123 sets code 123 and the four text fields to 123, while
			// 12a sets only the text fields.
			if (texto.matches("\\d{1,18}")) {
				filtro.setCodigo(Long.valueOf(texto));
			}
			filtro.setCpf(texto);
			filtro.setCnpj(texto);
			filtro.setRazaoSocial(texto);
			filtro.setFantasia(texto);
		}
		return filtro;
	}

	/** Novo cliente com os dados do selecionado, sem documento (CPF/CNPJ) nem formas de pagamento. */
	private void copiar(Cliente selecionado) {
		// Reloads the client by id rather than editing the table row, then clears id and documents
		// so the copy is stored as a new client.
		Cliente copia = clientes.porId(selecionado.getId());
		copia.setId(null);
		copia.setCpf(null);
		copia.setCnpj(null);
		// A fresh empty list, so the copy shares no payment links with the original; the
		// registration date is now.
		copia.setClienteFormaPagamentoList(new ArrayList<>());
		copia.setDataCadastro(new Date());
		clientes.copiar(copia);
	}
}
