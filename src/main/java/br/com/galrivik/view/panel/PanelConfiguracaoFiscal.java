/*
 * Loads the default NF-e configuration of the logged company into a form and writes it back on
 * Salvar. carregar reads the record by the id attached to the logged company and keeps it in
 * configuracao as the snapshot that was shown. salvar reads the record again and parses the
 * series, last numbers, rates and MVA first. It then copies the combos and text fields, stores the
 * result and attaches it to the logged company before reloading the form. For each last number,
 * the typed value is compared with the snapshot to choose between it and the number stored now.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.view.panel.Formulario.decimal;
import static br.com.galrivik.view.panel.Formulario.inteiro;
import static br.com.galrivik.view.panel.Formulario.texto;

import br.com.galrivik.model.nfe.Icms;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.model.nfe.TipoAmbienteNfe;
import br.com.galrivik.model.nfe.TipoDanfNfe;
import br.com.galrivik.model.nfe.TipoDocumentoNfe;
import br.com.galrivik.model.nfe.TipoFinalidadeNfe;
import br.com.galrivik.model.nfe.TipoFormaEmissaoNfe;
import br.com.galrivik.model.nfe.TipoFormaPagamentoNfe;
import br.com.galrivik.model.nfe.TipoImpressaoDanfNfe;
import br.com.galrivik.model.nfe.TipoModalidadeFreteNfe;
import br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe;
import br.com.galrivik.model.nfe.TipoRegimeTributario;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.Icmss;
import br.com.galrivik.repository.TiposAmbientesNfes;
import br.com.galrivik.repository.TiposDanfsNfes;
import br.com.galrivik.repository.TiposDocumentosNfes;
import br.com.galrivik.repository.TiposFinalidadesNfes;
import br.com.galrivik.repository.TiposFormasEmissaosNfes;
import br.com.galrivik.repository.TiposFormasPagamentosNfes;
import br.com.galrivik.repository.TiposImprecaosDanfsNfes;
import br.com.galrivik.repository.TiposModalidadesFretes;
import br.com.galrivik.repository.TiposNaturezasOperacaosNfes;
import br.com.galrivik.repository.TiposRegimesTributarios;
import br.com.galrivik.security.Logado;

import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Configuração fiscal da empresa logada (NF-e, NFC-e, CT-e): ambiente, séries e últimos números,
 * tipos padrão da nota, senha do certificado A1, CSC da NFC-e, informações adicionais e os padrões
 * de ICMS. Usada pela aba "Confg. fiscal" e pela janela Configurações fiscais.
 */
public class PanelConfiguracaoFiscal extends PanelFormulario {

	private static final long serialVersionUID = 1L;

	private final ConfiguracoesPadroesNfes configuracoes = new ConfiguracoesPadroesNfes();
	/** A configuração como foi mostrada no formulário. */
	private NfeConfiguracaoPadrao configuracao;
	/**
	 * Each combo's items are read from its repository once, when the panel is built; carregar then
	 * selects the stored value from these lists.
	 */
	private final JComboBox<TipoAmbienteNfe> cbAmbiente = combo("Ambiente", new TiposAmbientesNfes().buscarTudo());
	private final JTextField tfSerie = campo("Série NF-e");
	private final JTextField tfSerieNfce = campo("Série NFC-e");
	/**
	 * The four last-number fields go through numero() on save, which compares each one with the
	 * value shown.
	 */
	private final JTextField tfNumeroNfeProducao = campo("Último número NF-e (produção)");
	private final JTextField tfNumeroNfeHomologacao = campo("Último número NF-e (homologação)");
	private final JTextField tfNumeroNfceProducao = campo("Último número NFC-e (produção)");
	private final JTextField tfNumeroNfceHomologacao = campo("Último número NFC-e (homologação)");
	private final JComboBox<TipoRegimeTributario> cbRegime = combo("Regime tributário", new TiposRegimesTributarios().buscarTudo());
	private final JComboBox<TipoDanfNfe> cbDanf = combo("Modelo", new TiposDanfsNfes().buscarTudo());
	private final JComboBox<TipoNaturezaOperacaoNfe> cbNatureza = combo("Natureza da operação", new TiposNaturezasOperacaosNfes().buscarTudo());
	private final JComboBox<TipoDocumentoNfe> cbDocumento = combo("Tipo de documento", new TiposDocumentosNfes().buscarTudo());
	private final JComboBox<TipoFinalidadeNfe> cbFinalidade = combo("Finalidade", new TiposFinalidadesNfes().buscarTudo());
	private final JComboBox<TipoFormaPagamentoNfe> cbFormaPagamento = combo("Forma de pagamento", new TiposFormasPagamentosNfes().buscarTudo());
	private final JComboBox<TipoImpressaoDanfNfe> cbImpressao = combo("Impressão do DANFE", new TiposImprecaosDanfsNfes().buscarTudo());
	private final JComboBox<TipoFormaEmissaoNfe> cbEmissao = combo("Forma de emissão", new TiposFormasEmissaosNfes().buscarTudo());
	private final JComboBox<TipoModalidadeFreteNfe> cbFrete = combo("Modalidade do frete", new TiposModalidadesFretes().buscarTudo());
	private final JTextField tfSenhaCertificado = campoSenha("Senha do certificado");
	private final JTextField tfCscIdProducao = campo("NFC-e: id do CSC (produção)");
	private final JTextField tfCscProducao = campo("NFC-e: CSC (produção)");
	private final JTextField tfCscIdHomologacao = campo("NFC-e: id do CSC (homologação)");
	private final JTextField tfCscHomologacao = campo("NFC-e: CSC (homologação)");
	private final JTextField tfInfAdicionais = campo("Informações adicionais");
	private final JComboBox<Icms> cbIcms = combo("ICMS (CST/CSOSN)", new Icmss().todos());
	private final JTextField tfAliquotaIcms = campo("Alíquota ICMS (%)");
	private final JTextField tfAliquotaIcmsSt = campo("Alíquota ICMS-ST (%)");
	private final JCheckBox ckIcmsStAutomatico = marcador("ICMS-ST descontando o ICMS próprio");
	private final JTextField tfMva = campo("MVA (%)");
	private final JTextField tfAliquotaCredSn = campo("Alíquota de crédito do Simples (%)");

