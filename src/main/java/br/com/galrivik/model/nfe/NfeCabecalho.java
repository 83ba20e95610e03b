/*
 * Holds one NF-e or NFC-e header as a row of nfe_cabecalho. It links to the company, customer,
 * sale, carrier and vehicle, and it stores the recipient's address and tax ids, the authorization,
 * cancellation and contingency state, the XML documents and the invoice totals. The mapping
 * annotations sit on the getters, so the provider reads and writes every column through the
 * getter/setter pairs. The item rows hang off nfeDetalheList, which cascades every operation to
 * them and deletes an item that is removed from the list. recalcularValorTotal derives vProd,
 * vDesc and vNF from those items and from the tax and freight totals already on the header, so
 * those totals must be filled in first.
 */
package br.com.galrivik.model.nfe;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.Transportadora;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.model.VendaCabecalho;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/** Cabeçalho de uma NF-e (modelo 55) ou NFC-e (65), com os dados do destinatário e os totais. */
@Entity
@Table(name = "nfe_cabecalho")
public class NfeCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database generates this on insert; it stays null until then, and isNovo, equals and
	 * hashCode all rely on that.
	 */
	private Long id;
	private Empresa empresa;
	private Cliente cliente;
	private VendaCabecalho vendaCabecalho;
	private Transportadora transportadora;
	private Veiculo veiculo;
	private Integer numeroNota;
	private Integer serie;
	private Integer codigoNumericoAleatorio;
	/**
	 * Up to 44 characters, per the column; this class neither builds nor checks the key.
	 */
	private String chaveAcessoNfe;
	private String protocoloNfe;
	private String reciboNfeAssincrono;
	private String statusRetorno;
	private Date dataEmissao;
	private Date dataHoraSaidaEntrada;
	/**
	 * These five status flags start false in Java. Because an insert writes every mapped column,
	 * the initializer, not the column default, decides the value of new rows, and a null passed to
	 * a setter is stored as null.
	 */
	private Boolean autorizada = false;
	private Boolean cancelada = false;
	private Boolean corrigida = false;
	private Boolean emContingencia = false;
	private Boolean pendenteEnvioContingencia = false;
	/**
	 * Stored by constant name (EnumType.STRING) in a 10-character column. Renaming a TipoPassoa
	 * constant leaves existing rows with a name that no longer matches, and a name longer than 10
	 * characters does not fit.
	 */
	private TipoPassoa tipoPessoa;
	/**
	 * The recipient fields from here through email are columns of the header itself, apart from
	 * the linked Cliente. Nothing in this class fills them from the Cliente, so later edits to the
	 * Cliente do not reach them.
	 */
	private String razaoSocial;
	private String cnpj;
	private String cpf;
	private String inscricaoEstadual;
	private String endereco;
	private String enderecoNumero;
	private String bairro;
	private String cep;
	private String cidade;
	private Integer codigoMunicipioIbge;
	private String uf;
	private String telefone1;
	private String email;
	private String autXml;
	private String infAdicionais;
	/**
	 * The volume fields are boxed and have no initializer, so they stay null unless set, unlike
	 * the totals below.
	 */
	private Integer quantidadeVolume;
	private String especieVolume;
	private String marcaVolume;
	private String numeracaoVolume;
	private Double pesoBrutoVolume;
	private Double pesoLiquidoVolume;
	/**
	 * The totals start at 0.0, so a new header reads as zero rather than null. Only vProd, vDesc
	 * and vNF are computed in this class; every other total is set from outside.
	 */
	private Double vBC = 0.0;
	private Double vICMS = 0.0;
	private Double vICMSDeson = 0.0;
	private Double vFCP = 0.0;
	private Double vBCST = 0.0;
	private Double vST = 0.0;
	private Double vFCPST = 0.0;
	private Double vFCPSTRet = 0.0;
	private Double vProd = 0.0;
	private Double vFrete = 0.0;
	private Double vSeg = 0.0;
	private Double vDesc = 0.0;
	private Double vII = 0.0;
	private Double vIPI = 0.0;
	private Double vIPIDevol = 0.0;
	private Double vPIS = 0.0;
	private Double vCOFINS = 0.0;
	private Double vOutro = 0.0;
	private Double vNF = 0.0;
	private Double vIBS = 0.0;
	private Double vCBS = 0.0;
	/**
	 * Each XML is kept as raw bytes in its own large-object column, and each stays null until set.
	 */
	private byte[] xml;
	private byte[] xmlContingencia;
	private byte[] xmlCartaCorrecao;
	/**
	 * The tipo* fields are links to rows, not Java enums. No join column here is marked non-null,
	 * so each one is optional at the database level.
	 */
	private TipoAmbienteNfe tipoAmbienteNfe;
	private TipoDanfNfe tipoDanfNfe;
	private TipoDocumentoNfe tipoDocumentoNfe;
	private TipoFinalidadeNfe tipoFinalidadeNfe;
	private TipoFormaEmissaoNfe tipoFormaEmissaoNfe;
	private TipoFormaPagamentoNfe tipoFormaPagamentoNfe;
	private TipoImpressaoDanfNfe tipoImpressaoDanfNfe;
	private TipoModalidadeFreteNfe tipoModalidadeFreteNfe;
	private TipoNaturezaOperacaoNfe tipoNaturezaOperacaoNfe;
	private TipoRegimeTributario tipoRegimeTributario;
	/**
	 * Starts as an empty list, so a new header can be iterated without a null check; the setter
	 * can still replace it with null.
	 */
	private List<NfeDetalhe> nfeDetalheList = new ArrayList<>();

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@ManyToOne
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@ManyToOne
	@JoinColumn(name = "venda_cabecalho_id")
	public VendaCabecalho getVendaCabecalho() {
		return vendaCabecalho;
	}

	public void setVendaCabecalho(VendaCabecalho vendaCabecalho) {
		this.vendaCabecalho = vendaCabecalho;
	}

	@ManyToOne
	@JoinColumn(name = "transportadora_id")
	public Transportadora getTransportadora() {
		return transportadora;
	}

	public void setTransportadora(Transportadora transportadora) {
		this.transportadora = transportadora;
	}

	@ManyToOne
	@JoinColumn(name = "veiculo_id")
	public Veiculo getVeiculo() {
		return veiculo;
	}

	public void setVeiculo(Veiculo veiculo) {
		this.veiculo = veiculo;
	}

	@Column(name = "numero_nota")
	public Integer getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(Integer numeroNota) {
		this.numeroNota = numeroNota;
	}

	@Column(name = "serie")
	public Integer getSerie() {
		return serie;
	}

	public void setSerie(Integer serie) {
		this.serie = serie;
	}

	@Column(name = "codigo_numerico_aleatorio")
	public Integer getCodigoNumericoAleatorio() {
		return codigoNumericoAleatorio;
	}

	public void setCodigoNumericoAleatorio(Integer codigoNumericoAleatorio) {
		this.codigoNumericoAleatorio = codigoNumericoAleatorio;
	}

	@Column(name = "chave_acesso_nfe", length = 44)
	public String getChaveAcessoNfe() {
		return chaveAcessoNfe;
	}

	public void setChaveAcessoNfe(String chaveAcessoNfe) {
		this.chaveAcessoNfe = chaveAcessoNfe;
	}

	@Column(name = "protocolo_nfe")
	public String getProtocoloNfe() {
		return protocoloNfe;
	}

	public void setProtocoloNfe(String protocoloNfe) {
		this.protocoloNfe = protocoloNfe;
	}

	@Column(name = "recibo_nfe_assincrono")
	public String getReciboNfeAssincrono() {
		return reciboNfeAssincrono;
	}

	public void setReciboNfeAssincrono(String reciboNfeAssincrono) {
		this.reciboNfeAssincrono = reciboNfeAssincrono;
	}

	@Column(name = "status_retorno")
	public String getStatusRetorno() {
		return statusRetorno;
	}

	public void setStatusRetorno(String statusRetorno) {
		this.statusRetorno = statusRetorno;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day in the column.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_emissao")
	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_hora_saida_entrada")
	public Date getDataHoraSaidaEntrada() {
		return dataHoraSaidaEntrada;
	}

	public void setDataHoraSaidaEntrada(Date dataHoraSaidaEntrada) {
		this.dataHoraSaidaEntrada = dataHoraSaidaEntrada;
	}

	@Column(name = "autorizada", columnDefinition = "boolean default false")
	public Boolean getAutorizada() {
		return autorizada;
	}

	public void setAutorizada(Boolean autorizada) {
		this.autorizada = autorizada;
	}

	@Column(name = "cancelada", columnDefinition = "boolean default false")
	public Boolean getCancelada() {
		return cancelada;
	}

	public void setCancelada(Boolean cancelada) {
		this.cancelada = cancelada;
	}

	@Column(name = "corrigida", columnDefinition = "boolean default false")
	public Boolean getCorrigida() {
		return corrigida;
	}

	public void setCorrigida(Boolean corrigida) {
		this.corrigida = corrigida;
	}

	@Column(name = "em_contingencia", columnDefinition = "boolean default false")
	public Boolean getEmContingencia() {
		return emContingencia;
	}

	public void setEmContingencia(Boolean emContingencia) {
		this.emContingencia = emContingencia;
	}

	@Column(name = "pendente_envio_contingencia", columnDefinition = "boolean default false")
	public Boolean getPendenteEnvioContingencia() {
		return pendenteEnvioContingencia;
	}

	public void setPendenteEnvioContingencia(Boolean pendenteEnvioContingencia) {
		this.pendenteEnvioContingencia = pendenteEnvioContingencia;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "tipo_pessoa", length = 10)
	public TipoPassoa getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(TipoPassoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	@Column(name = "razao_social")
	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	@Column(name = "cnpj")
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	@Column(name = "cpf")
	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	@Column(name = "inscricao_estadual")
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

	@Column(name = "endereco_numero")
	public String getEnderecoNumero() {
		return enderecoNumero;
	}

	public void setEnderecoNumero(String enderecoNumero) {
		this.enderecoNumero = enderecoNumero;
	}

	@Column(name = "bairro")
	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	@Column(name = "cep")
	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	@Column(name = "cidade")
	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	@Column(name = "codigo_municipio_ibge")
	public Integer getCodigoMunicipioIbge() {
		return codigoMunicipioIbge;
	}

	public void setCodigoMunicipioIbge(Integer codigoMunicipioIbge) {
		this.codigoMunicipioIbge = codigoMunicipioIbge;
	}

	@Column(name = "uf", length = 2)
	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	@Column(name = "telefone1")
	public String getTelefone1() {
		return telefone1;
	}

	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}

	@Column(name = "email")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "aut_xml")
	public String getAutXml() {
		return autXml;
	}

	public void setAutXml(String autXml) {
		this.autXml = autXml;
	}

	/**
	 * The text column definition allows long additional-information text beyond a default varchar
	 * length. The DDL is database-specific.
	 */
	@Column(name = "inf_adicionais", columnDefinition = "text")
	public String getInfAdicionais() {
		return infAdicionais;
	}

	public void setInfAdicionais(String infAdicionais) {
		this.infAdicionais = infAdicionais;
	}

	@Column(name = "quantidade_volume")
	public Integer getQuantidadeVolume() {
		return quantidadeVolume;
	}

	public void setQuantidadeVolume(Integer quantidadeVolume) {
		this.quantidadeVolume = quantidadeVolume;
	}

	@Column(name = "especie_volume")
	public String getEspecieVolume() {
		return especieVolume;
	}

	public void setEspecieVolume(String especieVolume) {
		this.especieVolume = especieVolume;
	}

	@Column(name = "marca_volume")
	public String getMarcaVolume() {
		return marcaVolume;
	}

	public void setMarcaVolume(String marcaVolume) {
		this.marcaVolume = marcaVolume;
	}

	@Column(name = "numeracao_volume")
	public String getNumeracaoVolume() {
		return numeracaoVolume;
	}

	public void setNumeracaoVolume(String numeracaoVolume) {
		this.numeracaoVolume = numeracaoVolume;
	}

	@Column(name = "peso_bruto_volume")
	public Double getPesoBrutoVolume() {
		return pesoBrutoVolume;
	}

	public void setPesoBrutoVolume(Double pesoBrutoVolume) {
		this.pesoBrutoVolume = pesoBrutoVolume;
	}

	@Column(name = "peso_liquido_volume")
	public Double getPesoLiquidoVolume() {
		return pesoLiquidoVolume;
	}

	public void setPesoLiquidoVolume(Double pesoLiquidoVolume) {
		this.pesoLiquidoVolume = pesoLiquidoVolume;
	}

	/**
	 * Getter names such as getVBC give the JavaBeans property name VBC, because two leading
	 * capitals are kept as they are, not vBC. Expressions that bind these totals by property name
	 * must use that form.
	 */
	@Column(name = "v_bc")
	public Double getVBC() {
		return vBC;
	}

	public void setVBC(Double vBC) {
		this.vBC = vBC;
	}

	@Column(name = "v_icms")
	public Double getVICMS() {
		return vICMS;
	}

	public void setVICMS(Double vICMS) {
		this.vICMS = vICMS;
	}

	@Column(name = "v_icms_deson")
	public Double getVICMSDeson() {
		return vICMSDeson;
	}

	public void setVICMSDeson(Double vICMSDeson) {
		this.vICMSDeson = vICMSDeson;
	}

	@Column(name = "v_fcp")
	public Double getVFCP() {
		return vFCP;
	}

	public void setVFCP(Double vFCP) {
		this.vFCP = vFCP;
	}

	@Column(name = "v_bcst")
	public Double getVBCST() {
		return vBCST;
	}

	public void setVBCST(Double vBCST) {
		this.vBCST = vBCST;
	}

	@Column(name = "v_st")
	public Double getVST() {
		return vST;
	}

	public void setVST(Double vST) {
		this.vST = vST;
	}

	@Column(name = "v_fcpst")
	public Double getVFCPST() {
		return vFCPST;
	}

	public void setVFCPST(Double vFCPST) {
		this.vFCPST = vFCPST;
	}

	@Column(name = "v_fcpst_ret")
	public Double getVFCPSTRet() {
		return vFCPSTRet;
	}

	public void setVFCPSTRet(Double vFCPSTRet) {
		this.vFCPSTRet = vFCPSTRet;
	}

	@Column(name = "v_prod")
	public Double getVProd() {
		return vProd;
	}

	public void setVProd(Double vProd) {
		this.vProd = vProd;
	}

	@Column(name = "v_frete")
	public Double getVFrete() {
		return vFrete;
	}

	public void setVFrete(Double vFrete) {
		this.vFrete = vFrete;
	}

	@Column(name = "v_seg")
	public Double getVSeg() {
		return vSeg;
	}

	public void setVSeg(Double vSeg) {
		this.vSeg = vSeg;
	}

	@Column(name = "v_desc")
	public Double getVDesc() {
		return vDesc;
	}

	public void setVDesc(Double vDesc) {
		this.vDesc = vDesc;
	}

	@Column(name = "v_ii")
	public Double getVII() {
		return vII;
	}

	public void setVII(Double vII) {
		this.vII = vII;
	}

	@Column(name = "v_ipi")
	public Double getVIPI() {
		return vIPI;
	}

	public void setVIPI(Double vIPI) {
		this.vIPI = vIPI;
	}

	@Column(name = "v_ipi_devol")
	public Double getVIPIDevol() {
		return vIPIDevol;
	}

	public void setVIPIDevol(Double vIPIDevol) {
		this.vIPIDevol = vIPIDevol;
	}

	@Column(name = "v_pis")
	public Double getVPIS() {
		return vPIS;
	}

	public void setVPIS(Double vPIS) {
		this.vPIS = vPIS;
	}

	@Column(name = "v_cofins")
	public Double getVCOFINS() {
		return vCOFINS;
	}

	public void setVCOFINS(Double vCOFINS) {
		this.vCOFINS = vCOFINS;
	}

	@Column(name = "v_outro")
	public Double getVOutro() {
		return vOutro;
	}

	public void setVOutro(Double vOutro) {
		this.vOutro = vOutro;
	}

	@Column(name = "v_nf")
	public Double getVNF() {
		return vNF;
	}

	public void setVNF(Double vNF) {
		this.vNF = vNF;
	}

	@Column(name = "v_ibs")
	public Double getVIBS() {
		return vIBS;
	}

	public void setVIBS(Double vIBS) {
		this.vIBS = vIBS;
	}

	@Column(name = "v_cbs")
	public Double getVCBS() {
		return vCBS;
	}

	public void setVCBS(Double vCBS) {
		this.vCBS = vCBS;
	}

	@Lob
	@Column(name = "xml")
	public byte[] getXml() {
		return xml;
	}

	public void setXml(byte[] xml) {
		this.xml = xml;
	}

	@Lob
	@Column(name = "xml_contingencia")
	public byte[] getXmlContingencia() {
		return xmlContingencia;
	}

	public void setXmlContingencia(byte[] xmlContingencia) {
		this.xmlContingencia = xmlContingencia;
	}

	@Lob
	@Column(name = "xml_carta_correcao")
	public byte[] getXmlCartaCorrecao() {
		return xmlCartaCorrecao;
	}

	public void setXmlCartaCorrecao(byte[] xmlCartaCorrecao) {
		this.xmlCartaCorrecao = xmlCartaCorrecao;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_ambiente_nfe_id")
	public TipoAmbienteNfe getTipoAmbienteNfe() {
		return tipoAmbienteNfe;
	}

	public void setTipoAmbienteNfe(TipoAmbienteNfe tipoAmbienteNfe) {
		this.tipoAmbienteNfe = tipoAmbienteNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_danf_nfe_id")
	public TipoDanfNfe getTipoDanfNfe() {
		return tipoDanfNfe;
	}

	public void setTipoDanfNfe(TipoDanfNfe tipoDanfNfe) {
		this.tipoDanfNfe = tipoDanfNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_documento_nfe_id")
	public TipoDocumentoNfe getTipoDocumentoNfe() {
		return tipoDocumentoNfe;
	}

	public void setTipoDocumentoNfe(TipoDocumentoNfe tipoDocumentoNfe) {
		this.tipoDocumentoNfe = tipoDocumentoNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_finalidade_nfe_id")
	public TipoFinalidadeNfe getTipoFinalidadeNfe() {
		return tipoFinalidadeNfe;
	}

	public void setTipoFinalidadeNfe(TipoFinalidadeNfe tipoFinalidadeNfe) {
		this.tipoFinalidadeNfe = tipoFinalidadeNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_forma_emissao_nfe_id")
	public TipoFormaEmissaoNfe getTipoFormaEmissaoNfe() {
		return tipoFormaEmissaoNfe;
	}

	public void setTipoFormaEmissaoNfe(TipoFormaEmissaoNfe tipoFormaEmissaoNfe) {
		this.tipoFormaEmissaoNfe = tipoFormaEmissaoNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_forma_pagamento_nfe_id")
	public TipoFormaPagamentoNfe getTipoFormaPagamentoNfe() {
		return tipoFormaPagamentoNfe;
	}

	public void setTipoFormaPagamentoNfe(TipoFormaPagamentoNfe tipoFormaPagamentoNfe) {
		this.tipoFormaPagamentoNfe = tipoFormaPagamentoNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_impressao_danf_nfe_id")
	public TipoImpressaoDanfNfe getTipoImpressaoDanfNfe() {
		return tipoImpressaoDanfNfe;
	}

	public void setTipoImpressaoDanfNfe(TipoImpressaoDanfNfe tipoImpressaoDanfNfe) {
		this.tipoImpressaoDanfNfe = tipoImpressaoDanfNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_modalidade_frete_nfe_id")
	public TipoModalidadeFreteNfe getTipoModalidadeFreteNfe() {
		return tipoModalidadeFreteNfe;
	}

	public void setTipoModalidadeFreteNfe(TipoModalidadeFreteNfe tipoModalidadeFreteNfe) {
		this.tipoModalidadeFreteNfe = tipoModalidadeFreteNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_natureza_operacao_nfe_id")
	public TipoNaturezaOperacaoNfe getTipoNaturezaOperacaoNfe() {
		return tipoNaturezaOperacaoNfe;
	}

	public void setTipoNaturezaOperacaoNfe(TipoNaturezaOperacaoNfe tipoNaturezaOperacaoNfe) {
		this.tipoNaturezaOperacaoNfe = tipoNaturezaOperacaoNfe;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_regime_tributario_id")
	public TipoRegimeTributario getTipoRegimeTributario() {
		return tipoRegimeTributario;
	}

	public void setTipoRegimeTributario(TipoRegimeTributario tipoRegimeTributario) {
		this.tipoRegimeTributario = tipoRegimeTributario;
	}

	/**
	 * Lidos depois que a sessão fecha (emissão, DANFE), por isso carregados junto; subselect evita
	 * o conflito com outras listas carregadas junto.
	 */
	@OneToMany(mappedBy = "nfeCabecalho", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	public List<NfeDetalhe> getNfeDetalheList() {
		return nfeDetalheList;
	}

	/**
	 * On a managed entity, change the contents of the existing list instead of passing a new list:
	 * with orphanRemoval, Hibernate expects the same collection instance and fails at flush when
	 * it has been replaced. Each added NfeDetalhe also needs its nfeCabecalho set, because that
	 * side owns the foreign key (mappedBy).
	 */
	public void setNfeDetalheList(List<NfeDetalhe> nfeDetalheList) {
		this.nfeDetalheList = nfeDetalheList;
	}

	@Transient
	public boolean isNovo() {
		// @Transient keeps this out of the mapping. It is true from construction until the insert
		// assigns an id.
		return id == null;
	}

	/**
	 * Produtos e descontos somados dos itens que compõem o total; vNF = vProd - vDesc - vICMSDeson
	 * + vST + vFCPST + vFrete + vSeg + vOutro + vII + vIPI + vIPIDevol. Valores nulos contam zero.
	 */
	public void recalcularValorTotal() {
		double produtos = 0, descontos = 0;
		// With a null list, both sums stay 0, and vNF is built from the header's own totals alone.
		if (nfeDetalheList != null) {
			for (NfeDetalhe d : nfeDetalheList) {
				// Only an explicit FALSE skips an item; null and TRUE both count it, so an item
				// whose flag was never set still adds to vProd.
				if (Boolean.FALSE.equals(d.getValTotalBrutCompoemTotalProdutServicos()))
					continue;
				// The gross value is computed here from quantity times unit price, not read from a
				// stored item total. For example, 2 × 10.0 gives 20.0; a null quantity or price
				// makes that item add 0.
				produtos += n(d.getQuantidadeComercial()) * n(d.getValorUnitarioComercial());
				// Discounts are summed only for the items that passed the flag check, so a skipped
				// item's discount is ignored too.
				descontos += n(d.getDesconto());
			}
		}
		// Both totals are overwritten on every call, so any values set earlier by hand are lost.
		vProd = produtos;
		vDesc = descontos;
		// Example: one counted item of 20.0 with a 1.0 discount, vFrete 5.0, vIPI 3.0 and the rest
		// zero gives vNF = 20 - 1 + 5 + 3 = 27.0. vBC, vICMS, vFCP, vBCST, vFCPSTRet, vPIS,
		// vCOFINS, vIBS and vCBS are not part of the sum. No rounding is done, so the double
		// arithmetic may leave binary fractions.
		vNF = produtos - descontos - n(vICMSDeson) + n(vST) + n(vFCPST) + n(vFrete) + n(vSeg) + n(vOutro)
				+ n(vII) + n(vIPI) + n(vIPIDevol);
	}

	/**
	 * Turns a missing total into zero, so a single null field does not throw when it is unboxed
	 * inside the sums.
	 */
	private static double n(Double valor) {
		return valor == null ? 0d : valor;
	}

	@Override
	public int hashCode() {
		// The hash is 0 until the insert assigns an id and the id's hash afterwards, so it changes
		// on the first save.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		NfeCabecalho other = (NfeCabecalho) obj;
		// Two unsaved headers are never equal, even with the same number and series; only the
		// reference check matches them.
		return id != null && id.equals(other.id);
	}
}
