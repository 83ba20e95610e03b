/*
 * Loads the logged company from the repository into text fields, combos and checkboxes, and writes
 * them back when Salvar runs. carregar reads a fresh record by the logged company's id. salvar
 * checks the required text and reads the record again. It parses the numeric fields first, copies
 * every field over, stores the record and hands the stored company to Logado. Finally it reloads
 * the form so it shows what was stored.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.view.panel.Formulario.decimal;
import static br.com.galrivik.view.panel.Formulario.texto;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.PadraoImpressao;
import br.com.galrivik.model.TipoCalculoBalanca;
import br.com.galrivik.repository.Empresas;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.security.Logado;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Dados e comportamento da empresa logada: identificação, endereço, juros e multa de atraso e as
 * opções que o sistema lê da empresa. Plano, licença e versão (limitado, ativa, datas de bloqueio e
 * de conexão, versao) não aparecem aqui: ficam como o sistema os grava.
 */
public class PanelConfiguracaoEmpresa extends PanelFormulario {

	private static final long serialVersionUID = 1L;

	private final Empresas empresas = new Empresas();
	/**
	 * Fields initialize in declaration order, after the superclass constructor and before the
	 * constructor body, so every field exists before carregar fills them.
	 */
	private final JTextField tfRazaoSocial = campo("Razão social");
	private final JTextField tfFantasia = campo("Nome fantasia");
	private final JTextField tfCnpj = campo("CNPJ");
	private final JTextField tfInscricaoEstadual = campo("Inscrição estadual");
	private final JTextField tfEndereco = campo("Endereço");
	private final JTextField tfNumero = campo("Número");
	private final JTextField tfComplemento = campo("Complemento");
	private final JTextField tfBairro = campo("Bairro");
	private final JTextField tfCep = campo("CEP");
	private final JTextField tfTelefone = campo("Telefone");
	/**
	 * The state list is read once, when the panel is built.
	 */
	private final JComboBox<Estado> cbEstado = combo("Estado", new Estados().todos());
	/**
	 * Built from cbEstado, so this field must stay declared after it.
	 */
	private final JComboBox<Cidade> cbCidade = formulario.cidades(cbEstado);
	private final JTextField tfJuros = campo("Juros de atraso (% ao dia)");
	private final JTextField tfMulta = campo("Multa de atraso (R$)");
	private final JCheckBox ckFiscal = marcador("Emite documentos fiscais (NF-e, NFC-e)");
	private final JCheckBox ckAberturaCaixa = marcador("Exigir abertura de caixa");
	private final JCheckBox ckVenderSemEstoque = marcador("Vender sem estoque");
	private final JCheckBox ckExibeClientesBloqueados = marcador("Exibir clientes bloqueados");
	private final JCheckBox ckExigirCategoriaVenda = marcador("Exigir categoria na venda");
	private final JCheckBox ckExigirTipoVenda = marcador("Exigir tipo de venda");
	private final JCheckBox ckSalvarVendaAddProduto = marcador("Salvar a venda ao adicionar produto");
	private final JCheckBox ckCalcularIcmsStVenda = marcador("Calcular ICMS-ST na venda");
	private final JCheckBox ckBaixaComposicaoVenda = marcador("Baixar a composição do produto na venda");
	private final JCheckBox ckUtilizacaoOficinas = marcador("Usar oficina na venda");
	private final JCheckBox ckUtilizacaoEntregaFrete = marcador("Usar entrega e frete na venda");
	private final JCheckBox ckDetalhesProdutoNfe = marcador("Detalhes do produto na NF-e");
	private final JCheckBox ckDestacarIcmsAproveitamento = marcador("Destacar crédito de ICMS (Simples) na NF-e");
	private final JCheckBox ckEnviarXmlCliente = marcador("Enviar o XML da NF-e ao cliente");
	private final JCheckBox ckAlertaPendenciaFiscal = marcador("Alertar itens com pendência fiscal");
	private final JCheckBox ckEnvioContabilidade = marcador("Envio automático à contabilidade");
	/**
	 * Offers the days 1 to 31 produced by dias().
	 */
	private final JComboBox<Integer> cbDiaEnvio = combo("Dia do envio à contabilidade", dias());
	private final JComboBox<TipoCalculoBalanca> cbTipoBalanca = combo("Balança: etiqueta com", List.of(TipoCalculoBalanca.values()));
	/**
	 * Only 5 or 6 are offered as the digit count.
	 */
	private final JComboBox<Integer> cbDigitosBalanca = combo("Balança: dígitos do código", List.of(5, 6));
	private final JComboBox<PadraoImpressao> cbPadraoImpressao = combo("Padrão de impressão", List.of(PadraoImpressao.values()));
	private final JTextField tfFonteTabela = campo("Tamanho da fonte das tabelas");
	private final JCheckBox ckAlertaSonoro = marcador("Alerta sonoro");
	private final JCheckBox ckSincronizar = marcador("Sincronizar automaticamente");

