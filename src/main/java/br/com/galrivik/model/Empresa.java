/*
 * Maps the empresa table, the company record that other entities reference through empresa_id. It
 * holds the legal and trade names, CNPJ, state registration, address and phone, city and state
 * references, a default NF-e configuration, company-level late interest and penalty values, print
 * and scale settings, and a long set of feature switches. Almost every switch is a Boolean whose
 * Java initializer matches its column default, so new instances and SQL inserts that omit the
 * column start from the same value. Annotations on the getters make the provider use property
 * access. Equality uses instanceof and the id accessor rather than getClass and the field.
 */
package br.com.galrivik.model;

import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "empresa")
public class Empresa implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String razaoSocial;
	private String fantasia;
	private String cnpj;
	private Double versao;
	/**
	 * New companies start active, matching the column default true.
	 */
	private Boolean ativa = true;
	/**
	 * This is a primitive boolean, so unlike the Boolean wrappers it cannot hold null, and a row
	 * with NULL in limitado cannot be loaded into it. Both the initializer and the column default
	 * start a company as limited.
	 */
	private boolean limitado = true;
	private Boolean fiscal = false;
	private Boolean alertaSonoro = false;
	private Boolean sincronizarAutomatico = false;
	private Boolean aberturaCaixa = false;
	private Boolean envAutoXmlContabilidade = false;
	/**
	 * Starts at 1 both here and in the column default. No range check exists in this class, so any
	 * Integer, including null, is stored as given.
	 */
	private Integer diaEnvioContabilidade = 1;
	private Date dataUltimaConexaoWeb;
	private Date dataBloqueio;
	private String inscricaoEstadual;
	private String endereco;
	private String enderecoNumero;
	private String complemento;
	private String bairro;
	private String cep;
	private String telefone1;
	private Cidade cidade;
	private Estado estado;
	private NfeConfiguracaoPadrao nfeConfiguracaoPadrao;
	/**
	 * These are company-wide values. ContaReceber keeps its own multa_atrazo column, separate from
	 * this one.
	 */
	private Double jurosAtrazo;
	private Double multaAtrazo;
	private PadraoImpressao padraoImpressao;
	private TipoCalculoBalanca tipoCalculoBalanca;
	/**
	 * The initializers 5 and 12 mirror the columns' int defaults, so a new company and a SQL
	 * insert that omits these columns get the same starting values.
	 */
	private Integer quantidadeDigitoBalanca = 5;
	private Integer tamanhoPadraoFonteTabela = 12;
	/**
	 * A primitive boolean that starts false by Java's default, matching its column default. Like
	 * limitado, it cannot take a NULL column value on load.
	 */
	private boolean baixaComposicaoVenda;
	private Boolean calcularIcmsStVenda = false;
	private Boolean salvarVendaAddProduto = false;
	private Boolean exigirCategoriaVenda = false;
	private Boolean exigirTipoVenda = false;
	private Boolean utilizacaoEntregaFrete = false;
	private Boolean utilizacaoOficinas = false;
	private Boolean venderSemEstoque = false;
	private Boolean exibeClientesBloqueados = false;
	private Boolean detalhesProdutoInclusoNfe = false;
	private Boolean destacarAliquotaIcmsAproveitamentoNfe = false;
	private Boolean enviarXmlNfeAutomaticoCliente = false;
	private Boolean exibirAlertaItensPendenciafiscal = false;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * nullable=false makes a generated schema declare razao_social NOT NULL, so persisting a
	 * company whose razaoSocial is still null fails at insert.
	 */
	@Column(name = "razao_social", nullable = false)
	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	@Column(name = "fantasia")
	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	/**
	 * Length 18 fits a punctuated CNPJ, where 14 digits plus four separators make 18 characters.
	 */
	@Column(name = "cnpj", length = 18)
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * Versão do sistema que a empresa deve usar; quando difere da versão em execução o sistema se
	 * atualiza ao abrir.
	 */
	@Column(name = "versao")
	public Double getVersao() {
		return versao;
	}

	public void setVersao(Double versao) {
		this.versao = versao;
	}

	/**
	 * columnDefinition is SQL passed verbatim into a generated table definition, replacing the
	 * type the provider would choose. It has no effect on a schema that already exists, so
	 * changing a default here does not alter existing tables.
	 */
	@Column(name = "ativa", columnDefinition = "boolean default true")
	public Boolean getAtiva() {
		return ativa;
	}

	public void setAtiva(Boolean ativa) {
		this.ativa = ativa;
	}

	/**
	 * Plano gratuito: telas bloqueadas e limite de notas por mês.
	 */
	@Column(name = "limitado", columnDefinition = "boolean default true")
	public boolean isLimitado() {
		return limitado;
	}

	public void setLimitado(boolean limitado) {
		this.limitado = limitado;
	}

	@Column(name = "fiscal", columnDefinition = "boolean default false")
	public Boolean getFiscal() {
		return fiscal;
	}

	public void setFiscal(Boolean fiscal) {
		this.fiscal = fiscal;
	}

	@Column(name = "alerta_sonoro", columnDefinition = "boolean default false")
	public Boolean getAlertaSonoro() {
		return alertaSonoro;
	}

	public void setAlertaSonoro(Boolean alertaSonoro) {
		this.alertaSonoro = alertaSonoro;
	}

	@Column(name = "sincronizar_automatico", columnDefinition = "boolean default false")
	public Boolean getSincronizarAutomatico() {
		return sincronizarAutomatico;
	}

	public void setSincronizarAutomatico(Boolean sincronizarAutomatico) {
		this.sincronizarAutomatico = sincronizarAutomatico;
	}

	@Column(name = "abertura_caixa", columnDefinition = "boolean default false")
	public Boolean getAberturaCaixa() {
		return aberturaCaixa;
	}

	public void setAberturaCaixa(Boolean aberturaCaixa) {
		this.aberturaCaixa = aberturaCaixa;
	}

	@Column(name = "env_auto_xml_contabilidade", columnDefinition = "boolean default false")
	public Boolean getEnvAutoXmlContabilidade() {
		return envAutoXmlContabilidade;
	}

	public void setEnvAutoXmlContabilidade(Boolean envAutoXmlContabilidade) {
		this.envAutoXmlContabilidade = envAutoXmlContabilidade;
	}

	@Column(name = "dia_envio_contabilidade", columnDefinition = "int default 1")
	public Integer getDiaEnvioContabilidade() {
		return diaEnvioContabilidade;
	}

	public void setDiaEnvioContabilidade(Integer diaEnvioContabilidade) {
		this.diaEnvioContabilidade = diaEnvioContabilidade;
	}

	/**
	 * TIMESTAMP keeps the time of day for both this date and dataBloqueio below, and both stay
	 * null until set.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_ultima_conexao_web")
	public Date getDataUltimaConexaoWeb() {
		return dataUltimaConexaoWeb;
	}

	public void setDataUltimaConexaoWeb(Date dataUltimaConexaoWeb) {
		this.dataUltimaConexaoWeb = dataUltimaConexaoWeb;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_bloqueio")
	public Date getDataBloqueio() {
		return dataBloqueio;
	}

	public void setDataBloqueio(Date dataBloqueio) {
		this.dataBloqueio = dataBloqueio;
	}

	@Column(name = "inscricao_estadual", length = 20)
	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	@Column(name = "endereco")
	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	@Column(name = "endereco_numero", length = 20)
	public String getEnderecoNumero() {
		return enderecoNumero;
	}

	public void setEnderecoNumero(String enderecoNumero) {
		this.enderecoNumero = enderecoNumero;
	}

	@Column(name = "complemento")
	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	@Column(name = "bairro")
	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	@Column(name = "cep", length = 10)
	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	@Column(name = "telefone1", length = 20)
	public String getTelefone1() {
		return telefone1;
	}

	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}

	/**
	 * City and state load eagerly by JPA default and do not cascade, so each must already exist in
	 * the database when the company is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "cidade_id")
	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

	@ManyToOne
	@JoinColumn(name = "estado_id")
	public Estado getEstado() {
		return estado;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}

	/**
	 * Also eager by default, so loading a company loads its default NF-e configuration row along
	 * with it.
	 */
	@ManyToOne
	@JoinColumn(name = "nfe_configuracao_padrao_id")
	public NfeConfiguracaoPadrao getNfeConfiguracaoPadrao() {
		return nfeConfiguracaoPadrao;
	}

	public void setNfeConfiguracaoPadrao(NfeConfiguracaoPadrao nfeConfiguracaoPadrao) {
		this.nfeConfiguracaoPadrao = nfeConfiguracaoPadrao;
	}

	@Column(name = "juros_atrazo")
	public Double getJurosAtrazo() {
		return jurosAtrazo;
	}

	public void setJurosAtrazo(Double jurosAtrazo) {
		this.jurosAtrazo = jurosAtrazo;
	}

	@Column(name = "multa_atrazo")
	public Double getMultaAtrazo() {
		return multaAtrazo;
	}

	public void setMultaAtrazo(Double multaAtrazo) {
		this.multaAtrazo = multaAtrazo;
	}

	/**
	 * EnumType.STRING stores the constant's name rather than its ordinal, so reordering
	 * PadraoImpressao constants is harmless. Renaming one, however, leaves existing rows holding a
	 * name that no longer maps, and each name must fit in 20 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "padrao_impressao", length = 20)
	public PadraoImpressao getPadraoImpressao() {
		return padraoImpressao;
	}

	public void setPadraoImpressao(PadraoImpressao padraoImpressao) {
		this.padraoImpressao = padraoImpressao;
	}

	/**
	 * The same string mapping applies to TipoCalculoBalanca, with a tighter 10-character limit on
	 * the stored constant name.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "tipo_calculo_balanca", length = 10)
	public TipoCalculoBalanca getTipoCalculoBalanca() {
		return tipoCalculoBalanca;
	}

	public void setTipoCalculoBalanca(TipoCalculoBalanca tipoCalculoBalanca) {
		this.tipoCalculoBalanca = tipoCalculoBalanca;
	}

	@Column(name = "quantidade_digito_balanca", columnDefinition = "int default 5")
	public Integer getQuantidadeDigitoBalanca() {
		return quantidadeDigitoBalanca;
	}

	public void setQuantidadeDigitoBalanca(Integer quantidadeDigitoBalanca) {
		this.quantidadeDigitoBalanca = quantidadeDigitoBalanca;
	}

	@Column(name = "tamanho_padrao_fonte_tabela", columnDefinition = "int default 12")
	public Integer getTamanhoPadraoFonteTabela() {
		return tamanhoPadraoFonteTabela;
	}

	public void setTamanhoPadraoFonteTabela(Integer tamanhoPadraoFonteTabela) {
		this.tamanhoPadraoFonteTabela = tamanhoPadraoFonteTabela;
	}

	/**
	 * Under JavaBeans rules the "is" prefix is valid only for primitive boolean, so changing this
	 * field to Boolean would also require renaming the getter to the "get" form to keep property
	 * access working.
	 */
	@Column(name = "baixa_composicao_venda", columnDefinition = "boolean default false")
	public boolean isBaixaComposicaoVenda() {
		return baixaComposicaoVenda;
	}

	public void setBaixaComposicaoVenda(boolean baixaComposicaoVenda) {
		this.baixaComposicaoVenda = baixaComposicaoVenda;
	}

	@Column(name = "calcular_icms_st_venda", columnDefinition = "boolean default false")
	public Boolean getCalcularIcmsStVenda() {
		return calcularIcmsStVenda;
	}

	public void setCalcularIcmsStVenda(Boolean calcularIcmsStVenda) {
		this.calcularIcmsStVenda = calcularIcmsStVenda;
	}

	@Column(name = "salvar_venda_add_produto", columnDefinition = "boolean default false")
	public Boolean getSalvarVendaAddProduto() {
		return salvarVendaAddProduto;
	}

	public void setSalvarVendaAddProduto(Boolean salvarVendaAddProduto) {
		this.salvarVendaAddProduto = salvarVendaAddProduto;
	}

	@Column(name = "exigir_categoria_venda", columnDefinition = "boolean default false")
	public Boolean getExigirCategoriaVenda() {
		return exigirCategoriaVenda;
	}

	public void setExigirCategoriaVenda(Boolean exigirCategoriaVenda) {
		this.exigirCategoriaVenda = exigirCategoriaVenda;
	}

	@Column(name = "exigir_tipo_venda", columnDefinition = "boolean default false")
	public Boolean getExigirTipoVenda() {
		return exigirTipoVenda;
	}

	public void setExigirTipoVenda(Boolean exigirTipoVenda) {
		this.exigirTipoVenda = exigirTipoVenda;
	}

	@Column(name = "utilizacao_entrega_frete", columnDefinition = "boolean default false")
	public Boolean getUtilizacaoEntregaFrete() {
		return utilizacaoEntregaFrete;
	}

	public void setUtilizacaoEntregaFrete(Boolean utilizacaoEntregaFrete) {
		this.utilizacaoEntregaFrete = utilizacaoEntregaFrete;
	}

	@Column(name = "utilizacao_oficinas", columnDefinition = "boolean default false")
	public Boolean getUtilizacaoOficinas() {
		return utilizacaoOficinas;
	}

	public void setUtilizacaoOficinas(Boolean utilizacaoOficinas) {
		this.utilizacaoOficinas = utilizacaoOficinas;
	}

	@Column(name = "vender_sem_estoque", columnDefinition = "boolean default false")
	public Boolean getVenderSemEstoque() {
		return venderSemEstoque;
	}

	public void setVenderSemEstoque(Boolean venderSemEstoque) {
		this.venderSemEstoque = venderSemEstoque;
	}

	@Column(name = "exibe_clientes_bloqueados", columnDefinition = "boolean default false")
	public Boolean getExibeClientesBloqueados() {
		return exibeClientesBloqueados;
	}

	public void setExibeClientesBloqueados(Boolean exibeClientesBloqueados) {
		this.exibeClientesBloqueados = exibeClientesBloqueados;
	}

	@Column(name = "detalhes_produto_incluso_nfe", columnDefinition = "boolean default false")
	public Boolean getDetalhesProdutoInclusoNfe() {
		return detalhesProdutoInclusoNfe;
	}

	public void setDetalhesProdutoInclusoNfe(Boolean detalhesProdutoInclusoNfe) {
		this.detalhesProdutoInclusoNfe = detalhesProdutoInclusoNfe;
	}

	@Column(name = "destacar_aliquota_icms_aproveitamento_nfe", columnDefinition = "boolean default false")
	public Boolean getDestacarAliquotaIcmsAproveitamentoNfe() {
		return destacarAliquotaIcmsAproveitamentoNfe;
	}

	public void setDestacarAliquotaIcmsAproveitamentoNfe(Boolean destacarAliquotaIcmsAproveitamentoNfe) {
		this.destacarAliquotaIcmsAproveitamentoNfe = destacarAliquotaIcmsAproveitamentoNfe;
	}

	@Column(name = "enviar_xml_nfe_automatico_cliente", columnDefinition = "boolean default false")
	public Boolean getEnviarXmlNfeAutomaticoCliente() {
		return enviarXmlNfeAutomaticoCliente;
	}

	public void setEnviarXmlNfeAutomaticoCliente(Boolean enviarXmlNfeAutomaticoCliente) {
		this.enviarXmlNfeAutomaticoCliente = enviarXmlNfeAutomaticoCliente;
	}

	@Column(name = "exibir_alerta_itens_pendenciafiscal", columnDefinition = "boolean default false")
	public Boolean getExibirAlertaItensPendenciafiscal() {
		return exibirAlertaItensPendenciafiscal;
	}

	public void setExibirAlertaItensPendenciafiscal(Boolean exibirAlertaItensPendenciafiscal) {
		this.exibirAlertaItensPendenciafiscal = exibirAlertaItensPendenciafiscal;
	}

	/**
	 * Returns the legal name, which is null on a new instance until it is set.
	 */
	@Override
	public String toString() {
		return razaoSocial;
	}

	/**
	 * Reads the id field directly. Unsaved companies all hash to 0, and the hash changes once the
	 * database assigns an id.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof also accepts subclasses, such as a provider proxy standing in for the lazy
		// empresa references held by other entities. Calling getId() on both sides goes through
		// the accessor, which a proxy subclass can override, instead of reading fields directly.
		if (!(obj instanceof Empresa))
			return false;
		Empresa other = (Empresa) obj;
		// Because the id must be non-null, an unsaved company equals only its own reference.
		return getId() != null && getId().equals(other.getId());
	}
}
