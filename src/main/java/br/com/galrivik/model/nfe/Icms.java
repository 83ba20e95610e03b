/*
 * Maps one row of icms holding a single ICMS situation code, CST or CSOSN. The getters carry the
 * annotations, so the provider accesses state through them. The database generates id_icms on
 * insert, and equality compares that id only.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** CST ou CSOSN do ICMS (00, 20, ..., 101, 102, 201, ...). */
@Entity
@Table(name = "icms")
public class Icms implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_icms;
	private String codigo_icms;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_icms")
	public Long getId_icms() {
		return id_icms;
	}

	public void setId_icms(Long id_icms) {
		this.id_icms = id_icms;
	}

	/**
	 * Three characters fit a CSOSN such as "101" as well as a two-digit CST such as "00".
	 */
	@Column(name = "codigo_icms", length = 3, nullable = false)
	public String getCodigo_icms() {
		return codigo_icms;
	}

	public void setCodigo_icms(String codigo_icms) {
		this.codigo_icms = codigo_icms;
	}

	@Override
	public String toString() {
		// Printing the entity yields only its code.
		return codigo_icms;
	}

	@Override
	public int hashCode() {
		// The hash is 0 while the id is null and changes when the row is saved.
		return id_icms == null ? 0 : id_icms.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Icms other = (Icms) obj;
		// A null id makes distinct instances unequal.
		return id_icms != null && id_icms.equals(other.id_icms);
	}
}
