/*
 * Maps one row of cest: a CEST code and an optional NCM (or NCM prefix) that the code applies to.
 * The annotations are on the getters, so the provider goes through the accessors. The database
 * generates id_cest on insert, and equality and hashing use only that id.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** CEST (pode ter pontos: 17.053.00). */
@Entity
@Table(name = "cest")
public class Cest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_cest;
	private String cod_cest;
	private String ncm;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_cest")
	public Long getId_cest() {
		return id_cest;
	}

	public void setId_cest(Long id_cest) {
		this.id_cest = id_cest;
	}

	/**
	 * Nine characters fit the dotted form exactly: "17.053.00" is 9 characters, 7 digits and 2
	 * dots.
	 */
	@Column(name = "cod_cest", length = 9, nullable = false)
	public String getCod_cest() {
		return cod_cest;
	}

	public void setCod_cest(String cod_cest) {
		this.cod_cest = cod_cest;
	}

	/** NCM (ou prefixo de NCM) a que o CEST se aplica; pode ter pontos. */
	@Column(name = "ncm", length = 20)
	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	@Override
	public String toString() {
		// Gives the bare code when the entity is shown as text; null while the code is unset.
		return cod_cest;
	}

	@Override
	public int hashCode() {
		// Returns 0 until id_cest is assigned, so the hash changes after the first insert.
		return id_cest == null ? 0 : id_cest.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Cest other = (Cest) obj;
		// Two unsaved CEST entities are different even if their code and NCM match.
		return id_cest != null && id_cest.equals(other.id_cest);
	}
}
