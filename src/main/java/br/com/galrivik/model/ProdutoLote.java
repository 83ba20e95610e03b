/*
 * Persists one stock lot of a product, with its dates, quantities, total cost, receiving, return
 * and sync flags, and an owning empresa. JPA reads and writes it through the getters, because @Id
 * sits on getId, so mapping annotations must stay on getters rather than fields. Identity is the
 * database id alone, and equals and hashCode ignore every other field.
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
import javax.persistence.Transient;

@Entity
@Table(name = "produto_lote")
public class ProdutoLote implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Produto produto;
	private String lote;
	private Date cadastroLote;
	private Date fabricacao;
	private Date validade;
	private Double quantidade;
	private Double quantidadeFiscal;
	private Double quantidadeComprada;
	private Double custoTotal;
	/**
	 * Initialised to false because JPA writes the field's value on insert, null included, so the
	 * column default alone would not fill a new row.
	 */
	private Boolean recebido = false;
	private Boolean devolucao = false;
	private Long idSinc;
	private Boolean sinc = false;
	private Empresa empresa;
	private String ano;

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

	@Column(name = "lote", length = 40)
	public String getLote() {
		return lote;
	}

	public void setLote(String lote) {
		this.lote = lote;
	}

	/**
	 * Stored with date and time. fabricacao and validade below are mapped as DATE instead, so they
	 * lose any time of day when saved.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "cadastro_lote")
	public Date getCadastroLote() {
		return cadastroLote;
	}

	public void setCadastroLote(Date cadastroLote) {
		this.cadastroLote = cadastroLote;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "fabricacao")
	public Date getFabricacao() {
		return fabricacao;
	}

	public void setFabricacao(Date fabricacao) {
		this.fabricacao = fabricacao;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "validade")
	public Date getValidade() {
		return validade;
	}

	public void setValidade(Date validade) {
		this.validade = validade;
	}

	@Column(name = "quantidade")
	public Double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	@Column(name = "quantidade_fiscal")
	public Double getQuantidadeFiscal() {
		return quantidadeFiscal;
	}

	public void setQuantidadeFiscal(Double quantidadeFiscal) {
		this.quantidadeFiscal = quantidadeFiscal;
	}

	@Column(name = "quantidade_comprada")
	public Double getQuantidadeComprada() {
		return quantidadeComprada;
	}

	public void setQuantidadeComprada(Double quantidadeComprada) {
		this.quantidadeComprada = quantidadeComprada;
	}

	@Column(name = "custo_total")
	public Double getCustoTotal() {
		return custoTotal;
	}

	public void setCustoTotal(Double custoTotal) {
		this.custoTotal = custoTotal;
	}

	@Column(name = "recebido", columnDefinition = "boolean default false")
	public Boolean getRecebido() {
		return recebido;
	}

	public void setRecebido(Boolean recebido) {
		this.recebido = recebido;
	}

	@Column(name = "devolucao", columnDefinition = "boolean default false")
	public Boolean getDevolucao() {
		return devolucao;
	}

	public void setDevolucao(Boolean devolucao) {
		this.devolucao = devolucao;
	}

	@Column(name = "id_sinc")
	public Long getIdSinc() {
		return idSinc;
	}

	public void setIdSinc(Long idSinc) {
		this.idSinc = idSinc;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	/**
	 * Lazily loaded, so empresa is fetched only when first read, and that needs an open
	 * persistence context.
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
	 * Not mapped to any column, so ano is lost once the lot is reloaded from the database.
	 */
	@Transient
	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	/**
	 * An unsaved lot hashes to 0, and the hash changes once persistence assigns an id, so a lot
	 * should not sit in a hash set or map key across its first save.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Two lots are equal only when both have the same non-null id, so two unsaved lots match only
	 * if they are the same object. getClass() also keeps a Hibernate proxy from matching a loaded
	 * instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ProdutoLote other = (ProdutoLote) obj;
		return id != null && id.equals(other.id);
	}
}
