/*
 * Maps a row of compra_detalhe to a JPA entity pairing one Produto with a quantity. Mapping is on
 * the getters, and equality and hashing follow the generated id.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "compra_detalhe")
public class CompraDetalhe implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Produto produto;
	private Double quantidade;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The default eager fetch loads the Produto with each row, and produto_id is written from this
	 * field.
	 */
	@ManyToOne
	@JoinColumn(name = "produto_id")
	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	/**
	 * A nullable Double, so fractional quantities are stored; no sign or range is enforced here.
	 */
	@Column(name = "quantidade")
	public Double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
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
		CompraDetalhe other = (CompraDetalhe) obj;
		// Requires a non-null id, so two unsaved lines never compare equal.
		return id != null && id.equals(other.id);
	}
}
