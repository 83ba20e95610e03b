/*
 * Maps the cte_cabecalho table to one CT-e header: key and protocol, authorization and cancel
 * flags, series and number, route start and end, supplier parties, service, cargo, insurance and
 * ICMS values, the generated XML bytes and sync markers. Mapping annotations sit on the getters,
 * so JPA uses property access and moves every column through these getter and setter pairs rather
 * than the fields. A new instance is bound to the company from Logado.getEmpresa() and starts with
 * series 1, tipoEmissao "1" and sinc false. Equality and hash rest on the database id alone.
 */
package br.com.galrivik.model.cte;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.mdfe.MdfeCabecalho;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "cte_cabecalho")
public class CteCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until the row is inserted; equals and hashCode depend on it alone.
	 */
	private Long id;
	private String chave;
	private String protocolo;
	private Boolean autorizada;
	private Boolean cancelada;
	/**
	 * Default for headers built in code; rows loaded by JPA replace it through setSerie, since the
	 * provider runs the constructor first and the setters after.
	 */
	private Integer serie = 1;
	private Integer numero;
	/**
	 * Kept as a string, so callers compare with "1", not the number 1.
	 */
	private String tipoEmissao = "1";
	private String cfop;
	private String naturezaOperacao;
	private Cidade cidadeInicio;
	private Estado ufInicio;
	private Cidade cidadeFim;
	private Estado ufFim;
	private Date dhemi;
	private Fornecedor fornecedor;
	private Fornecedor fornecedorDestinatario;
	private Double valorTotalServico;
	private Double valorReceber;
	private Double valorComponente;
	private String nomeComponente;
	private Double valorTotalCarga;
	private String nomeProdutoPredominante;
	private UnidadeCte unidadeCte;
	private String tipoMedida;
	private Double quantidadeCarga;
	private String chaveNfe;
	private String rntrc;
	private ResponsavelSeguroEnum responsavelSeguro;
	private String nomeSeguradora;
	private String numeroApolice;
	private String cstIcms;
	private Double valorBcIcms;
	private Double aliquotaIcms;
	private Double valorIcms;
	private Tomador tomador;
	private MdfeCabecalho mdfe;
	private String obs;
	private byte[] xml;
	/**
	 * Starts false in Java, so a new header counts as unsynced before any column default could
	 * apply.
	 */
	private Boolean sinc = false;
	private Long idSinc;
	private Empresa empresa;
	
	/**
	 * Every instance, including each one JPA builds while loading, first takes the current
	 * company; for loaded rows setEmpresa then replaces it with the stored reference.
	 */
	public CteCabecalho() {
		super();
		this.empresa = Logado.getEmpresa();
	}

	/**
	 * IDENTITY leaves id generation to the database column, so the value is known only after the
	 * insert runs.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name="chave")
	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}
	
	@Column(name="protocolo")
	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	/**
	 * The columnDefinition default only shapes generated DDL; in Java the field starts null, so
	 * getAutorizada() can return null and callers must not unbox it directly.
	 */
	@Column(name="autorizada", columnDefinition="boolean default false")
	public Boolean getAutorizada() {
		return autorizada;
	}

	public void setAutorizada(Boolean autorizada) {
		this.autorizada = autorizada;
	}

	@Column(name="cancelada", columnDefinition="boolean default false")
	public Boolean getCancelada() {
		return cancelada;
	}

	public void setCancelada(Boolean cancelada) {
		this.cancelada = cancelada;
	}

	@Column(name="serie")
	public Integer getSerie() {
		return serie;
	}

	public void setSerie(Integer serie) {
		this.serie = serie;
	}

	@Column(name="numero")
	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	@JoinColumn(name="tipo_emissao")
	public String getTipoEmissao() {
		return tipoEmissao;
	}

	public void setTipoEmissao(String tipoEmissao) {
		this.tipoEmissao = tipoEmissao;
	}

	@Column(name="cfop")
	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	@Column(name="natureza_operacao")
	public String getNaturezaOperacao() {
		return naturezaOperacao;
	}

	public void setNaturezaOperacao(String naturezaOperacao) {
		this.naturezaOperacao = naturezaOperacao;
	}

	/**
	 * The four route joins all use nullable=false, so the generated columns are NOT NULL and start
	 * and end state and city must all be set before persisting.
	 */
	@ManyToOne
	@JoinColumn(name="uf_inicio_id", nullable=false)
	public Estado getUfInicio() {
		return ufInicio;
	}

	public void setUfInicio(Estado ufInicio) {
		this.ufInicio = ufInicio;
	}

	@ManyToOne
	@JoinColumn(name="cidade_inicio_id", nullable=false)
	public Cidade getCidadeInicio() {
		return cidadeInicio;
	}

	public void setCidadeInicio(Cidade cidadeInicio) {
		this.cidadeInicio = cidadeInicio;
	}

	@ManyToOne
	@JoinColumn(name="cidade_fim_id", nullable=false)
	public Cidade getCidadeFim() {
		return cidadeFim;
	}

	public void setCidadeFim(Cidade cidadeFim) {
		this.cidadeFim = cidadeFim;
	}

	@ManyToOne
	@JoinColumn(name="uf_fim_id", nullable=false)
	public Estado getUfFim() {
		return ufFim;
	}

	public void setUfFim(Estado ufFim) {
		this.ufFim = ufFim;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of issue; the property name differs from the
	 * column data_emissao.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="data_emissao", nullable=false)
	public Date getDhemi() {
		return dhemi;
	}

	public void setDhemi(Date dhemi) {
		this.dhemi = dhemi;
	}
	
	@Column(name="obs", columnDefinition="text")
	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	@ManyToOne
	@JoinColumn(name="fornecedor_id", nullable=false)
	public Fornecedor getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(Fornecedor fornecedor) {
		this.fornecedor = fornecedor;
	}

	/**
	 * Unlike fornecedor, this join has no nullable=false, so a header may be saved without a
	 * recipient.
	 */
	@ManyToOne
	@JoinColumn(name="fornecedor_destinatario_id")
	public Fornecedor getFornecedorDestinatario() {
		return fornecedorDestinatario;
	}

	public void setFornecedorDestinatario(Fornecedor fornecedorDestinatario) {
		this.fornecedorDestinatario = fornecedorDestinatario;
	}

	@Column(name="valor_total_servico", precision=11, scale=3)
	public Double getValorTotalServico() {
		return valorTotalServico;
	}

	public void setValorTotalServico(Double valorTotalServico) {
		this.valorTotalServico = valorTotalServico;
	}

	@Column(name="valor_receber", precision=11, scale=3)
	public Double getValorReceber() {
		return valorReceber;
	}

	public void setValorReceber(Double valorReceber) {
		this.valorReceber = valorReceber;
	}

	@Column(name="valor_componente", precision=11, scale=3)
	public Double getValorComponente() {
		return valorComponente;
	}

	public void setValorComponente(Double valorComponente) {
		this.valorComponente = valorComponente;
	}

	@Column(name="nome_componente", length=80)
	public String getNomeComponente() {
		return nomeComponente;
	}

	public void setNomeComponente(String nomeComponente) {
		this.nomeComponente = nomeComponente;
	}

	@Column(name="valor_total_carga", precision=11, scale=3)
	public Double getValorTotalCarga() {
		return valorTotalCarga;
	}

	public void setValorTotalCarga(Double valorTotalCarga) {
		this.valorTotalCarga = valorTotalCarga;
	}

	@Column(name="nome_produto_predominante", length=40)
	public String getNomeProdutoPredominante() {
		return nomeProdutoPredominante;
	}

	public void setNomeProdutoPredominante(String nomeProdutoPredominante) {
		this.nomeProdutoPredominante = nomeProdutoPredominante;
	}

	/**
	 * Stored by constant name in a 10-character column, so a UnidadeCte constant name longer than
	 * 10 characters, or a renamed constant, no longer matches existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="unidade_cte", length=10)
	public UnidadeCte getUnidadeCte() {
		return unidadeCte;
	}

	public void setUnidadeCte(UnidadeCte unidadeCte) {
		this.unidadeCte = unidadeCte;
	}

	@Column(name="tipo_medida", length=30)
	public String getTipoMedida() {
		return tipoMedida;
	}

	public void setTipoMedida(String tipoMedida) {
		this.tipoMedida = tipoMedida;
	}

	@Column(name="quantidade_carga", precision=11, scale=3)
	public Double getQuantidadeCarga() {
		return quantidadeCarga;
	}

	public void setQuantidadeCarga(Double quantidadeCarga) {
		this.quantidadeCarga = quantidadeCarga;
	}

	@Column(name="chave_nfe", length=500)
	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}
	
	@Column(name="rntrc", length=15)
	public String getRntrc() {
		return rntrc;
	}

	public void setRntrc(String rntrc) {
		this.rntrc = rntrc;
	}
	
	/**
	 * No column name is given, so it takes the property name tomador; constants are stored by
	 * name, up to 20 characters.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length=20)
	public Tomador getTomador() {
		return tomador;
	}

	public void setTomador(Tomador tomador) {
		this.tomador = tomador;
	}

	/**
	 * LAZY: the linked MdfeCabecalho is loaded on first access, so read it while the persistence
	 * context that loaded this header is still open.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="mdfe_id")
	public MdfeCabecalho getMdfe() {
		return mdfe;
	}

	public void setMdfe(MdfeCabecalho mdfe) {
		this.mdfe = mdfe;
	}

	/**
	 * The XML is held as raw bytes in a large-object column; the getter returns the array itself,
	 * so changing its contents changes this entity's state.
	 */
	@Lob
	@Column(name="xml")
	public byte[] getXml() {
		return xml;
	}

	public void setXml(byte[] xml) {
		this.xml = xml;
	}
		
	@Column(name="sinc", columnDefinition="boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}
	
	@Column(name="id_sinc", length=100)
	public Long getIdSinc() {
		return idSinc;
	}

	public void setIdSinc(Long idSinc) {
		this.idSinc = idSinc;
	}

	/**
	 * Required and lazy; the constructor fills it, so a header built in code already has a company
	 * unless setEmpresa(null) is called.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="empresa_id", nullable = false)
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}
	
	@Column(name="responsavel_seguro", length=1)
	public ResponsavelSeguroEnum getResponsavelSeguro() {
		return responsavelSeguro;
	}

	public void setResponsavelSeguro(ResponsavelSeguroEnum responsavelSeguro) {
		this.responsavelSeguro = responsavelSeguro;
	}

	@Column(name="nome_seguradora", length=30)
	public String getNomeSeguradora() {
		return nomeSeguradora;
	}

	public void setNomeSeguradora(String nomeSeguradora) {
		this.nomeSeguradora = nomeSeguradora;
	}

	@Column(name="numero_apolice", length=20)
	public String getNumeroApolice() {
		return numeroApolice;
	}

	public void setNumeroApolice(String numeroApolice) {
		this.numeroApolice = numeroApolice;
	}

	@Column(name="cst_icms", length=2)
	public String getCstIcms() {
		return cstIcms;
	}

	public void setCstIcms(String cstIcms) {
		this.cstIcms = cstIcms;
	}

	@Column(name="valor_bc_icms", precision=11, scale=3)
	public Double getValorBcIcms() {
		return valorBcIcms;
	}

	public void setValorBcIcms(Double valorBcIcms) {
		this.valorBcIcms = valorBcIcms;
	}

	/**
	 * Precision 5 and scale 2 describe values up to 999.99, such as 18.00; the other amount
	 * columns use 11 and 3, up to 99999999.999.
	 */
	@Column(name="aliquota_icms", precision=5, scale=2)
	public Double getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(Double aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	@Column(name="valor_icms", precision=11, scale=3)
	public Double getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(Double valorIcms) {
		this.valorIcms = valorIcms;
	}

	/**
	 * Hashes only id, so an unsaved header hashes as Objects.hash(null) and its hash changes once
	 * the insert assigns an id; do not keep a new header in a hash set across a save.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match: an instance of a subclass is never equal here, even with the same id.
		if (getClass() != obj.getClass())
			return false;
		CteCabecalho other = (CteCabecalho) obj;
		// Compares ids with Objects.equals, so two unsaved headers (both ids null) count as equal,
		// while saved ones match only when their ids are equal, e.g. 7 and 7.
		return Objects.equals(id, other.id);
	}

}
