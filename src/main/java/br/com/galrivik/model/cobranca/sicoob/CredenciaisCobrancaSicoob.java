/*
 * Maps the credenciais_cobranca_sicoob table: a named client secret, certificate text, a sandbox
 * flag, convenio and carteira numbers with a carteira variation, and the owning Empresa.
 * CobrancaSicoob rows reference it through credenciais_cobranca_id. Unlike CredenciaisCobrancaEfi
 * and CredenciaisPix, it keeps the certificate as a string rather than bytes.
 */
package br.com.galrivik.model.cobranca.sicoob;

import br.com.galrivik.model.Empresa;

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
@Table(name = "credenciais_cobranca_sicoob")
public class CredenciaisCobrancaSicoob implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String nome;
	private String clientSecret;
	private String certificate;
	private boolean sandbox;
	private Integer numeroConvenio;
	private Integer numeroCarteira;
	private Integer variacaoCarteira;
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

	@Column(name = "client_secret")
	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	/**
	 * certificate is a text column capped at 500 characters, so longer content does not fit.
	 */
	@Column(name = "certificate", length = 500)
	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	/**
	 * A primitive flag, so it is false unless it is set.
	 */
	@Column(name = "sandbox")
	public boolean isSandbox() {
		return sandbox;
	}

	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}

	/**
	 * The three number columns are Integer, so each can be null when it has not been set.
	 */
	@Column(name = "numero_convenio")
	public Integer getNumeroConvenio() {
		return numeroConvenio;
	}

	public void setNumeroConvenio(Integer numeroConvenio) {
		this.numeroConvenio = numeroConvenio;
	}

	@Column(name = "numero_carteira")
	public Integer getNumeroCarteira() {
		return numeroCarteira;
	}

	public void setNumeroCarteira(Integer numeroCarteira) {
		this.numeroCarteira = numeroCarteira;
	}

	@Column(name = "variacao_carteira")
	public Integer getVariacaoCarteira() {
		return variacaoCarteira;
	}

	public void setVariacaoCarteira(Integer variacaoCarteira) {
		this.variacaoCarteira = variacaoCarteira;
	}

	/**
	 * Lazily fetched owner, so read it only inside an open persistence context.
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
	 * Gives nome, which is null if unset.
	 */
	@Override
	public String toString() {
		return nome;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Only the generated id decides equality, so an unsaved instance equals only itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CredenciaisCobrancaSicoob other = (CredenciaisCobrancaSicoob) obj;
		return id != null && id.equals(other.id);
	}
}
