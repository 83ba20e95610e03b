/*
 * Links one sale detail line to one product lot with the quantity involved, one row per link in
 * log_produto_lote. Both references are many-to-one joins that JPA fetches eagerly by default, so
 * loading an entry also loads its VendaDetalhe and ProdutoLote.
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
@Table(name = "log_produto_lote")
public class LogProdutoLote implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private VendaDetalhe vendaDetalhe;
	private ProdutoLote produtoLote;
	private Double quantidade;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "venda_detalhe_id")
	public VendaDetalhe getVendaDetalhe() {
		return vendaDetalhe;
	}

	public void setVendaDetalhe(VendaDetalhe vendaDetalhe) {
		this.vendaDetalhe = vendaDetalhe;
	}

	@ManyToOne
	@JoinColumn(name = "produto_lote_id")
	public ProdutoLote getProdutoLote() {
		return produtoLote;
	}

	public void setProdutoLote(ProdutoLote produtoLote) {
		this.produtoLote = produtoLote;
	}

	/**
	 * Quantity is a nullable Double; nothing here requires it to be positive or to match the lot's
	 * balance.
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
		// Identity is the generated id alone, so two entries with the same detail, lot and
		// quantity stay distinct.
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		LogProdutoLote other = (LogProdutoLote) obj;
		return id != null && id.equals(other.id);
	}
}