	public PanelConfiguracaoFiscal() {
		// Default title for the tab; the other constructor takes its title from the caller.
		this("Confg. fiscal");
	}

	public PanelConfiguracaoFiscal(String titulo) {
		super(titulo);
		botao("Salvar", this::salvar);
		// The fields already exist here, because field initializers run before this body.
		carregar();
	}

	private void carregar() {
		// The id comes from the configuration attached to the logged company. salvar replaces that
		// configuration, so a reload after saving reads the stored record.
		configuracao = configuracoes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		NfeConfiguracaoPadrao c = configuracao;
		cbAmbiente.setSelectedItem(c.getTipoAmbienteNfe());
		tfSerie.setText(texto(c.getSerie()));
		tfSerieNfce.setText(texto(c.getSerieNfce()));
		tfNumeroNfeProducao.setText(texto(c.getNumeroNotaNfeProducao()));
		tfNumeroNfeHomologacao.setText(texto(c.getNumeroNotaNfeHomologacao()));
		tfNumeroNfceProducao.setText(texto(c.getNumeroNotaNfceProducao()));
		tfNumeroNfceHomologacao.setText(texto(c.getNumeroNotaNfceHomologacao()));
		cbRegime.setSelectedItem(c.getTipoRegimeTributario());
		cbDanf.setSelectedItem(c.getTipoDanfNfe());
		cbNatureza.setSelectedItem(c.getNaturezaOperacaoNfe());
		cbDocumento.setSelectedItem(c.getTipoDocumentoNfe());
		cbFinalidade.setSelectedItem(c.getTipoFinalidadeNfe());
		cbFormaPagamento.setSelectedItem(c.getTipoFormaPagamentoNfe());
		cbImpressao.setSelectedItem(c.getTipoImpressaoDanfNfe());
		cbEmissao.setSelectedItem(c.getTipoFormaEmissaoNfe());
		cbFrete.setSelectedItem(c.getTipoModalidadeFreteNfe());
		tfSenhaCertificado.setText(c.getSenhaCertificado());
		tfCscIdProducao.setText(c.getNfceIdToken());
		tfCscProducao.setText(c.getNfceCscToken());
		tfCscIdHomologacao.setText(c.getNfceIdTokenHomologacao());
		tfCscHomologacao.setText(c.getNfceCscTokenHomologacao());
		tfInfAdicionais.setText(c.getInfAdicionais());
		cbIcms.setSelectedItem(c.getIcms());
		tfAliquotaIcms.setText(texto(c.getAliquotaIcms()));
		tfAliquotaIcmsSt.setText(texto(c.getAliquotaIcmsSt()));
		ckIcmsStAutomatico.setSelected(c.isAliquotaIcmsAutomatico());
		tfMva.setText(texto(c.getMva()));
		tfAliquotaCredSn.setText(texto(c.getAliquotaCredSn()));
	}

