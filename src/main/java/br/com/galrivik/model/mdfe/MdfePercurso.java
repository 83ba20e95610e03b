/*
 * Maps one row of mdfe_percurso: a two-letter UF code owned by an MdfeCabecalho through the
 * required mdfe_cabecalho_id column. The annotations are on the getters, so the provider accesses
 * state through the accessors. The database generates the id on insert, and identity for equals
 * and hashCode is that id alone.
 */
package br.com.galrivik.model.mdfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** UF de percurso (infPercurso) de um MDF-e. */
@Entity
@Table(name = "mdfe_percurso")
public class MdfePercurso implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private MdfeCabecalho mdfeCabecalho;
	private String uf;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "mdfe_cabecalho_id", nullable = false)
	public MdfeCabecalho getMdfeCabecalho() {
		return mdfeCabecalho;
	}

	public void setMdfeCabecalho(MdfeCabecalho mdfeCabecalho) {
		this.mdfeCabecalho = mdfeCabecalho;
	}

	/**
	 * The two-character limit and the not-null rule are column constraints; setUf stores whatever
	 * it is given.
	 */
	@Column(name = "uf", length = 2, nullable = false)
	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	@Override
	public int hashCode() {
		// The hash is 0 until an id exists and then becomes the id's hash, so it shifts when the
		// row is first inserted.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		MdfePercurso other = (MdfePercurso) obj;
		// Rows not yet saved are equal only to themselves, because a null id never matches.
		return id != null && id.equals(other.id);
	}
}
