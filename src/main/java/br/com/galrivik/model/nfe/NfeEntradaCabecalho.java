/*
 * Persists the header of a received NF-e, with its access key, issuer name, issue timestamp, total
 * value, import flag and owning company, mapped on the getters. Identity rests only on the
 * database-generated id.
 */
package br.com.galrivik.model.nfe;

import br.com.galrivik.model.Empresa;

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

/** NF-e recebida de um fornecedor; jaImportada quando os seus itens entraram no estoque. */
@Entity
@Table(name = "nfe_entrada_cabecalho")
public class NfeEntradaCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String chaveAcesso;
	private String nomeEmitente;
	private Date dataEmissao;
	private Double valorTotal;
	/**
	 * New headers start as false in Java, matching the column's DDL default of false for inserts
	 * that omit it.
	 */
	private Boolean jaImportada = false;
	private Empresa empresa;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The column is sized to 44 characters; the setter neither trims nor checks the length, so the
	 * caller must pass a key that fits.
	 */
	@Column(name = "chave_acesso", length = 44)
	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	@Column(name = "nome_emitente")
	public String getNomeEmitente() {
		return nomeEmitente;
	}

	public void setNomeEmitente(String nomeEmitente) {
		this.nomeEmitente = nomeEmitente;
	}

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_emissao")
	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	@Column(name = "valor_total")
	public Double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}

	@Column(name = "ja_importada", columnDefinition = "boolean default false")
	public Boolean getJaImportada() {
		return jaImportada;
	}

	public void setJaImportada(Boolean jaImportada) {
		this.jaImportada = jaImportada;
	}

	/**
	 * Lazy, so the company is loaded on first access and must be read while the persistence
	 * context is open.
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
	 * The hash is 0 until the id is assigned, and equals treats two unsaved headers as different
	 * unless they are the same object.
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
		NfeEntradaCabecalho other = (NfeEntradaCabecalho) obj;
		return id != null && id.equals(other.id);
	}
}