	/**
	 * Grava o formulário sobre o registro atual da configuração e o passa à empresa do Logado, que a
	 * emissão lê. Um último número que não foi alterado no formulário fica como está gravado, pois a
	 * emissão o avança enquanto a aba fica aberta.
	 */
	private void salvar() {
		// Read again instead of reusing configuracao, so c holds the last numbers as they stand
		// now, including any that changed since the form was loaded.
		NfeConfiguracaoPadrao c = configuracoes.porId(configuracao.getId());
		try {
			// A NumberFormatException from any parse in this block becomes one message, and
			// nothing is stored.
			c.setSerie(inteiro(tfSerie));
			c.setSerieNfce(inteiro(tfSerieNfce));
			// Example: the form showed 100, the stored number has since moved to 103, and the
			// field still reads 100, so 103 is kept. Typing 150 stores 150. Typing 103 also stores
			// 103, because it differs from the 100 shown.
			c.setNumeroNotaNfeProducao(numero(tfNumeroNfeProducao, configuracao.getNumeroNotaNfeProducao(), c.getNumeroNotaNfeProducao()));
			c.setNumeroNotaNfeHomologacao(numero(tfNumeroNfeHomologacao, configuracao.getNumeroNotaNfeHomologacao(), c.getNumeroNotaNfeHomologacao()));
			c.setNumeroNotaNfceProducao(numero(tfNumeroNfceProducao, configuracao.getNumeroNotaNfceProducao(), c.getNumeroNotaNfceProducao()));
			c.setNumeroNotaNfceHomologacao(numero(tfNumeroNfceHomologacao, configuracao.getNumeroNotaNfceHomologacao(), c.getNumeroNotaNfceHomologacao()));
			// Empty rates and an empty MVA are stored as 0.0 rather than null.
			c.setAliquotaIcms(zeroSeVazio(tfAliquotaIcms));
			c.setAliquotaIcmsSt(zeroSeVazio(tfAliquotaIcmsSt));
			c.setMva(zeroSeVazio(tfMva));
			c.setAliquotaCredSn(zeroSeVazio(tfAliquotaCredSn));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Séries e números são inteiros; alíquotas e MVA são números (ex.: 18 ou 2,5).");
		}
		// The combo casts pass a null selection through as null.
		c.setTipoAmbienteNfe((TipoAmbienteNfe) cbAmbiente.getSelectedItem());
		c.setTipoRegimeTributario((TipoRegimeTributario) cbRegime.getSelectedItem());
		c.setTipoDanfNfe((TipoDanfNfe) cbDanf.getSelectedItem());
		c.setNaturezaOperacaoNfe((TipoNaturezaOperacaoNfe) cbNatureza.getSelectedItem());
		c.setTipoDocumentoNfe((TipoDocumentoNfe) cbDocumento.getSelectedItem());
		c.setTipoFinalidadeNfe((TipoFinalidadeNfe) cbFinalidade.getSelectedItem());
		c.setTipoFormaPagamentoNfe((TipoFormaPagamentoNfe) cbFormaPagamento.getSelectedItem());
		c.setTipoImpressaoDanfNfe((TipoImpressaoDanfNfe) cbImpressao.getSelectedItem());
		c.setTipoFormaEmissaoNfe((TipoFormaEmissaoNfe) cbEmissao.getSelectedItem());
		c.setTipoModalidadeFreteNfe((TipoModalidadeFreteNfe) cbFrete.getSelectedItem());
		// Among the text fields, only the certificate password is stored untrimmed, so any leading
		// or trailing spaces in it are kept.
		c.setSenhaCertificado(tfSenhaCertificado.getText());
		c.setNfceIdToken(tfCscIdProducao.getText().trim());
		c.setNfceCscToken(tfCscProducao.getText().trim());
		c.setNfceIdTokenHomologacao(tfCscIdHomologacao.getText().trim());
		c.setNfceCscTokenHomologacao(tfCscHomologacao.getText().trim());
		c.setInfAdicionais(tfInfAdicionais.getText().trim());
		c.setIcms((Icms) cbIcms.getSelectedItem());
		c.setAliquotaIcmsAutomatico(ckIcmsStAutomatico.isSelected());
		// Attaches the instance that guardar returns, not the local c.
		Logado.getEmpresa().setNfeConfiguracaoPadrao(configuracoes.guardar(c));
		// Reloading resets configuracao to what was stored, so the next save compares the number
		// fields with these freshly shown values.
		carregar();
		confirmar("Configurações fiscais salvas.");
	}

	/** O número digitado, ou o gravado agora quando o campo ficou como foi mostrado. */
	private static Integer numero(JTextField campo, Integer mostrado, Integer gravado) {
		// Objects.equals treats two nulls as equal, so a null shown value that reads back as null
		// also keeps the stored number.
		Integer digitado = inteiro(campo);
		return Objects.equals(digitado, mostrado) ? gravado : digitado;
	}

	private static Double zeroSeVazio(JTextField campo) {
		// A null from decimal becomes 0.0, so these fields are never stored as null.
		Double valor = decimal(campo);
		return valor == null ? 0.0 : valor;
	}
}
