/*
 * Maps one line of a sale: the product and optional lot, the quantity, unit prices with and
 * without interest, the discount, partial and total values, the cost, and bonus and exchange
 * flags. It belongs to a VendaCabecalho, holds the foreign key behind that header's item list, and
 * can point to another VendaDetalhe through vendaDetalheBonificacao. Every amount is stored as
 * set, none is derived here, and identity rests on the id alone.
 */
package br.com.galrivik.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "venda_detalhe")
public class VendaDetalhe implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private VendaCabecalho vendaCabecalho;
	private Produto produto;
	private ProdutoLote produtoLote;
	private Funcionario funcionario;
	private VendaDetalhe vendaDetalheBonificacao;
	private String observacao;
	private Date dataHoraInicio;
	private Date dataHoraFim;
	private Double quantidade;
	private Double valorVendaUnitario;
	private Double valorVendaUnitarioSemJuros;
	private Double valorDesconto;
	private Double valorParcial;
	private Double valorTotal;
	private Boolean bonificado = false;
	private Boolean troca = false;
	private Double custoUnitario;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Owning side of VendaCabecalho.vendaDetalheList. Only this field sets venda_cabecalho_id, so
	 * adding the item to the header's list without calling setVendaCabecalho leaves the column
	 * null.
	 */
	@ManyToOne
	@JoinColumn(name = "venda_cabecalho_id")
	public VendaCabecalho getVendaCabecalho() {
		return vendaCabecalho;
	}

	public void setVendaCabecalho(VendaCabecalho vendaCabecalho) {
		this.vendaCabecalho = vendaCabecalho;
	}

	@ManyToOne
	@JoinColumn(name = "produto_id")
	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	/**
	 * Optional ProdutoLote link, and a null value leaves produto_lote_id empty.
	 */
	@ManyToOne
	@JoinColumn(name = "produto_lote_id")
	public ProdutoLote getProdutoLote() {
		return produtoLote;
	}

	public void setProdutoLote(ProdutoLote produtoLote) {
		this.produtoLote = produtoLote;
	}

	@ManyToOne
	@JoinColumn(name = "funcionario_id")
	public Funcionario getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(Funcionario funcionario) {
		this.funcionario = funcionario;
	}

	/**
	 * Self-reference to another VendaDetalhe row through venda_detalhe_bonificacao_id. It is an
	 * eager many-to-one, so loading an item also loads the referenced item and, in turn, its own
	 * references.
	 */
	@ManyToOne
	@JoinColumn(name = "venda_detalhe_bonificacao_id")
	public VendaDetalhe getVendaDetalheBonificacao() {
		return vendaDetalheBonificacao;
	}

	public void setVendaDetalheBonificacao(VendaDetalhe vendaDetalheBonificacao) {
		this.vendaDetalheBonificacao = vendaDetalheBonificacao;
	}

	@Column(name = "observacao", length = 2000)
	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	/**
	 * Start and end both keep date and time, and nothing here checks that the end follows the
	 * start.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_hora_inicio")
	public Date getDataHoraInicio() {
		return dataHoraInicio;
	}

	public void setDataHoraInicio(Date dataHoraInicio) {
		this.dataHoraInicio = dataHoraInicio;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_hora_fim")
	public Date getDataHoraFim() {
		return dataHoraFim;
	}

	public void setDataHoraFim(Date dataHoraFim) {
		this.dataHoraFim = dataHoraFim;
	}

	@Column(name = "quantidade")
	public Double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	@Column(name = "valor_venda_unitario")
	public Double getValorVendaUnitario() {
		return valorVendaUnitario;
	}

	public void setValorVendaUnitario(Double valorVendaUnitario) {
		this.valorVendaUnitario = valorVendaUnitario;
	}

	@Column(name = "valor_venda_unitario_sem_juros")
	public Double getValorVendaUnitarioSemJuros() {
		return valorVendaUnitarioSemJuros;
	}

	public void setValorVendaUnitarioSemJuros(Double valorVendaUnitarioSemJuros) {
		this.valorVendaUnitarioSemJuros = valorVendaUnitarioSemJuros;
	}

	@Column(name = "valor_desconto")
	public Double getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	/**
	 * valorParcial and valorTotal are separate stored columns. This class does not compute either
	 * from quantidade, valorVendaUnitario or valorDesconto.
	 */
	@Column(name = "valor_parcial")
	public Double getValorParcial() {
		return valorParcial;
	}

	public void setValorParcial(Double valorParcial) {
		this.valorParcial = valorParcial;
	}

	@Column(name = "valor_total")
	public Double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}

	/**
	 * bonificado and troca start false so new items insert false rather than null.
	 */
	@Column(name = "bonificado", columnDefinition = "boolean default false")
	public Boolean getBonificado() {
		return bonificado;
	}

	public void setBonificado(Boolean bonificado) {
		this.bonificado = bonificado;
	}

	@Column(name = "troca", columnDefinition = "boolean default false")
	public Boolean getTroca() {
		return troca;
	}

	public void setTroca(Boolean troca) {
		this.troca = troca;
	}

	@Column(name = "custo_unitario")
	public Double getCustoUnitario() {
		return custoUnitario;
	}

	public void setCustoUnitario(Double custoUnitario) {
		this.custoUnitario = custoUnitario;
	}

	/**
	 * 0 until the item is saved. The header keeps its items in a List, which does not use this
	 * hash.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Two unsaved items are equal only when they are identical, so List.remove on a new item
	 * removes that exact instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		VendaDetalhe other = (VendaDetalhe) obj;
		return id != null && id.equals(other.id);
	}
}
