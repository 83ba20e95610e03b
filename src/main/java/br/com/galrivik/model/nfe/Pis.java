/*
 * Maps a PIS situation code row with an identity key, a two-character code and id-based equality.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** CST do PIS. */
@Entity
@Table(name = "pis")
public class Pis implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_pis;
	private String codigo_pis;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_pis")
	public Long getId_pis() {
		return id_pis;
	}

	public void setId_pis(Long id_pis) {
		this.id_pis = id_pis;
	}

	/**
	 * At most two characters and NOT NULL in the generated schema, so a Pis with no code is
	 * rejected on insert.
	 */
	@Column(name = "codigo_pis", length = 2, nullable = false)
	public String getCodigo_pis() {
		return codigo_pis;
	}

	public void setCodigo_pis(String codigo_pis) {
		this.codigo_pis = codigo_pis;
	}

	/**
	 * Returns the bare code, or null if unset, so any display based on toString shows just the
	 * code.
	 */
	@Override
	public String toString() {
		return codigo_pis;
	}

	@Override
	public int hashCode() {
		return id_pis == null ? 0 : id_pis.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Pis other = (Pis) obj;
		return id_pis != null && id_pis.equals(other.id_pis);
	}
}
