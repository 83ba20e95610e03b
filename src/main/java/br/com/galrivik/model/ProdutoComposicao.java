/*
 * Links two products, produto and produtoBase, with a quantity, a cost and a sync flag. Only
 * produto is the key Produto uses for its produtoComposicaoList, so an entry is listed under
 * produto and not under produtoBase.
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
@Table(name = "produto_composicao")
public class ProdutoComposicao implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Produto produto;
	/**
	 * Both references point at Produto through separate join columns, produto_id and
	 * produto_base_id, and both are eager by JPA default.
	 */
	private Produto produtoBase;
	private Double quantidade;
	/**
	 * custo is stored as given and is not derived from produtoBase or quantidade here.
	 */
	private Double custo;
	/**
	 * New entries start with false; the column default applies only to schemas generated from this
	 * mapping.
	 */
	private Boolean sinc = false;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "produto_id")
	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	@ManyToOne
	@JoinColumn(name = "produto_base_id")
	public Produto getProdutoBase() {
		return produtoBase;
	}

	public void setProdutoBase(Produto produtoBase) {
		this.produtoBase = produtoBase;
	}

	@Column(name = "quantidade")
	public Double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	@Column(name = "custo")
	public Double getCusto() {
		return custo;
	}

	public void setCusto(Double custo) {
		this.custo = custo;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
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
		ProdutoComposicao other = (ProdutoComposicao) obj;
		return id != null && id.equals(other.id);
	}
}