	public PanelConfiguracaoEmpresa() {
		super("Config. empresa");
		botao("Salvar", this::salvar);
		// The form is filled as soon as the panel is built.
		carregar();
	}

	/**
	 * Builds the day numbers 1 to 31: index 0 holds 1 and index 30 holds 31. List.of returns an
	 * immutable list.
	 */
	private static List<Integer> dias() {
		Integer[] dias = new Integer[31];
		for (int i = 0; i < dias.length; i++) {
			dias[i] = i + 1;
		}
		return List.of(dias);
	}

	private void carregar() {
		// Read again by id instead of using the Logado object, so the form shows the values as
		// stored.
		Empresa e = empresas.porId(Logado.getEmpresa().getId());
		tfRazaoSocial.setText(e.getRazaoSocial());
		tfFantasia.setText(e.getFantasia());
		tfCnpj.setText(e.getCnpj());
		tfInscricaoEstadual.setText(e.getInscricaoEstadual());
		tfEndereco.setText(e.getEndereco());
		tfNumero.setText(e.getEnderecoNumero());
		tfComplemento.setText(e.getComplemento());
		tfBairro.setText(e.getBairro());
		tfCep.setText(e.getCep());
		// Only the first phone of the company is shown and edited here.
		tfTelefone.setText(e.getTelefone1());
		cbEstado.setSelectedItem(e.getEstado());
		cbCidade.setSelectedItem(e.getCidade());
		tfJuros.setText(texto(e.getJurosAtrazo()));
		tfMulta.setText(texto(e.getMultaAtrazo()));
		// Boolean.TRUE.equals leaves a box unchecked when the stored flag is null, as well as when
		// it is false.
		ckFiscal.setSelected(Boolean.TRUE.equals(e.getFiscal()));
		ckAberturaCaixa.setSelected(Boolean.TRUE.equals(e.getAberturaCaixa()));
		ckVenderSemEstoque.setSelected(Boolean.TRUE.equals(e.getVenderSemEstoque()));
		ckExibeClientesBloqueados.setSelected(Boolean.TRUE.equals(e.getExibeClientesBloqueados()));
		ckExigirCategoriaVenda.setSelected(Boolean.TRUE.equals(e.getExigirCategoriaVenda()));
		ckExigirTipoVenda.setSelected(Boolean.TRUE.equals(e.getExigirTipoVenda()));
		ckSalvarVendaAddProduto.setSelected(Boolean.TRUE.equals(e.getSalvarVendaAddProduto()));
		ckCalcularIcmsStVenda.setSelected(Boolean.TRUE.equals(e.getCalcularIcmsStVenda()));
		// This flag comes from a boolean accessor, so it needs no null check.
		ckBaixaComposicaoVenda.setSelected(e.isBaixaComposicaoVenda());
		ckUtilizacaoOficinas.setSelected(Boolean.TRUE.equals(e.getUtilizacaoOficinas()));
		ckUtilizacaoEntregaFrete.setSelected(Boolean.TRUE.equals(e.getUtilizacaoEntregaFrete()));
		ckDetalhesProdutoNfe.setSelected(Boolean.TRUE.equals(e.getDetalhesProdutoInclusoNfe()));
		ckDestacarIcmsAproveitamento.setSelected(Boolean.TRUE.equals(e.getDestacarAliquotaIcmsAproveitamentoNfe()));
		ckEnviarXmlCliente.setSelected(Boolean.TRUE.equals(e.getEnviarXmlNfeAutomaticoCliente()));
		ckAlertaPendenciaFiscal.setSelected(Boolean.TRUE.equals(e.getExibirAlertaItensPendenciafiscal()));
		ckEnvioContabilidade.setSelected(Boolean.TRUE.equals(e.getEnvAutoXmlContabilidade()));
		cbDiaEnvio.setSelectedItem(e.getDiaEnvioContabilidade());
		cbTipoBalanca.setSelectedItem(e.getTipoCalculoBalanca());
		cbDigitosBalanca.setSelectedItem(e.getQuantidadeDigitoBalanca());
		cbPadraoImpressao.setSelectedItem(e.getPadraoImpressao());
		tfFonteTabela.setText(texto(e.getTamanhoPadraoFonteTabela()));
		ckAlertaSonoro.setSelected(Boolean.TRUE.equals(e.getAlertaSonoro()));
		ckSincronizar.setSelected(Boolean.TRUE.equals(e.getSincronizarAutomatico()));
	}

