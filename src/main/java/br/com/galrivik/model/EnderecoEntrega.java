/*
 * Maps endereco_entrega: a standalone delivery address with recipient, street, number, complement,
 * district, city, state, postal code and phone, all stored as plain text. City and state are
 * strings here rather than references to the Cidade and Estado entities that Empresa uses, so no
 * foreign key ties them to those tables. Equality follows the id the database generates.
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
@Table(name = "endereco_entrega")
public class EnderecoEntrega implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String pessoa;
	private String endereco;
	private String numero;
	private String complemento;
	private String bairro;
	private String cidade;
	private String uf;
	private String cep;
	private String telefone;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "pessoa")
	public String getPessoa() {
		return pessoa;
	}

	public void setPessoa(String pessoa) {
		this.pessoa = pessoa;
	}

	@Column(name = "endereco")
	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	/**
	 * The number is text of up to 20 characters, so house identifiers that are not purely numeric
	 * still fit.
	 */
	@Column(name = "numero", length = 20)
	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	@Column(name = "complemento")
	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	@Column(name = "bairro")
	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	@Column(name = "cidade")
	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	/**
	 * Two characters hold a state abbreviation; a longer value is rejected at insert on databases
	 * that enforce the column size.
	 */
	@Column(name = "uf", length = 2)
	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	/**
	 * Length 10 leaves room for a hyphenated postal code such as 00000-000, which is nine
	 * characters.
	 */
	@Column(name = "cep", length = 10)
	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	@Column(name = "telefone", length = 20)
	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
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
		EnderecoEntrega other = (EnderecoEntrega) obj;
		return id != null && id.equals(other.id);
	}
}
