/*
 * Maps a row of cidade to a JPA entity whose property names mirror the column names, including
 * id_cidade, named explicitly on the id getter. toString gives nome_cidade, and equality and
 * hashing follow id_cidade.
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
@Table(name = "cidade")
public class Cidade implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id_cidade;
	private String nome_cidade;
	private String ibge_cidade;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_cidade")
	public Long getId_cidade() {
		return id_cidade;
	}

	public void setId_cidade(Long id_cidade) {
		this.id_cidade = id_cidade;
	}

	@Column(name = "nome_cidade")
	public String getNome_cidade() {
		return nome_cidade;
	}

	public void setNome_cidade(String nome_cidade) {
		this.nome_cidade = nome_cidade;
	}

	/**
	 * Caps the generated column at 7 characters.
	 */
	@Column(name = "ibge_cidade", length = 7)
	public String getIbge_cidade() {
		return ibge_cidade;
	}

	public void setIbge_cidade(String ibge_cidade) {
		this.ibge_cidade = ibge_cidade;
	}

	@Override
	public String toString() {
		return nome_cidade;
	}

	@Override
	public int hashCode() {
		// The hash is 0 while id_cidade is null and the Long's own hash after the database assigns
		// it; for example, 3550 hashes to 3550.
		return id_cidade == null ? 0 : id_cidade.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Cidade other = (Cidade) obj;
		// Both sides must hold the same non-null id_cidade, so unsaved cities equal only
		// themselves.
		return id_cidade != null && id_cidade.equals(other.id_cidade);
	}
}
