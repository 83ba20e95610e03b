/*
 * Maps one row of classificacoes_tributarias_rtc: a unique code of up to 6 characters, with a
 * description, a tax-treatment label and an active flag. Both constructors leave the id null until
 * the database assigns it on insert, and both leave ativo true. Neither equals nor hashCode is
 * overridden, so two instances are equal only when they are the same object.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classificação tributária (cClassTrib) da Reforma Tributária.
 */
@Entity
@Table(name = "classificacoes_tributarias_rtc")
public class ClassificacaoTributariaRTC implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String descricao;
    private String tipoTributacao;
    /**
     * It starts as true in Java; because an insert writes every mapped column, this initializer
     * sets the value of new rows, not the column default, and an explicit null is stored as null.
     */
    private Boolean ativo = true;

    /**
     * The provider uses the no-argument constructor to build instances when it loads rows.
     */
    public ClassificacaoTributariaRTC() {
    }

    /**
     * The id is left null, and ativo keeps its true initializer.
     */
    public ClassificacaoTributariaRTC(String codigo, String descricao, String tipoTributacao) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.tipoTributacao = tipoTributacao;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * unique = true makes a second row with the same code fail when it is written to the database.
     */
    @Column(name = "codigo", length = 6, nullable = false, unique = true)
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Column(name = "descricao", length = 255)
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Column(name = "tipo_tributacao", length = 60)
    public String getTipoTributacao() {
        return tipoTributacao;
    }

    public void setTipoTributacao(String tipoTributacao) {
        this.tipoTributacao = tipoTributacao;
    }

    @Column(name = "ativo", columnDefinition = "boolean default true")
    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    @Override
    public String toString() {
        // Builds "code - description" by plain concatenation: a code "A1" with description "B"
        // gives "A1 - B", and a null description prints as "A1 - null".
        return codigo + " - " + descricao;
    }
}
