/*
 * Maps one row of cofins holding a COFINS CST code. Because the annotations are on the getters,
 * the provider accesses state through the accessors. The database generates id_cofins on insert,
 * and equals and hashCode depend on that id alone.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** CST da COFINS. */
@Entity
@Table(name = "cofins")
public class Cofins implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_cofins;
	private String codigo_cofins;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_cofins")
	public Long getId_cofins() {
		return id_cofins;
	}

	public void setId_cofins(Long id_cofins) {
		this.id_cofins = id_cofins;
	}

	/**
	 * Two characters cover a two-digit CST; the limit is on the column only, so the setter accepts
	 * longer strings.
	 */
	@Column(name = "codigo_cofins", length = 2, nullable = false)
	public String getCodigo_cofins() {
		return codigo_cofins;
	}

	public void setCodigo_cofins(String codigo_cofins) {
		this.codigo_cofins = codigo_cofins;
	}

	@Override
	public String toString() {
		// The text form is the bare code, or null if none is set.
		return codigo_cofins;
	}

	@Override
	public int hashCode() {
		// The hash is 0 until the first insert assigns an id, then the id's hash.
		return id_cofins == null ? 0 : id_cofins.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Cofins other = (Cofins) obj;
		// Unsaved instances match only themselves.
		return id_cofins != null && id_cofins.equals(other.id_cofins);
	}
}
