/*
 * Maps forma_pagamento, a payment method belonging to a company. It holds a name; active, general,
 * Pix-generation and automatic-receipt flags; an instalment count; the days until the first
 * instalment; a minimum value; and links to a cash-flow entry and to Pix credentials. The
 * cash-flow entry and the credentials load eagerly by JPA default and the company lazily, and none
 * of the links cascade. toString returns the name, and equality follows the generated id.
 */
package br.com.galrivik.model;

import br.com.galrivik.model.cobranca.efi.CredenciaisPix;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "forma_pagamento")
public class FormaPagamento implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String nome;
	/**
	 * New instances start active, and the three flags below start false. Each initializer is
	 * mirrored by a column default that applies only to inserts omitting the column.
	 */
	private Boolean ativo = true;
	private Boolean geral = false;
	private Boolean gerarPix = false;
	private Boolean receberAuto = false;
	/**
	 * These two Integer fields have no Java initializer, so a new instance holds null until they
	 * are set, even though both columns declare default 0. Code that reads them must handle null.
	 */
	private Integer numeroParcelas;
	private Integer numeroDiasPrimeiraParcela;
	/**
	 * A nullable Double with no range check in this class, so zero or negative values are stored
	 * as given.
	 */
	private Double valorMinimo;
	private FluxoCaixa fluxoCaixa;
	private CredenciaisPix credenciaisPix;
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

	@Column(name = "ativo", columnDefinition = "boolean default true")
	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	@Column(name = "geral", columnDefinition = "boolean default false")
	public Boolean getGeral() {
		return geral;
	}

	public void setGeral(Boolean geral) {
		this.geral = geral;
	}

	@Column(name = "gerar_pix", columnDefinition = "boolean default false")
	public Boolean getGerarPix() {
		return gerarPix;
	}

	public void setGerarPix(Boolean gerarPix) {
		this.gerarPix = gerarPix;
	}

	@Column(name = "receber_auto", columnDefinition = "boolean default false")
	public Boolean getReceberAuto() {
		return receberAuto;
	}

	public void setReceberAuto(Boolean receberAuto) {
		this.receberAuto = receberAuto;
	}

	@Column(name = "numero_parcelas", columnDefinition = "int default 0")
	public Integer getNumeroParcelas() {
		return numeroParcelas;
	}

	public void setNumeroParcelas(Integer numeroParcelas) {
		this.numeroParcelas = numeroParcelas;
	}

	@Column(name = "numero_dias_primeira_parcela", columnDefinition = "int default 0")
	public Integer getNumeroDiasPrimeiraParcela() {
		return numeroDiasPrimeiraParcela;
	}

	public void setNumeroDiasPrimeiraParcela(Integer numeroDiasPrimeiraParcela) {
		this.numeroDiasPrimeiraParcela = numeroDiasPrimeiraParcela;
	}

	@Column(name = "valor_minimo")
	public Double getValorMinimo() {
		return valorMinimo;
	}

	public void setValorMinimo(Double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}

	@ManyToOne
	@JoinColumn(name = "fluxo_caixa_id")
	public FluxoCaixa getFluxoCaixa() {
		return fluxoCaixa;
	}

	public void setFluxoCaixa(FluxoCaixa fluxoCaixa) {
		this.fluxoCaixa = fluxoCaixa;
	}

	/**
	 * Eager by JPA default, so loading a payment method also loads its Pix credentials row. The
	 * reference can be null.
	 */
	@ManyToOne
	@JoinColumn(name = "credenciais_pix_id")
	public CredenciaisPix getCredenciaisPix() {
		return credenciaisPix;
	}

	public void setCredenciaisPix(CredenciaisPix credenciaisPix) {
		this.credenciaisPix = credenciaisPix;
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
		FormaPagamento other = (FormaPagamento) obj;
		// Two unsaved instances are never equal here, even when their names match.
		return id != null && id.equals(other.id);
	}
}
