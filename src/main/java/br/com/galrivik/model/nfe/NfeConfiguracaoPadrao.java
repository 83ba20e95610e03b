/*
 * JPA entity mapped to table nfe_configuracao_padrao that stores one row of default settings. The
 * row holds numbering counters, series, tokens, free-text notes, many-to-one references to lookup
 * entities (regime, DANFE type, CFOP, NCM, ICMS, IPI, PIS, COFINS and others) and default tax
 * rates with their automatic flags. All mapping annotations sit on the getters, so the persistence
 * provider reads and writes every column through the accessors. That is why the null-coalescing
 * getters of the IBS/CBS fields decide what is stored. Equality and hashing depend only on the
 * generated id.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "nfe_configuracao_padrao")
public class NfeConfiguracaoPadrao implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until the entity is persisted; the database identity column then assigns it. It
     * is the only input to equals and hashCode below.
     */
    private Long id;
    private Integer serie;
    private Integer serieNfce;
    /**
     * Six independent counters, one per document kind and environment as their names pair them.
     * This class only stores them; nothing here reads or advances them, and new instances start
     * with all six null.
     */
    private Integer numeroNotaNfeProducao;
    private Integer numeroNotaNfeHomologacao;
    private Integer numeroNotaNfceProducao;
    private Integer numeroNotaNfceHomologacao;
    private Integer numeroNotaMdfeProducao;
    private Integer numeroNotaMdfeHomologacao;
    /**
     * These primitive booleans start as false and can never hold null. Loading a row whose
     * matching column is NULL therefore cannot be stored in them through the setter.
     */
    private boolean numeracaoNfeServidorWeb;
    private TipoRegimeTributario tipoRegimeTributario;
    private TipoDanfNfe tipoDanfNfe;
    private TipoNaturezaOperacaoNfe naturezaOperacaoNfe;
    private TipoDocumentoNfe tipoDocumentoNfe;
    private TipoFormaPagamentoNfe tipoFormaPagamentoNfe;
    private TipoImpressaoDanfNfe tipoImpressaoDanfNfe;
    private TipoFormaEmissaoNfe tipoFormaEmissaoNfe;
    private TipoFinalidadeNfe tipoFinalidadeNfe;
    private TipoAmbienteNfe tipoAmbienteNfe;
    private TipoModalidadeFreteNfe tipoModalidadeFreteNfe;
    private String nfceIdToken;
    private String nfceCscToken;
    private String nfceIdTokenHomologacao;
    private String nfceCscTokenHomologacao;
    private String senhaCertificado;
    private String infAdicionais;
    private String infAdicionais2;
    private String infAdicionais3;
    private String infAdicionais4;
    private Integer proximoNumeroNf;
    private Double mva;
    private Icms Icms;
    /**
     * The 0.0 initializers only cover instances built with new. A loaded entity gets whatever the
     * column holds through the setter, so these getters can return null, unlike the guarded
     * IBS/CBS getters.
     */
    private Double alicotaIcms = 0.0;
    private boolean alicotaIcmsAutomatico;
    /**
     * Unlike its neighbours, it has no initializer, so it is null on a new instance, as is mva.
     */
    private Double alicotaIcmsSt;
    private Double alicotaCredSn = 0.0;
    private Double pRedBC = 0.0;

    private Ipi ipi;
    private Double alicotaIpi = 0.0;
    private boolean alicotaIpiAutomatico;

    private Pis pis;
    private Double alicotaPis = 0.0;
    private boolean alicotaPisAutomatico;

    private Cofins cofins;
    private Double alicotaCofins = 0.0;
    private boolean alicotaCofinsAutomatico;

    private Cfop cfop;
    private Ncm ncm;
    private String caminhoArquivo;

    private int posicaoCertificado;
    
    private boolean verificaXmlAntesEnviar;
    
    /**
     * Wrapper types are used here, so both flags can be null and callers must unbox them with a
     * null check.
     */
    private Boolean acrescentarNumeroStatus539;
    
    private Boolean incluirCnpjDaANMDF;
    
    // Campos IBS/CBS
    private Boolean habilitarIbsCbs = false;

    // Alíquotas padrão
    private Double alicotaCbs = 0.0d;

    private Double alicotaIbsUf = 0.0d;

    private Double alicotaIbsMun = 0.0d;

    // cClassTrib padrão
    private String cClassTribPadrao;

    // Código IBGE do município do emitente (7 dígitos)
    private String codigoMunicipioIbgeEmitente;

    // Referência à tabela de classificações do RTC
    private ClassificacaoTributariaRTC classificacaoTributariaPadrao;

    /**
     * IDENTITY generation means the id is only known after the insert runs, so code that needs it
     * must persist (and flush) first.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Long getId() {
	return id;
    }

    public void setId(Long id) {
	this.id = id;
    }

    @Column(name = "serie", columnDefinition = "double default 1")
    public Integer getSerie() {
	return serie;
    }

    public void setSerie(Integer serie) {
	this.serie = serie;
    }

    @Column(name = "serie_nfce", columnDefinition = "double default 1")
    public Integer getSerieNfce() {
	return serieNfce;
    }

    public void setSerieNfce(Integer serieNfce) {
	this.serieNfce = serieNfce;
    }

    @Column(name = "numero_nota_nfe_producao")
    public Integer getNumeroNotaNfeProducao() {
	return numeroNotaNfeProducao;
    }

    public void setNumeroNotaNfeProducao(Integer numeroNotaNfeProducao) {
	this.numeroNotaNfeProducao = numeroNotaNfeProducao;
    }

    @Column(name = "numero_nota_nfe_homologacao")
    public Integer getNumeroNotaNfeHomologacao() {
	return numeroNotaNfeHomologacao;
    }

    public void setNumeroNotaNfeHomologacao(Integer numeroNotaNfeHomologacao) {
	this.numeroNotaNfeHomologacao = numeroNotaNfeHomologacao;
    }

    @Column(name = "numero_nota_nfce_producao")
    public Integer getNumeroNotaNfceProducao() {
	return numeroNotaNfceProducao;
    }

    public void setNumeroNotaNfceProducao(Integer numeroNotaNfceProducao) {
	this.numeroNotaNfceProducao = numeroNotaNfceProducao;
    }

    @Column(name = "numero_nota_nfce_homologacao")
    public Integer getNumeroNotaNfceHomologacao() {
	return numeroNotaNfceHomologacao;
    }

    public void setNumeroNotaNfceHomologacao(Integer numeroNotaNfceHomologacao) {
	this.numeroNotaNfceHomologacao = numeroNotaNfceHomologacao;
    }

    @Column(name = "numero_nota_mdfe_producao")
    public Integer getNumeroNotaMdfeProducao() {
	return numeroNotaMdfeProducao;
    }

    public void setNumeroNotaMdfeProducao(Integer numeroNotaMdfeProducao) {
	this.numeroNotaMdfeProducao = numeroNotaMdfeProducao;
    }

    @Column(name = "numero_nota_mdfe_homologacao")
    public Integer getNumeroNotaMdfeHomologacao() {
	return numeroNotaMdfeHomologacao;
    }

    public void setNumeroNotaMdfeHomologacao(Integer numeroNotaMdfeHomologacao) {
	this.numeroNotaMdfeHomologacao = numeroNotaMdfeHomologacao;
    }

    /**
     * The column default applies only to inserts that omit the column. Persisting this entity
     * always writes the field, which is false on a new instance.
     */
    @Column(name = "numeracao_nfe_servidor_web", columnDefinition = "boolean default false")
    public boolean isNumeracaoNfeServidorWeb() {
	return numeracaoNfeServidorWeb;
    }

    public void setNumeracaoNfeServidorWeb(boolean numeracaoNfeServidorWeb) {
	this.numeracaoNfeServidorWeb = numeracaoNfeServidorWeb;
    }

    @ManyToOne
    @JoinColumn(name = "tipo_regime_tributario_id")
    public TipoRegimeTributario getTipoRegimeTributario() {
	return tipoRegimeTributario;
    }

    public void setTipoRegimeTributario(TipoRegimeTributario tipoRegimeTributario) {
	this.tipoRegimeTributario = tipoRegimeTributario;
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
    @JoinColumn(name = "natureza_operacao_nfe_id")
    public TipoNaturezaOperacaoNfe getNaturezaOperacaoNfe() {
	return naturezaOperacaoNfe;
    }

    public void setNaturezaOperacaoNfe(TipoNaturezaOperacaoNfe naturezaOperacaoNfe) {
	this.naturezaOperacaoNfe = naturezaOperacaoNfe;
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
    @JoinColumn(name = "tipo_forma_emissao_nfe_id")
    public TipoFormaEmissaoNfe getTipoFormaEmissaoNfe() {
	return tipoFormaEmissaoNfe;
    }

    public void setTipoFormaEmissaoNfe(TipoFormaEmissaoNfe tipoFormaEmissaoNfe) {
	this.tipoFormaEmissaoNfe = tipoFormaEmissaoNfe;
    }
    
    @Column(name = "habilitar_ibs_cbs", columnDefinition = "boolean default false")
    public Boolean getHabilitarIbsCbs() {
        // Because of property access, a null stored via the setter is written as false on flush.
        // Reads through this getter never return null.
        return habilitarIbsCbs != null ? habilitarIbsCbs : false;
    }

    public void setHabilitarIbsCbs(Boolean habilitarIbsCbs) {
        this.habilitarIbsCbs = habilitarIbsCbs;
    }

    @Column(name = "alicota_cbs", precision = 11, scale = 4, columnDefinition = "double default '0.0000'")
    public Double getAlicotaCbs() {
        // Same null guard as habilitarIbsCbs: a null rate is reported and persisted as 0.0. The
        // three IBS/CBS rate getters share this rule.
        return alicotaCbs != null ? alicotaCbs : 0.0d;
    }

    public void setAlicotaCbs(Double alicotaCbs) {
        this.alicotaCbs = alicotaCbs;
    }

    @Column(name = "alicota_ibs_uf", precision = 11, scale = 4, columnDefinition = "double default '0.0000'")
    public Double getAlicotaIbsUf() {
        return alicotaIbsUf != null ? alicotaIbsUf : 0.0d;
    }

    public void setAlicotaIbsUf(Double alicotaIbsUf) {
        this.alicotaIbsUf = alicotaIbsUf;
    }

    @Column(name = "alicota_ibs_mun", precision = 11, scale = 4, columnDefinition = "double default '0.0000'")
    public Double getAlicotaIbsMun() {
        return alicotaIbsMun != null ? alicotaIbsMun : 0.0d;
    }

    public void setAlicotaIbsMun(Double alicotaIbsMun) {
        this.alicotaIbsMun = alicotaIbsMun;
    }

    @Column(name = "c_class_trib_padrao", length = 6)
    public String getCClassTribPadrao() {
        // Can also be filled indirectly by setClassificacaoTributariaPadrao, which overwrites it
        // with the classification's code.
        return cClassTribPadrao;
    }

    public void setCClassTribPadrao(String cClassTribPadrao) {
        this.cClassTribPadrao = cClassTribPadrao;
    }

    @Column(name = "codigo_municipio_ibge_emitente", length = 7)
    public String getCodigoMunicipioIbgeEmitente() {
        return codigoMunicipioIbgeEmitente;
    }

    public void setCodigoMunicipioIbgeEmitente(String codigoMunicipioIbgeEmitente) {
        this.codigoMunicipioIbgeEmitente = codigoMunicipioIbgeEmitente;
    }

    /**
     * LAZY means a loaded entity may hold an uninitialized proxy here. Touching its fields outside
     * an open persistence context can fail.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "classificacao_tributaria_padrao_id")
    public ClassificacaoTributariaRTC getClassificacaoTributariaPadrao() {
        return classificacaoTributariaPadrao;
    }
    
    public void setClassificacaoTributariaPadrao(ClassificacaoTributariaRTC classificacaoTributariaPadrao) {
        this.classificacaoTributariaPadrao = classificacaoTributariaPadrao;
        // Keeps the stored code in step with the chosen classification. Passing null clears the
        // reference but leaves the previous code untouched. With property access, this setter also
        // runs when the entity is loaded, so the copy happens then too.
        if (classificacaoTributariaPadrao != null) {
            this.cClassTribPadrao = classificacaoTributariaPadrao.getCodigo();
        }
    }

    /**
     * Calcula a alíquota total de IBS + CBS
     */
    @Transient
    public Double getAlicotaTotalIbsCbs() {
        // Reads the fields directly and treats each null as 0.0 before summing. For example, cbs
        // 0.9, ibsUf 0.1 and ibsMun null give 0.9 + 0.1 + 0.0 = 1.0. Being @Transient, the total
        // is never stored.
        double cbs = alicotaCbs != null ? alicotaCbs : 0.0;
        double ibsUf = alicotaIbsUf != null ? alicotaIbsUf : 0.0;
        double ibsMun = alicotaIbsMun != null ? alicotaIbsMun : 0.0;
        return cbs + ibsUf + ibsMun;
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
    @JoinColumn(name = "tipo_modalidade_frete_nfe_id")
    public TipoModalidadeFreteNfe getTipoModalidadeFreteNfe() {
	return tipoModalidadeFreteNfe;
    }

    public void setTipoModalidadeFreteNfe(TipoModalidadeFreteNfe tipoModalidadeFreteNfe) {
	this.tipoModalidadeFreteNfe = tipoModalidadeFreteNfe;
    }

    @Column(name = "nfce_id_token")
    public String getNfceIdToken() {
	return nfceIdToken;
    }

    public void setNfceIdToken(String nfceIdToken) {
	this.nfceIdToken = nfceIdToken;
    }

    @Column(name = "nfce_csc_token")
    public String getNfceCscToken() {
	return nfceCscToken;
    }

    public void setNfceCscToken(String nfceCscToken) {
	this.nfceCscToken = nfceCscToken;
    }

    @Column(name = "nfce_id_token_homologacao")
    public String getNfceIdTokenHomologacao() {
	return nfceIdTokenHomologacao;
    }

    public void setNfceIdTokenHomologacao(String nfceIdTokenHomologacao) {
	this.nfceIdTokenHomologacao = nfceIdTokenHomologacao;
    }

    @Column(name = "nfce_csc_token_homologacao")
    public String getNfceCscTokenHomologacao() {
	return nfceCscTokenHomologacao;
    }

    public void setNfceCscTokenHomologacao(String nfceCscTokenHomologacao) {
	this.nfceCscTokenHomologacao = nfceCscTokenHomologacao;
    }

    @Column(name = "senha_certificado")
    public String getSenhaCertificado() {
	return senhaCertificado;
    }

    public void setSenhaCertificado(String senhaCertificado) {
	this.senhaCertificado = senhaCertificado;
    }

    @Column(name = "inf_adcionais", columnDefinition = "text")
    public String getInfAdicionais() {
	return infAdicionais;
    }

    public void setInfAdicionais(String infAdicionais) {
	this.infAdicionais = infAdicionais;
    }

    @Column(name = "inf_adcionais_2", columnDefinition = "text")
    public String getInfAdicionais2() {
	return infAdicionais2;
    }

    public void setInfAdicionais2(String infAdicionais2) {
	this.infAdicionais2 = infAdicionais2;
    }

    @Column(name = "inf_adcionais_3", columnDefinition = "text")
    public String getInfAdicionais3() {
	return infAdicionais3;
    }

    public void setInfAdicionais3(String infAdicionais3) {
	this.infAdicionais3 = infAdicionais3;
    }

    @Column(name = "inf_adcionais_4", columnDefinition = "text")
    public String getInfAdicionais4() {
	return infAdicionais4;
    }

    public void setInfAdicionais4(String infAdicionais4) {
	this.infAdicionais4 = infAdicionais4;
    }

    @Column(name = "proximo_numero_nf")
    public Integer getProximoNumeroNf() {
	// Kept separately from the six per-environment counters above; nothing in this class links
	// them.
	return proximoNumeroNf;
    }

    public void setProximoNumeroNf(Integer proximoNumeroNf) {
	this.proximoNumeroNf = proximoNumeroNf;
    }

    @ManyToOne
    @JoinColumn(name = "tipo_finalidade_nfe")
    public TipoFinalidadeNfe getTipoFinalidadeNfe() {
	return tipoFinalidadeNfe;
    }

    public void setTipoFinalidadeNfe(TipoFinalidadeNfe tipoFinalidadeNfe) {
	this.tipoFinalidadeNfe = tipoFinalidadeNfe;
    }

    @Column(name = "mva", length = 5, columnDefinition = "double default 0")
    public Double getMva() {
	return mva;
    }

    public void setMva(Double mva) {
	this.mva = mva;
    }

    @ManyToOne
    @JoinColumn(name = "icms_id")
    public Icms getIcms() {
	// The field shares its name with the Icms type. In the assignment inside setIcms, the simple
	// name resolves to the field, not the type.
	return Icms;
    }

    public void setIcms(Icms icms) {
	Icms = icms;
    }

    /**
     * The JPA property name comes from the getter (aliquotaIcms), not from the field spelling, so
     * JPQL must use aliquota while the column keeps alicota. The same applies to the other
     * aliquota getters.
     */
    @Column(name = "alicota_icms", precision = 11, scale = 3)
    public Double getAliquotaIcms() {
	return alicotaIcms;
    }

    public void setAliquotaIcms(Double alicotaIcms) {
	this.alicotaIcms = alicotaIcms;
    }

    @Column(name = "alicota_icms_automatico", columnDefinition = "boolean default false")
    public boolean isAliquotaIcmsAutomatico() {
	return alicotaIcmsAutomatico;
    }

    public void setAliquotaIcmsAutomatico(boolean alicotaIcmsAutomatico) {
	this.alicotaIcmsAutomatico = alicotaIcmsAutomatico;
    }

    @Column(name = "alicota_icms_st", precision = 11, scale = 3)
    public Double getAliquotaIcmsSt() {
	return alicotaIcmsSt;
    }

    public void setAliquotaIcmsSt(Double alicotaIcmsSt) {
	this.alicotaIcmsSt = alicotaIcmsSt;
    }

    @Column(name = "alicota_cred_sn", precision = 11, scale = 3)
    public Double getAliquotaCredSn() {
	return alicotaCredSn;
    }

    public void setAliquotaCredSn(Double alicotaCredSn) {
	this.alicotaCredSn = alicotaCredSn;
    }

    @Column(name = "pRedBC", precision = 11, scale = 3)
    public Double getpRedBC() {
	return pRedBC;
    }

    public void setpRedBC(Double pRedBC) {
	this.pRedBC = pRedBC;
    }

    @ManyToOne
    @JoinColumn(name = "ipi_id")
    public Ipi getIpi() {
	return ipi;
    }

    public void setIpi(Ipi ipi) {
	this.ipi = ipi;
    }

    @Column(name = "alicota_ipi", precision = 11, scale = 3, columnDefinition = "double default '0.000'")
    public Double getAliquotaIpi() {
	return alicotaIpi;
    }

    public void setAliquotaIpi(Double alicotaIpi) {
	this.alicotaIpi = alicotaIpi;
    }

    /**
     * No column default is declared here. Since the property is primitive, rows for this column
     * need a non-null value to load; the PIS and COFINS automatic flags below follow the same
     * rule.
     */
    @Column(name = "alicota_ipi_automatico")
    public boolean isAliquotaIpiAutomatico() {
	return alicotaIpiAutomatico;
    }

    public void setAliquotaIpiAutomatico(boolean alicotaIpiAutomatico) {
	this.alicotaIpiAutomatico = alicotaIpiAutomatico;
    }

    @ManyToOne
    @JoinColumn(name = "cfop_id")
    public Cfop getCfop() {
	return cfop;
    }

    public void setCfop(Cfop cfop) {
	this.cfop = cfop;
    }

    @ManyToOne
    @JoinColumn(name = "ncm_id")
    public Ncm getNcm() {
	return ncm;
    }

    public void setNcm(Ncm ncm) {
	this.ncm = ncm;
    }

    @ManyToOne
    @JoinColumn(name = "pis_id")
    public Pis getPis() {
	return pis;
    }

    public void setPis(Pis pis) {
	this.pis = pis;
    }

    @Column(name = "alicota_pis", precision = 11, scale = 3, columnDefinition = "double default '0.000'")
    public Double getAliquotaPis() {
	return alicotaPis;
    }

    public void setAliquotaPis(Double alicotaPis) {
	this.alicotaPis = alicotaPis;
    }

    @Column(name = "alicota_pis_automatico")
    public boolean isAliquotaPisAutomatico() {
	return alicotaPisAutomatico;
    }

    public void setAliquotaPisAutomatico(boolean alicotaPisAutomatico) {
	this.alicotaPisAutomatico = alicotaPisAutomatico;
    }

    @ManyToOne
    @JoinColumn(name = "cofins_id")
    public Cofins getCofins() {
	return cofins;
    }

    public void setCofins(Cofins cofins) {
	this.cofins = cofins;
    }

    @Column(name = "alicota_cofins", precision = 11, scale = 3, columnDefinition = "double default '0.000'")
    public Double getAliquotaCofins() {
	return alicotaCofins;
    }

    public void setAliquotaCofins(Double alicotaCofins) {
	this.alicotaCofins = alicotaCofins;
    }

    @Column(name = "alicota_cofins_automatico")
    public boolean isAliquotaCofinsAutomatico() {
	return alicotaCofinsAutomatico;
    }

    public void setAliquotaCofinsAutomatico(boolean alicotaCofinsAutomatico) {
	this.alicotaCofinsAutomatico = alicotaCofinsAutomatico;
    }

    @Transient
    public String getCaminhoArquivo() {
	return caminhoArquivo;
    }

    public void setCaminhoArquivo(String caminhoArquivo) {
	this.caminhoArquivo = caminhoArquivo;
    }
    
    /**
     * Primitive int, so it defaults to 0 on new instances, and a NULL column cannot be loaded into
     * it.
     */
    @Column(name = "posicao_certificado", columnDefinition = "int default 0")
    public int getPosicaoCertificado() {
        return posicaoCertificado;
    }

    public void setPosicaoCertificado(int posicaoCertificado) {
        this.posicaoCertificado = posicaoCertificado;
    }

    /**
     * The Java field starts false while the column default is true. Since every insert from this
     * entity writes the field, the true default only reaches rows inserted without this column.
     */
    @Column(name = "verifica_xml_antes_enviar", columnDefinition = "boolean default true")
    public boolean isVerificaXmlAntesEnviar() {
	return verificaXmlAntesEnviar;
    }

    public void setVerificaXmlAntesEnviar(boolean verificaXmlAntesEnviar) {
	this.verificaXmlAntesEnviar = verificaXmlAntesEnviar;
    }
    
    
    /**
     * Unlike the primitive flags, this Boolean passes null straight through. A row with NULL here
     * loads as null, and the getter adds no fallback.
     */
    @Column(name = "acrescentar_numero_status_539", columnDefinition = "boolean default true")
    public Boolean getAcrescentarNumeroStatus539() {
	return acrescentarNumeroStatus539;
    }

    public void setAcrescentarNumeroStatus539(Boolean acrescentarNumeroStatus539) {
	this.acrescentarNumeroStatus539 = acrescentarNumeroStatus539;
    }
    
    @Column(name = "incluir_cnpj_da_anmdf", columnDefinition = "boolean default false")
    public Boolean getIncluirCnpjDaANMDF() {
	return incluirCnpjDaANMDF;
    }

    public void setIncluirCnpjDaANMDF(Boolean incluirCnpjDaANMDF) {
	this.incluirCnpjDaANMDF = incluirCnpjDaANMDF;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((id == null) ? 0 : id.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// An exact class comparison: an instance never equals one of a subclass, including a runtime
	// proxy of this entity.
	if (getClass() != obj.getClass())
	    return false;
	NfeConfiguracaoPadrao other = (NfeConfiguracaoPadrao) obj;
	// Two instances whose ids are both null compare equal. So distinct unsaved configurations are
	// indistinguishable to equals, and a set keeps only one of them.
	if (id == null) {
	    if (other.id != null)
		return false;
	} else if (!id.equals(other.id))
	    return false;
	return true;
    }

}
