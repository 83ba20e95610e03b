package br.com.galrivik.model.nfe;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Entidade para armazenamento de alíquotas IBS/CBS da Reforma Tributária
 */
@Entity
@Table(name = "aliquotas_ibs_cbs", indexes = {
    @Index(name = "idx_aliquota_lookup", columnList = "ncm,codigo_classificacao,uf,codigo_municipio_ibge"),
    @Index(name = "idx_aliquota_vigencia", columnList = "data_vigencia_inicio,data_vigencia_fim")
})
public class AliquotaIBSCBS implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * NCM do produto
     */
    private String ncm;

    /**
     * Código de classificação tributária da Reforma Tributária
     */
    private String codigoClassificacao;

    /**
     * UF de destino
     */
    private String uf;

    /**
     * Código IBGE do município de destino
     */
    private String codigoMunicipioIbge;

    // ===== ALÍQUOTAS =====

    /**
     * Alíquota CBS (Contribuição sobre Bens e Serviços)
     * Percentual com 4 casas decimais
     */
    private BigDecimal aliquotaCBS;

    /**
     * Alíquota IBS Estadual
     * Percentual com 4 casas decimais
     */
    private BigDecimal aliquotaIBSUF;

    /**
     * Alíquota IBS Municipal
     * Percentual com 4 casas decimais
     */
    private BigDecimal aliquotaIBSMun;

    // ===== VIGÊNCIA E CONTROLE =====

    /**
     * Versão da tabela de alíquotas
     */
    private String versaoTabela;

    /**
     * Data de início da vigência
     */
    private Date dataVigenciaInicio;

    /**
     * Data de fim da vigência (null = vigente indefinidamente)
     */
    private Date dataVigenciaFim;

    /**
     * Indica se o registro está ativo
     */
    private Boolean ativo = true;

    /**
     * Data de atualização do registro
     */
    private Date dataAtualizacao;

    // ===== CALLBACKS JPA =====

    @PrePersist
    protected void onCreate() {
        dataAtualizacao = new Date();
        // Restores the default if setAtivo(null) was called, because the column otherwise would
        // take a null.
        if (ativo == null) {
            ativo = true;
        }
    }

    @PreUpdate
    protected void onUpdate() {
        dataAtualizacao = new Date();
    }

    // ===== GETTERS E SETTERS =====

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "ncm", length = 8, nullable = false)
    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    @Column(name = "codigo_classificacao", length = 6, nullable = false)
    public String getCodigoClassificacao() {
        return codigoClassificacao;
    }

    public void setCodigoClassificacao(String codigoClassificacao) {
        this.codigoClassificacao = codigoClassificacao;
    }

    @Column(name = "uf", length = 2)
    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    @Column(name = "codigo_municipio_ibge", length = 7)
    public String getCodigoMunicipioIbge() {
        return codigoMunicipioIbge;
    }

    public void setCodigoMunicipioIbge(String codigoMunicipioIbge) {
        this.codigoMunicipioIbge = codigoMunicipioIbge;
    }

    // Never returns null. A missing rate reads as zero, so calculations treat an absent rate as
    // 0%. toString, by contrast, formats the raw field.
    @Column(name = "aliquota_cbs", precision = 11, scale = 4)
    public BigDecimal getAliquotaCBS() {
        return aliquotaCBS != null ? aliquotaCBS : BigDecimal.ZERO;
    }

    public void setAliquotaCBS(BigDecimal aliquotaCBS) {
        this.aliquotaCBS = aliquotaCBS;
    }

    @Column(name = "aliquota_ibs_uf", precision = 11, scale = 4)
    public BigDecimal getAliquotaIBSUF() {
        return aliquotaIBSUF != null ? aliquotaIBSUF : BigDecimal.ZERO;
    }

    public void setAliquotaIBSUF(BigDecimal aliquotaIBSUF) {
        this.aliquotaIBSUF = aliquotaIBSUF;
    }

    @Column(name = "aliquota_ibs_mun", precision = 11, scale = 4)
    public BigDecimal getAliquotaIBSMun() {
        return aliquotaIBSMun != null ? aliquotaIBSMun : BigDecimal.ZERO;
    }

    public void setAliquotaIBSMun(BigDecimal aliquotaIBSMun) {
        this.aliquotaIBSMun = aliquotaIBSMun;
    }

    @Column(name = "versao_tabela", length = 20)
    public String getVersaoTabela() {
        return versaoTabela;
    }

    public void setVersaoTabela(String versaoTabela) {
        this.versaoTabela = versaoTabela;
    }

    // Stored as a date only, so any time of day is dropped when saved.
    @Temporal(TemporalType.DATE)
    @Column(name = "data_vigencia_inicio")
    public Date getDataVigenciaInicio() {
        return dataVigenciaInicio;
    }

    public void setDataVigenciaInicio(Date dataVigenciaInicio) {
        this.dataVigenciaInicio = dataVigenciaInicio;
    }

    @Temporal(TemporalType.DATE)
    @Column(name = "data_vigencia_fim")
    public Date getDataVigenciaFim() {
        return dataVigenciaFim;
    }

    public void setDataVigenciaFim(Date dataVigenciaFim) {
        this.dataVigenciaFim = dataVigenciaFim;
    }

    @Column(name = "ativo", columnDefinition = "boolean default true")
    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "data_atualizacao")
    public Date getDataAtualizacao() {
        return dataAtualizacao;
    }

    public void setDataAtualizacao(Date dataAtualizacao) {
        this.dataAtualizacao = dataAtualizacao;
    }

    // ===== MÉTODOS AUXILIARES =====

    /**
     * Verifica se a alíquota está vigente na data informada
     * @param data Data para verificar vigência
     * @return true se vigente
     */
    public boolean isVigenteEm(Date data) {
        if (data == null) {
            return false;
        }

        // Verifica data de início (obrigatória)
        if (dataVigenciaInicio == null || dataVigenciaInicio.after(data)) {
            return false;
        }

        // Verifica data de fim (null = indefinidamente)
        // The end date counts as a whole day: valid until the start of the next one.
        if (dataVigenciaFim != null
                && !data.before(DateUtils.addDays(DateUtils.truncate(dataVigenciaFim, Calendar.DAY_OF_MONTH), 1))) {
            return false;
        }

        // Verifica se está ativo
        return ativo;
    }

    // Includes ncm and classification as well as id. Changing those fields while the object sits
    // in a hash set or map can make it unreachable there.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((ncm == null) ? 0 : ncm.hashCode());
        result = prime * result + ((codigoClassificacao == null) ? 0 : codigoClassificacao.hashCode());
        return result;
    }

    // Only equal when both ids are non-null and match. Two unsaved instances are never equal, even
    // with identical content, apart from comparing an instance with itself.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        AliquotaIBSCBS other = (AliquotaIBSCBS) obj;

        if (id != null && id.equals(other.id))
            return true;

        return false;
    }

    @Override
    public String toString() {
        // Formats the raw fields, not the getters. A null rate prints as "null", because %.4f
        // accepts null.
        return String.format("AliquotaIBSCBS[ncm=%s, class=%s, uf=%s, mun=%s, CBS=%.4f, IBS-UF=%.4f, IBS-Mun=%.4f]",
                ncm, codigoClassificacao, uf, codigoMunicipioIbge, aliquotaCBS, aliquotaIBSUF, aliquotaIBSMun);
    }
}
