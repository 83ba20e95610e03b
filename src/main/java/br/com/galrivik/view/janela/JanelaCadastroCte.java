/*
 * Edits one CT-e header in a grid of labelled fields and sends it for authorization. The
 * constructor loads the states, the suppliers and every city once, fills the combo boxes, lays out
 * label and field pairs four columns wide, and calls mostrar to copy the CT-e into the form.
 * preencher validates the required fields and copies the form back into the CT-e. salvar and
 * transmitir both call it first, then call mostrar again with whatever the repository or the
 * sender returned. Once the CT-e has a key, both buttons are disabled.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.cte.EnvioCte;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.model.cte.ResponsavelSeguroEnum;
import br.com.galrivik.model.cte.Tomador;
import br.com.galrivik.model.cte.UnidadeCte;
import br.com.galrivik.repository.Cidades;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.Fornecedores;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Cadastro do CT-e (rodoviário) com os dados que o envio à SEFAZ usa: salvar guarda o rascunho;
 * transmitir guarda, envia pelo EnvioCte e, autorizado, guarda a chave, o protocolo e o XML.
 */
public class JanelaCadastroCte extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * One repository instance is shared by every save in salvar and transmitir.
	 */
	private final CtesCabecalhos ctesCabecalhos = new CtesCabecalhos();
	/**
	 * Every city is read once here, and filtrarCidades filters this list in memory whenever a UF
	 * changes.
	 */
	private final List<Cidade> cidades = new Cidades().todas();
	/**
	 * Replaced by the object returned from each save or send, so later edits and saves go to that
	 * instance.
	 */
	private CteCabecalho cte;

	/**
	 * Four columns hold two label and field pairs per row, and zero rows lets the grid grow as
	 * campo adds pairs.
	 */
	private final JPanel campos = new JPanel(new GridLayout(0, 4, 6, 4));
	private final JTextField tfSerie = new JTextField(), tfNumero = new JTextField(), tfCfop = new JTextField(),
			tfNatureza = new JTextField(), tfValorServico = new JTextField(), tfValorReceber = new JTextField(),
			tfNomeComponente = new JTextField(), tfValorComponente = new JTextField(), tfCst = new JTextField(),
			tfBcIcms = new JTextField(), tfAliquota = new JTextField(), tfValorIcms = new JTextField(),
			tfValorCarga = new JTextField(), tfProduto = new JTextField(), tfTipoMedida = new JTextField(),
			tfQuantidade = new JTextField(), tfChavesNfe = new JTextField(), tfRntrc = new JTextField(),
			tfSeguradora = new JTextField(), tfApolice = new JTextField(), tfObs = new JTextField();
	private final JComboBox<Tomador> cbTomador = new JComboBox<>(Tomador.values());
	private final JComboBox<UnidadeCte> cbUnidade = new JComboBox<>(UnidadeCte.values());
	private final JComboBox<ResponsavelSeguroEnum> cbSeguro = new JComboBox<>(ResponsavelSeguroEnum.values());
	private final JComboBox<Estado> cbUfInicio = new JComboBox<>(), cbUfFim = new JComboBox<>();
	private final JComboBox<Cidade> cbCidadeInicio = new JComboBox<>(), cbCidadeFim = new JComboBox<>();
	private final JComboBox<Fornecedor> cbRemetente = new JComboBox<>(), cbDestinatario = new JComboBox<>();
	private final JLabel lblSituacao = new JLabel();
	private final JButton btnSalvar = new JButton("Salvar"), btnTransmitir = new JButton("Transmitir");

	/** cte null: um CT-e novo. */
	public JanelaCadastroCte(CteCabecalho cte) {
		this.cte = cte == null ? new CteCabecalho() : cte;
		setTitle("CT-e");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		List<Estado> estados = new Estados().todos();
		List<Fornecedor> fornecedores = new Fornecedores().todos();
		// Both UF combos get the same list and start with no selection, so the city combos stay
		// empty until a UF is chosen.
		for (JComboBox<Estado> cb : List.of(cbUfInicio, cbUfFim)) {
			estados.forEach(cb::addItem);
			cb.setSelectedItem(null);
		}
		for (JComboBox<Fornecedor> cb : List.of(cbRemetente, cbDestinatario)) {
			fornecedores.forEach(cb::addItem);
			cb.setSelectedItem(null);
		}
		// The listeners are added only after the lists are filled and cleared, so the addItem
		// calls above trigger no filtering.
		cbUfInicio.addActionListener(e -> filtrarCidades(cbUfInicio, cbCidadeInicio));
		cbUfFim.addActionListener(e -> filtrarCidades(cbUfFim, cbCidadeFim));

		campo("Série", tfSerie);
		campo("Número", tfNumero);
		campo("CFOP", tfCfop);
		campo("Natureza da operação", tfNatureza);
		campo("UF de início", cbUfInicio);
		campo("Cidade de início", cbCidadeInicio);
		campo("UF de fim", cbUfFim);
		campo("Cidade de fim", cbCidadeFim);
		campo("Remetente", cbRemetente);
		campo("Destinatário", cbDestinatario);
		campo("Tomador", cbTomador);
		campo("RNTRC", tfRntrc);
		campo("Valor da prestação", tfValorServico);
		campo("Valor a receber", tfValorReceber);
		campo("Componente", tfNomeComponente);
		campo("Valor do componente", tfValorComponente);
		campo("CST do ICMS", tfCst);
		campo("Base do ICMS", tfBcIcms);
		campo("Alíquota do ICMS", tfAliquota);
		campo("Valor do ICMS", tfValorIcms);
		campo("Valor da carga", tfValorCarga);
		campo("Produto predominante", tfProduto);
		campo("Unidade", cbUnidade);
		campo("Tipo de medida", tfTipoMedida);
		campo("Quantidade", tfQuantidade);
		campo("Chaves das NF-e (;)", tfChavesNfe);
		campo("Responsável pelo seguro", cbSeguro);
		campo("Seguradora", tfSeguradora);
		campo("Apólice", tfApolice);
		campo("Observação", tfObs);
		campos.setBorder(new EmptyBorder(10, 10, 10, 10));

		btnSalvar.addActionListener(e -> salvar());
		btnTransmitir.addActionListener(e -> transmitir());
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(lblSituacao);
		botoes.add(btnSalvar);
		botoes.add(btnTransmitir);
		getContentPane().add(new JScrollPane(campos), BorderLayout.CENTER);
		getContentPane().add(botoes, BorderLayout.SOUTH);
		// mostrar runs after the listeners exist, so selecting the saved UF fills its cities
		// before the saved city is selected.
		mostrar();
		setSize(1000, 600);
	}

	/**
	 * Adds a label and its component as consecutive grid cells; the order of the calls above sets
	 * the reading order, two pairs per row.
	 */
	private void campo(String rotulo, JComponent componente) {
		campos.add(new JLabel(rotulo));
		campos.add(componente);
	}

	/** Cidades da UF escolhida (o código IBGE da cidade começa pelo código da UF). */
	private void filtrarCidades(JComboBox<Estado> uf, JComboBox<Cidade> cidade) {
		// Example: a UF whose code is "35" keeps only the cities whose IBGE code starts with "35";
		// cities without a code are skipped.
		Estado estado = (Estado) uf.getSelectedItem();
		cidade.removeAllItems();
		if (estado != null) {
			cidades.stream().filter(c -> c.getIbge_cidade() != null && c.getIbge_cidade().startsWith(estado.getCodigo_estado()))
					.collect(Collectors.toList()).forEach(cidade::addItem);
		}
		// addItem selects the first city of a refilled list, and setting null clears that, so a
		// city has to be chosen explicitly after each UF change.
		cidade.setSelectedItem(null);
	}

	private void mostrar() {
		// texto turns null values into empty text, so a new CT-e shows blank fields rather than
		// "null".
		tfSerie.setText(texto(cte.getSerie()));
		tfNumero.setText(texto(cte.getNumero()));
		tfCfop.setText(cte.getCfop());
		tfNatureza.setText(cte.getNaturezaOperacao());
		cbUfInicio.setSelectedItem(cte.getUfInicio());
		cbCidadeInicio.setSelectedItem(cte.getCidadeInicio());
		cbUfFim.setSelectedItem(cte.getUfFim());
		cbCidadeFim.setSelectedItem(cte.getCidadeFim());
		cbRemetente.setSelectedItem(cte.getFornecedor());
		cbDestinatario.setSelectedItem(cte.getFornecedorDestinatario());
		cbTomador.setSelectedItem(cte.getTomador());
		tfRntrc.setText(cte.getRntrc());
		tfValorServico.setText(texto(cte.getValorTotalServico()));
		tfValorReceber.setText(texto(cte.getValorReceber()));
		tfNomeComponente.setText(cte.getNomeComponente());
		tfValorComponente.setText(texto(cte.getValorComponente()));
		tfCst.setText(cte.getCstIcms());
		tfBcIcms.setText(texto(cte.getValorBcIcms()));
		tfAliquota.setText(texto(cte.getAliquotaIcms()));
		tfValorIcms.setText(texto(cte.getValorIcms()));
		tfValorCarga.setText(texto(cte.getValorTotalCarga()));
		tfProduto.setText(cte.getNomeProdutoPredominante());
		cbUnidade.setSelectedItem(cte.getUnidadeCte());
		tfTipoMedida.setText(cte.getTipoMedida());
		tfQuantidade.setText(texto(cte.getQuantidadeCarga()));
		tfChavesNfe.setText(cte.getChaveNfe());
		cbSeguro.setSelectedItem(cte.getResponsavelSeguro());
		tfSeguradora.setText(cte.getNomeSeguradora());
		tfApolice.setText(cte.getNumeroApolice());
		tfObs.setText(cte.getObs());
		// Having a key counts as sent: both buttons are disabled, and the key and the protocol are
		// shown beside them.
		boolean enviado = cte.getChave() != null;
		btnSalvar.setEnabled(!enviado);
		btnTransmitir.setEnabled(!enviado);
		lblSituacao.setText(enviado ? "Chave: " + cte.getChave() + "  Protocolo: " + cte.getProtocolo() : "");
	}

	/** Passa os campos ao CT-e; false (com o aviso) se falta um dado obrigatório ou um número é inválido. */
	private boolean preencher() {
		// Checks run in this order and only the first gap is reported; for example, an empty
		// number together with no remetente alerts only "Informe o número.".
		String falta = tfNumero.getText().isBlank() ? "o número" : cbUfInicio.getSelectedItem() == null ? "a UF de início"
				: cbCidadeInicio.getSelectedItem() == null ? "a cidade de início" : cbUfFim.getSelectedItem() == null ? "a UF de fim"
				: cbCidadeFim.getSelectedItem() == null ? "a cidade de fim" : cbRemetente.getSelectedItem() == null ? "o remetente"
				: cbDestinatario.getSelectedItem() == null ? "o destinatário" : null;
		if (falta != null) {
			alerta("Informe " + falta + ".");
			return false;
		}
		// A bad number stops before any text field is copied, but numbers converted earlier in
		// this block are already set on the CT-e.
		try {
			// A blank series defaults to 1; the number was required above, so here it can fail
			// only when it is not an integer.
			cte.setSerie(tfSerie.getText().isBlank() ? 1 : Integer.valueOf(tfSerie.getText().trim()));
			cte.setNumero(Integer.valueOf(tfNumero.getText().trim()));
			cte.setValorTotalServico(numero(tfValorServico));
			cte.setValorReceber(numero(tfValorReceber));
			cte.setValorComponente(numero(tfValorComponente));
			cte.setValorBcIcms(numero(tfBcIcms));
			cte.setAliquotaIcms(numero(tfAliquota));
			cte.setValorIcms(numero(tfValorIcms));
			cte.setValorTotalCarga(numero(tfValorCarga));
			cte.setQuantidadeCarga(numero(tfQuantidade));
		} catch (NumberFormatException e) {
			alerta("Número inválido: " + e.getMessage());
			return false;
		}
		cte.setCfop(tfCfop.getText().trim());
		cte.setNaturezaOperacao(tfNatureza.getText().trim());
		cte.setUfInicio((Estado) cbUfInicio.getSelectedItem());
		cte.setCidadeInicio((Cidade) cbCidadeInicio.getSelectedItem());
		cte.setUfFim((Estado) cbUfFim.getSelectedItem());
		cte.setCidadeFim((Cidade) cbCidadeFim.getSelectedItem());
		cte.setFornecedor((Fornecedor) cbRemetente.getSelectedItem());
		cte.setFornecedorDestinatario((Fornecedor) cbDestinatario.getSelectedItem());
		cte.setTomador((Tomador) cbTomador.getSelectedItem());
		cte.setRntrc(tfRntrc.getText().trim());
		cte.setNomeComponente(tfNomeComponente.getText().trim());
		cte.setCstIcms(tfCst.getText().trim());
		cte.setNomeProdutoPredominante(tfProduto.getText().trim());
		cte.setUnidadeCte((UnidadeCte) cbUnidade.getSelectedItem());
		cte.setTipoMedida(tfTipoMedida.getText().trim());
		cte.setChaveNfe(tfChavesNfe.getText().trim());
		cte.setResponsavelSeguro((ResponsavelSeguroEnum) cbSeguro.getSelectedItem());
		cte.setNomeSeguradora(tfSeguradora.getText().trim());
		cte.setNumeroApolice(tfApolice.getText().trim());
		cte.setObs(tfObs.getText().trim());
		// The emission date is set only on the first fill, so saving again keeps the original
		// date.
		if (cte.getDhemi() == null) {
			cte.setDhemi(new Date());
		}
		return true;
	}

	private void salvar() {
		if (preencher()) {
			// mostrar then refreshes the form from the saved instance; for example, a series left
			// blank comes back as 1.
			cte = ctesCabecalhos.guardarSilencioso(cte);
			mostrar();
		}
	}

	/**
	 * Guarda antes de enviar (o envio grava a chave e o protocolo na mesma linha) e, autorizado,
	 * guarda de novo com a situação e o XML que o envio leu do arquivo.
	 */
	private void transmitir() {
		if (!preencher()) {
			return;
		}
		// The CT-e is stored first and the stored instance is what EnvioCte sends; its return
		// value replaces cte even when no key comes back.
		cte = new EnvioCte().enviar(ctesCabecalhos.guardarSilencioso(cte));
		// A key on the returned CT-e is taken as authorization; without one nothing more is
		// stored, and the buttons stay enabled for another try.
		if (cte.getChave() != null) {
			cte.setAutorizada(true);
			cte = ctesCabecalhos.guardarSilencioso(cte);
		}
		mostrar();
	}

	/**
	 * Accepts a comma as the decimal mark: "12,5" gives 12.5 and blank gives null, while
	 * "1.234,50" becomes "1.234.50" and throws NumberFormatException, which preencher turns into
	 * an alert.
	 */
	private static Double numero(JTextField campo) {
		String texto = campo.getText().trim().replace(",", ".");
		return texto.isEmpty() ? null : Double.valueOf(texto);
	}

	/**
	 * Used for the series and the numeric fields, so a null value shows as an empty field.
	 */
	private static String texto(Object valor) {
		return valor == null ? "" : valor.toString();
	}

	/**
	 * The alert is modal, so the calling handler waits until the user closes it.
	 */
	private static void alerta(String mensagem) {
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem(mensagem);
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
	}
}
