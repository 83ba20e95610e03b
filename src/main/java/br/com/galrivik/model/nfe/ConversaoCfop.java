/*
 * Maps one row of conversao_cfop describing a CFOP substitution rule. The annotations are on the
 * getters, so the provider goes through the accessors, and the id comes from the database on
 * insert. The DANF type, person type and destination ICMS columns are all nullable. The two CFOP
 * columns are required strings of up to 5 characters. Equality and hashing use the id only.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Regra de troca de CFOP por modelo (DANF) e tipo de pessoa do destinatário (1 física, 2
 * jurídica): o CFOP inicial vira o final e, se houver, o ICMS passa a ser o de destino.
 */
@Entity
@Table(name = "conversao_cfop")
public class ConversaoCfop implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private TipoDanfNfe tipoDanfNfe;
	/**
	 * A boxed Integer on a nullable column, so a rule may have no person type at all; the 1/2
	 * meaning is not checked here.
	 */
	private Integer tipoPessoa;
	/**
	 * A plain string, not a link to a Cfop row, so the mapping does not tie it to an existing
	 * code; 5 characters allow the dotted form such as "5.102".
	 */
	private String cfopInicial;
	private String cfopFinal;
	private Icms icmsDestino;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "tipo_danf_nfe_id")
	public TipoDanfNfe getTipoDanfNfe() {
		return tipoDanfNfe;
	}

	public void setTipoDanfNfe(TipoDanfNfe tipoDanfNfe) {
		this.tipoDanfNfe = tipoDanfNfe;
	}

	@Column(name = "tipo_pessoa")
	public Integer getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(Integer tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	@Column(name = "cfop_inicial", length = 5, nullable = false)
	public String getCfopInicial() {
		return cfopInicial;
	}

	public void setCfopInicial(String cfopInicial) {
		this.cfopInicial = cfopInicial;
	}

	@Column(name = "cfop_final", length = 5, nullable = false)
	public String getCfopFinal() {
		return cfopFinal;
	}

	public void setCfopFinal(String cfopFinal) {
		this.cfopFinal = cfopFinal;
	}

	/**
	 * An optional link; a null value is stored as a null icms_destino_id.
	 */
	@ManyToOne
	@JoinColumn(name = "icms_destino_id")
	public Icms getIcmsDestino() {
		return icmsDestino;
	}

	public void setIcmsDestino(Icms icmsDestino) {
		this.icmsDestino = icmsDestino;
	}

	@Override
	public int hashCode() {
		// The hash is 0 before the insert assigns an id, so it changes on the first save.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ConversaoCfop other = (ConversaoCfop) obj;
		// Two unsaved rules are never equal, even if every field matches.
		return id != null && id.equals(other.id);
	}
}
