/*
 * Persists one item of a received note, holding its quantity and description as received and
 * linked to its header and to a product. Mapping is on the getters, and identity is the generated
 * id.
 */
package br.com.galrivik.model.nfe;

import br.com.galrivik.model.Produto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Item de uma NF-e de entrada; produto sem id quando o item não casou com o cadastro. */
@Entity
@Table(name = "nfe_entrada_detalhe")
public class NfeEntradaDetalhe implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Produto produto;
	private NfeEntradaCabecalho nfeEntradaCabecalho;
	private String descricao;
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
	 * The product join column is the only link to the product records; quantity and description
	 * are kept here independently of it.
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
	 * Both links use the eager many-to-one default, so loading an item also loads its header,
	 * though the header's own company link stays lazy.
	 */
	@ManyToOne
	@JoinColumn(name = "nfe_entrada_cabecalho_id")
	public NfeEntradaCabecalho getNfeEntradaCabecalho() {
		return nfeEntradaCabecalho;
	}

	public void setNfeEntradaCabecalho(NfeEntradaCabecalho nfeEntradaCabecalho) {
		this.nfeEntradaCabecalho = nfeEntradaCabecalho;
	}

	@Column(name = "descricao")
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Column(name = "quantidade")
	public Double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	/**
	 * The hash is 0 until saved, and equality needs a non-null id or the same object, so two
	 * distinct unsaved items never match.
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
		NfeEntradaDetalhe other = (NfeEntradaDetalhe) obj;
		return id != null && id.equals(other.id);
	}
}
