/*
 * Maps the header of a receivables routine to table rotina_conta_receber_cabecalho, with an active
 * flag and the owning empresa. Equality and hashing rely only on the generated id.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "rotina_conta_receber_cabecalho")
public class RotinaContaReceberCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Starts true so a new header persists as active. JPA writes the field's value on insert, so
	 * the column default would not replace a null.
	 */
	private Boolean ativo = true;
	private Empresa empresa;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ativo", columnDefinition = "boolean default true")
	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	/**
	 * Lazy association, so reading empresa needs an open persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	/**
	 * 0 until the header is saved, then the id's hash.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		RotinaContaReceberCabecalho other = (RotinaContaReceberCabecalho) obj;
		return id != null && id.equals(other.id);
	}
}
