/*
 * Maps one line of a production order: the product, quantity, unit and total cost, its own status,
 * a sync flag and the company. It is the owning side of the header relationship, so
 * producao_cabecalho_id is written from this object's producaoCabecalho field. Identity is the
 * generated id, so distinct unsaved lines are never equal.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "producao_detalhe")
public class ProducaoDetalhe implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private ProducaoCabecalho producaoCabecalho;
	private Produto produto;
	private Double quantidade;
	private Double custoUnitario;
	/**
	 * custoTotal is stored as given; nothing here derives it from quantidade and custoUnitario, so
	 * callers keep them consistent, e.g. 4 units at 2.5 each means a total of 10.0.
	 */
	private Double custoTotal;
	private StatusProducao statusProducao;
	/**
	 * New lines start with false in memory; the columnDefinition default only takes effect when
	 * the schema is generated from this mapping.
	 */
	private Boolean sinc = false;
	private Empresa empresa;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "producao_cabecalho_id")
	public ProducaoCabecalho getProducaoCabecalho() {
		return producaoCabecalho;
	}

	public void setProducaoCabecalho(ProducaoCabecalho producaoCabecalho) {
		this.producaoCabecalho = producaoCabecalho;
	}

	@ManyToOne
	@JoinColumn(name = "produto_id")
	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	@Column(name = "quantidade")
	public Double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	@Column(name = "custo_unitario")
	public Double getCustoUnitario() {
		return custoUnitario;
	}

	public void setCustoUnitario(Double custoUnitario) {
		this.custoUnitario = custoUnitario;
	}

	@Column(name = "custo_total")
	public Double getCustoTotal() {
		return custoTotal;
	}

	public void setCustoTotal(Double custoTotal) {
		this.custoTotal = custoTotal;
	}

	/**
	 * Stored by constant name, so it survives reordering of StatusProducao constants but not
	 * renaming them.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status_producao", length = 20)
	public StatusProducao getStatusProducao() {
		return statusProducao;
	}

	public void setStatusProducao(StatusProducao statusProducao) {
		this.statusProducao = statusProducao;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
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
		ProducaoDetalhe other = (ProducaoDetalhe) obj;
		return id != null && id.equals(other.id);
	}
}
