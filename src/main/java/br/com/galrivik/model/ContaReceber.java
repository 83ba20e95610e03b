/*
 * Maps one row of conta_receber: an amount receivable from a client that can also point to a sale
 * header, a cheque and an EFI charge, plus the owning company. Each row carries a due date, a
 * payment time, document, owed, interest, penalty and discount values, and paid and sync flags.
 * The JPA annotations sit on the getters, so the provider reads and writes state through these
 * accessors, and any new persistent property needs an annotated getter with a matching setter.
 * Identity and equality rest on the id the database generates.
 */
package br.com.galrivik.model;

import br.com.galrivik.model.cobranca.efi.CobrancaEfi;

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
@Table(name = "conta_receber")
public class ContaReceber implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Cliente cliente;
	private VendaCabecalho vendaCabecalho;
	private Cheque cheque;
	private CobrancaEfi cobrancaEfi;
	private Date vencimento;
	private Date dataPagamento;
	private Double valorDocumento;
	private Double valorDevido;
	private Double valorJuros;
	private Double multaAtrazo;
	private Double valorDesconto;
	/**
	 * New instances start unpaid because of this initializer; the column default false applies
	 * only to SQL inserts that leave the column out, and calling the setter with null still stores
	 * null.
	 */
	private Boolean quitada = false;
	/**
	 * Follows the same pattern as quitada: a Java initializer of false, mirrored by a column
	 * default for inserts that omit the column.
	 */
	private Boolean sinc = false;
	private Empresa empresa;

	/**
	 * IDENTITY has the database assign the key during insert, so id stays null until the entity
	 * has been persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * No fetch type is given, so JPA's eager default loads the client together with the
	 * receivable. With no cascade, the Cliente must already be persisted when this row is saved.
	 * The sale header, cheque and EFI charge links behave the same way.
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
	@JoinColumn(name = "venda_cabecalho_id")
	public VendaCabecalho getVendaCabecalho() {
		return vendaCabecalho;
	}

	public void setVendaCabecalho(VendaCabecalho vendaCabecalho) {
		this.vendaCabecalho = vendaCabecalho;
	}

	@ManyToOne
	@JoinColumn(name = "cheque_id")
	public Cheque getCheque() {
		return cheque;
	}

	public void setCheque(Cheque cheque) {
		this.cheque = cheque;
	}

	@ManyToOne
	@JoinColumn(name = "cobranca_efi_id")
	public CobrancaEfi getCobrancaEfi() {
		return cobrancaEfi;
	}

	public void setCobrancaEfi(CobrancaEfi cobrancaEfi) {
		this.cobrancaEfi = cobrancaEfi;
	}

	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day set on vencimento is
	 * dropped on save, while data_pagamento below keeps the full timestamp.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "vencimento")
	public Date getVencimento() {
		return vencimento;
	}

	public void setVencimento(Date vencimento) {
		this.vencimento = vencimento;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_pagamento")
	public Date getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(Date dataPagamento) {
		this.dataPagamento = dataPagamento;
	}

	@Column(name = "valor_documento")
	public Double getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(Double valorDocumento) {
		this.valorDocumento = valorDocumento;
	}

	@Column(name = "valor_devido")
	public Double getValorDevido() {
		return valorDevido;
	}

	public void setValorDevido(Double valorDevido) {
		this.valorDevido = valorDevido;
	}

	@Column(name = "valor_juros")
	public Double getValorJuros() {
		return valorJuros;
	}

	public void setValorJuros(Double valorJuros) {
		this.valorJuros = valorJuros;
	}

	@Column(name = "multa_atrazo")
	public Double getMultaAtrazo() {
		return multaAtrazo;
	}

	public void setMultaAtrazo(Double multaAtrazo) {
		this.multaAtrazo = multaAtrazo;
	}

	@Column(name = "valor_desconto")
	public Double getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	@Column(name = "quitada", columnDefinition = "boolean default false")
	public Boolean getQuitada() {
		return quitada;
	}

	public void setQuitada(Boolean quitada) {
		this.quitada = quitada;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	/**
	 * A lazy fetch lets the provider defer loading the company until first access, so reading it
	 * after the persistence context closes can fail with providers that honour the hint.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	/**
	 * Every unsaved instance hashes to 0 and, through equals below, matches only its own
	 * reference. The hash changes once the database assigns an id, so add instances to hash-based
	 * sets only after persisting them.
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
		ContaReceber other = (ContaReceber) obj;
		return id != null && id.equals(other.id);
	}
}