	/**
	 * Grava os campos do formulário sobre o registro atual da empresa e passa a empresa gravada para
	 * o Logado, de modo que as janelas abertas depois usem os novos valores.
	 */
	private void salvar() {
		// Checked before anything is read or changed, so a blank razão social or CNPJ stores
		// nothing.
		if (tfRazaoSocial.getText().isBlank() || tfCnpj.getText().isBlank()) {
			throw new IllegalArgumentException("Informe a razão social e o CNPJ da empresa.");
		}
		// A fresh read: the form values are applied on top of the stored record, so any field the
		// form does not cover keeps its stored value.
		Empresa e = empresas.porId(Logado.getEmpresa().getId());
		// Every number is parsed before any text field is copied. A NumberFormatException from any
		// of the three fields becomes one message covering all of them, and nothing is stored.
		try {
			e.setJurosAtrazo(decimal(tfJuros));
			e.setMultaAtrazo(decimal(tfMulta));
			// Integer.valueOf needs plain digits: "12" gives 12, while an empty field or "12,5"
			// throws and turns into the message below.
			e.setTamanhoPadraoFonteTabela(Integer.valueOf(tfFonteTabela.getText().trim()));
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException("Juros e multa são números (ex.: 2,5) e o tamanho da fonte é um número inteiro.");
		}
		// Text fields are trimmed before storing; an empty field is stored as an empty string.
		e.setRazaoSocial(tfRazaoSocial.getText().trim());
		e.setFantasia(tfFantasia.getText().trim());
		e.setCnpj(tfCnpj.getText().trim());
		e.setInscricaoEstadual(tfInscricaoEstadual.getText().trim());
		e.setEndereco(tfEndereco.getText().trim());
		e.setEnderecoNumero(tfNumero.getText().trim());
		e.setComplemento(tfComplemento.getText().trim());
		e.setBairro(tfBairro.getText().trim());
		e.setCep(tfCep.getText().trim());
		e.setTelefone1(tfTelefone.getText().trim());
		// The casts pass a null selection through unchanged.
		e.setEstado((Estado) cbEstado.getSelectedItem());
		e.setCidade((Cidade) cbCidade.getSelectedItem());
		e.setFiscal(ckFiscal.isSelected());
		e.setAberturaCaixa(ckAberturaCaixa.isSelected());
		e.setVenderSemEstoque(ckVenderSemEstoque.isSelected());
		e.setExibeClientesBloqueados(ckExibeClientesBloqueados.isSelected());
		e.setExigirCategoriaVenda(ckExigirCategoriaVenda.isSelected());
		e.setExigirTipoVenda(ckExigirTipoVenda.isSelected());
		e.setSalvarVendaAddProduto(ckSalvarVendaAddProduto.isSelected());
		e.setCalcularIcmsStVenda(ckCalcularIcmsStVenda.isSelected());
		e.setBaixaComposicaoVenda(ckBaixaComposicaoVenda.isSelected());
		e.setUtilizacaoOficinas(ckUtilizacaoOficinas.isSelected());
		e.setUtilizacaoEntregaFrete(ckUtilizacaoEntregaFrete.isSelected());
		e.setDetalhesProdutoInclusoNfe(ckDetalhesProdutoNfe.isSelected());
		e.setDestacarAliquotaIcmsAproveitamentoNfe(ckDestacarIcmsAproveitamento.isSelected());
		e.setEnviarXmlNfeAutomaticoCliente(ckEnviarXmlCliente.isSelected());
		e.setExibirAlertaItensPendenciafiscal(ckAlertaPendenciaFiscal.isSelected());
		e.setEnvAutoXmlContabilidade(ckEnvioContabilidade.isSelected());
		// These combos were filled with Integer and enum lists, which is what these casts rely on.
		e.setDiaEnvioContabilidade((Integer) cbDiaEnvio.getSelectedItem());
		e.setTipoCalculoBalanca((TipoCalculoBalanca) cbTipoBalanca.getSelectedItem());
		e.setQuantidadeDigitoBalanca((Integer) cbDigitosBalanca.getSelectedItem());
		e.setPadraoImpressao((PadraoImpressao) cbPadraoImpressao.getSelectedItem());
		e.setAlertaSonoro(ckAlertaSonoro.isSelected());
		e.setSincronizarAutomatico(ckSincronizar.isSelected());
		// Stores the company and gives the returned instance to Logado, so later reads of the
		// logged company see the new settings.
		Logado.setEmpresa(empresas.guardar(e));
		// Reloads from the repository so the form shows the stored values.
		carregar();
		confirmar("Configurações da empresa salvas.");
	}
}
