/*
 * Maps the contador table: a record holding a CNPJ, a CPF and two e-mail addresses, with an id
 * generated by the database and equality based on that id. Annotations on the getters make the
 * provider use property access.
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
@Table(name = "contador")
public class Contador implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String cnpj;
	private String cpf;
	private String email;
	private String emailAlternativo;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Length 18 fits a CNPJ in punctuated form, 00.000.000/0000-00: 14 digits plus four separators
	 * make 18 characters. The CPF column below fits 000.000.000-00 in 14 the same way.
	 */
	@Column(name = "cnpj", length = 18)
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	@Column(name = "cpf", length = 14)
	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	@Column(name = "email")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "email_alternativo")
	public String getEmailAlternativo() {
		return emailAlternativo;
	}

	public void setEmailAlternativo(String emailAlternativo) {
		this.emailAlternativo = emailAlternativo;
	}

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
		Contador other = (Contador) obj;
		// Before persistence the id is null, so only identical references compare equal.
		return id != null && id.equals(other.id);
	}
}
