/*
 * Maps the estado table: a state with a two-character abbreviation and a two-character code.
 * Because the provider accesses properties through these getters, the JPA property names are
 * exactly id_estado, uf_estado and codigo_estado, and queries must use those names.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "estado")
public class Estado implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_estado;
	private String uf_estado;
	private String codigo_estado;

	/**
	 * The explicit name keeps the key column as id_estado, the same as the property name.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_estado")
	public Long getId_estado() {
		return id_estado;
	}

	public void setId_estado(Long id_estado) {
		this.id_estado = id_estado;
	}

	@Column(name = "uf_estado", length = 2)
	public String getUf_estado() {
		return uf_estado;
	}

	public void setUf_estado(String uf_estado) {
		this.uf_estado = uf_estado;
	}

	@Column(name = "codigo_estado", length = 2)
	public String getCodigo_estado() {
		return codigo_estado;
	}

	public void setCodigo_estado(String codigo_estado) {
		this.codigo_estado = codigo_estado;
	}

	/**
	 * Returns the abbreviation, which is null until it is set.
	 */
	@Override
	public String toString() {
		return uf_estado;
	}

	@Override
	public int hashCode() {
		return id_estado == null ? 0 : id_estado.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Estado other = (Estado) obj;
		// Equality uses id_estado alone, so an unsaved state equals only its own reference.
		return id_estado != null && id_estado.equals(other.id_estado);
	}
}
