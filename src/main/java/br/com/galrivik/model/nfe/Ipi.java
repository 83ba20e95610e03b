/*
 * Maps one row of ipi holding an IPI CST code. With the annotations on the getters, the provider
 * reads and writes through the accessors. The database assigns id_ipi on insert, and equals and
 * hashCode use that id only.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** CST do IPI. */
@Entity
@Table(name = "ipi")
public class Ipi implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_ipi;
	private String codigo_ipi;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_ipi")
	public Long getId_ipi() {
		return id_ipi;
	}

	public void setId_ipi(Long id_ipi) {
		this.id_ipi = id_ipi;
	}

	/**
	 * The two-character limit and the not-null rule live on the column; the setter does not
	 * enforce them.
	 */
	@Column(name = "codigo_ipi", length = 2, nullable = false)
	public String getCodigo_ipi() {
		return codigo_ipi;
	}

	public void setCodigo_ipi(String codigo_ipi) {
		this.codigo_ipi = codigo_ipi;
	}

	@Override
	public String toString() {
		// The code is the entity's whole text form.
		return codigo_ipi;
	}

	@Override
	public int hashCode() {
		// The hash is 0 until an id is assigned.
		return id_ipi == null ? 0 : id_ipi.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Ipi other = (Ipi) obj;
		// Distinct unsaved instances are never equal.
		return id_ipi != null && id_ipi.equals(other.id_ipi);
	}
}
