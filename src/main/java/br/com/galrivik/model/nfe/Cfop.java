/*
 * Maps one row of cfop holding a single CFOP code string. The annotations on the getters make the
 * provider read and write through the accessors. The database assigns id_cfop on insert, and
 * equality compares that id only.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** CFOP; o código pode estar gravado com ponto (5.102). */
@Entity
@Table(name = "cfop")
public class Cfop implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_cfop;
	private String cod_cfop;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_cfop")
	public Long getId_cfop() {
		return id_cfop;
	}

	public void setId_cfop(Long id_cfop) {
		this.id_cfop = id_cfop;
	}

	/**
	 * Length 5 fits the dotted form: "5.102" is 5 characters, while the undotted code takes 4.
	 */
	@Column(name = "cod_cfop", length = 5, nullable = false)
	public String getCod_cfop() {
		return cod_cfop;
	}

	public void setCod_cfop(String cod_cfop) {
		this.cod_cfop = cod_cfop;
	}

	@Override
	public String toString() {
		// The code alone is the text form, so the code is what appears wherever the entity is
		// printed.
		return cod_cfop;
	}

	@Override
	public int hashCode() {
		// The hash is 0 before an id exists, so it changes once the row is saved.
		return id_cfop == null ? 0 : id_cfop.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Cfop other = (Cfop) obj;
		// A null id never equals anything but the same reference.
		return id_cfop != null && id_cfop.equals(other.id_cfop);
	}
}
