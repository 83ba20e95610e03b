/*
 * Reference row holding the default CBS, state IBS and municipal IBS rates for one tax
 * classification code, with that code unique in the table. Entries are built through the
 * five-argument constructor or the setters. Because the mappings sit on the getters, the provider
 * reads each rate through a getter that turns null into zero. Two entries are equal when they
 * share an id, or otherwise when they share a classification code.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entidade para armazenamento das alíquotas IBS/CBS padrão
 * por código de classificação tributária da Reforma Tributária
 */
@Entity
@Table(name = "aliquotas_ibs_cbs_padrao")
public class AliquotaIBSCBSPadrao implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * Código de classificação tributária (6 dígitos)
     */
    private String codigoClassificacao;

    /**
     * Descrição da classificação
     */
    private String descricao;

    /**
     * Alíquota de CBS com 4 decimais
     */
    private BigDecimal aliquotaCBS;

    /**
     * Alíquota de IBS Estadual com 4 decimais
     */
    private BigDecimal aliquotaIBSUF;

    /**
     * Alíquota de IBS Municipal com 4 decimais
     */
    private BigDecimal aliquotaIBSMun;

    /**
     * Indica se este código está ativo
     */
    private Boolean ativo = true;

    /**
     * JPA uses this constructor to instantiate rows when loading; it leaves every rate null and
     * ativo true.
     */
    public AliquotaIBSCBSPadrao() {
    }

    public AliquotaIBSCBSPadrao(String codigoClassificacao, String descricao,
                                 BigDecimal aliquotaCBS, BigDecimal aliquotaIBSUF, BigDecimal aliquotaIBSMun) {
        this.codigoClassificacao = codigoClassificacao;
        this.descricao = descricao;
        // The constructor turns null rates into zero, while the setters store null as given; the
        // getters report zero in both cases.
        this.aliquotaCBS = aliquotaCBS != null ? aliquotaCBS : BigDecimal.ZERO;
        this.aliquotaIBSUF = aliquotaIBSUF != null ? aliquotaIBSUF : BigDecimal.ZERO;
        this.aliquotaIBSMun = aliquotaIBSMun != null ? aliquotaIBSMun : BigDecimal.ZERO;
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

    @Column(name = "codigo_classificacao", length = 6, nullable = false, unique = true)
    public String getCodigoClassificacao() {
        return codigoClassificacao;
    }

    public void setCodigoClassificacao(String codigoClassificacao) {
        this.codigoClassificacao = codigoClassificacao;
    }

    @Column(name = "descricao", length = 255)
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Since the provider reads through this getter, a rate left null is written as 0 rather than
     * NULL. Scale 4 keeps four decimals, so 0.9 is stored as 0.9000.
     */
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

    @Column(name = "ativo", columnDefinition = "boolean default true")
    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The id is part of the hash, so the hash changes when the database assigns the id on
        // insert. An instance put into a HashSet before persisting stays filed under its old hash.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((codigoClassificacao == null) ? 0 : codigoClassificacao.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        AliquotaIBSCBSPadrao other = (AliquotaIBSCBSPadrao) obj;

        // A shared non-null id settles equality at once. Otherwise, including when the ids differ,
        // two entries are equal when their classification codes are equal or both null. For
        // example, ids 1 and 2 that both have code "123456" compare equal.
        if (id != null && id.equals(other.id))
            return true;

        if (codigoClassificacao == null) {
            return other.codigoClassificacao == null;
        }

        return codigoClassificacao.equals(other.codigoClassificacao);
    }

    @Override
    public String toString() {
        // Reads the raw fields instead of the getters, so a rate that was never set prints as
        // "null" rather than 0.0000. Each %% produces a literal percent sign, so an aliquotaCBS of
        // 0.9 shows as CBS=0.9000%.
        return String.format("[%s] %s - CBS=%.4f%% IBS-UF=%.4f%% IBS-MUN=%.4f%%",
                codigoClassificacao, descricao, aliquotaCBS, aliquotaIBSUF, aliquotaIBSMun);
    }
}
