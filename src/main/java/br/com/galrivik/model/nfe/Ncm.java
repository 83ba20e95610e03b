/*
 * Maps one row of ncm holding an NCM code string. Because the getters carry the annotations, the
 * provider accesses state through them. The database generates id_ncm on insert, and equality and
 * hashing use that id only.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** NCM de 8 dígitos. */
@Entity
@Table(name = "ncm")
public class Ncm implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_ncm;
	private String cod_ncm;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_ncm")
	public Long getId_ncm() {
		return id_ncm;
	}

	public void setId_ncm(Long id_ncm) {
		this.id_ncm = id_ncm;
	}

	/**
	 * Ten characters hold 8 digits plus up to two separators, such as the dotted form xxxx.xx.xx.
	 */
	@Column(name = "cod_ncm", length = 10, nullable = false)
	public String getCod_ncm() {
		return cod_ncm;
	}

	public void setCod_ncm(String cod_ncm) {
		this.cod_ncm = cod_ncm;
	}

	@Override
	public String toString() {
		// The text form is the code only.
		return cod_ncm;
	}

	@Override
	public int hashCode() {
		// The hash is 0 before an id exists.
		return id_ncm == null ? 0 : id_ncm.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Ncm other = (Ncm) obj;
		// Unsaved NCMs are equal only to themselves.
		return id_ncm != null && id_ncm.equals(other.id_ncm);
	}
}
