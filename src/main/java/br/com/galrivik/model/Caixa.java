/*
 * Maps one row of table caixa, a single entry with a name, a value and a timestamp, through JPA
 * property access on the getters. Besides three Boolean flags, it holds foreign keys to a client,
 * a user, a payment form, a FluxoCaixa, a sale header, a receivable, a payable, a CaixaCabecalho
 * and the company. Each join column keeps JPA's default of nullable, so any of these links may be
 * empty on a given row.
 */
package br.com.galrivik.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "caixa")
public class Caixa implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String nome;
	private Double valor;
	private Date data;
	/**
	 * pendente, retirada and sinc start false here, so new entries persist false rather than null;
	 * the columnDefinition defaults only take effect for rows inserted without these columns.
	 */
	private Boolean pendente = false;
	private Boolean retirada = false;
	private Cliente cliente;
	private Usuario usuario;
	private FormaPagamento formaPagamento;
	private FluxoCaixa fluxoCaixa;
	private VendaCabecalho vendaCabecalho;
	private ContaReceber contaReceber;
	private ContaPagar contaPagar;
	private CaixaCabecalho caixaCabecalho;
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

	@Column(name = "nome")
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Column(name = "valor")
	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day, unlike the DATE used for a boleto's due
	 * date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data")
	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	@Column(name = "pendente", columnDefinition = "boolean default false")
	public Boolean getPendente() {
		return pendente;
	}

	public void setPendente(Boolean pendente) {
		this.pendente = pendente;
	}

	@Column(name = "retirada", columnDefinition = "boolean default false")
	public Boolean getRetirada() {
		return retirada;
	}

	public void setRetirada(Boolean retirada) {
		this.retirada = retirada;
	}

	/**
	 * The many-to-one links from here on keep JPA's default eager fetch, so loading an entry also
	 * loads each linked row; only empresa is marked LAZY.
	 */
	@ManyToOne
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@ManyToOne
	@JoinColumn(name = "usuario_id")
	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	@ManyToOne
	@JoinColumn(name = "forma_pagamento_id")
	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	@ManyToOne
	@JoinColumn(name = "fluxo_caixa_id")
	public FluxoCaixa getFluxoCaixa() {
		return fluxoCaixa;
	}

	public void setFluxoCaixa(FluxoCaixa fluxoCaixa) {
		this.fluxoCaixa = fluxoCaixa;
	}

	@ManyToOne
	@JoinColumn(name = "venda_cabecalho_id")
	public VendaCabecalho getVendaCabecalho() {
		return vendaCabecalho;
	}

	public void setVendaCabecalho(VendaCabecalho vendaCabecalho) {
		this.vendaCabecalho = vendaCabecalho;
	}

	@ManyToOne
	@JoinColumn(name = "conta_receber_id")
	public ContaReceber getContaReceber() {
		return contaReceber;
	}

	public void setContaReceber(ContaReceber contaReceber) {
		this.contaReceber = contaReceber;
	}

	@ManyToOne
	@JoinColumn(name = "conta_pagar_id")
	public ContaPagar getContaPagar() {
		return contaPagar;
	}

	public void setContaPagar(ContaPagar contaPagar) {
		this.contaPagar = contaPagar;
	}

	/**
	 * Places the entry under a CaixaCabecalho; that header's id is written to caixa_cabecalho_id.
	 */
	@ManyToOne
	@JoinColumn(name = "caixa_cabecalho_id")
	public CaixaCabecalho getCaixaCabecalho() {
		return caixaCabecalho;
	}

	public void setCaixaCabecalho(CaixaCabecalho caixaCabecalho) {
		this.caixaCabecalho = caixaCabecalho;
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

	/**
	 * Every unsaved entry hashes to 0 and the hash changes once the id is generated, so add
	 * entries to hash-based sets or use them as map keys only after they are saved.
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
		Caixa other = (Caixa) obj;
		return id != null && id.equals(other.id);
	}
}
