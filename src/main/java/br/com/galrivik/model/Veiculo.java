/*
 * Maps a vehicle to table veiculo, with a name, plate, rntc, owner name, an image and a link to an
 * Estado. The image bytes are a column of the same row, so they are read whenever a vehicle is
 * loaded. Identity rests on the id alone.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "veiculo")
public class Veiculo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String nome;
	private String placa;
	private String rntc;
	private String nomeProprietario;
	private byte[] imagem;
	private Estado estado;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "nome")
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * placa and rntc are each limited to 8 characters in the column definition.
	 */
	@Column(name = "placa", length = 8)
	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	@Column(name = "rntc", length = 8)
	public String getRntc() {
		return rntc;
	}

	public void setRntc(String rntc) {
		this.rntc = rntc;
	}

	@Column(name = "nome_proprietario")
	public String getNomeProprietario() {
		return nomeProprietario;
	}

	public void setNomeProprietario(String nomeProprietario) {
		this.nomeProprietario = nomeProprietario;
	}

	/**
	 * columnDefinition longblob goes verbatim into generated DDL, so the target database must
	 * accept that type name.
	 */
	@Lob
	@Column(name = "imagem", columnDefinition = "longblob")
	public byte[] getImagem() {
		return imagem;
	}

	/**
	 * Stores the given array itself, not a copy.
	 */
	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}

	@ManyToOne
	@JoinColumn(name = "estado_id")
	public Estado getEstado() {
		return estado;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}

	/**
	 * Returns nome, or null when it is unset.
	 */
	@Override
	public String toString() {
		return nome;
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
		Veiculo other = (Veiculo) obj;
		return id != null && id.equals(other.id);
	}
}
