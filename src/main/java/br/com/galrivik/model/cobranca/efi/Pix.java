/*
 * Maps the pix table, one row per Pix charge. It records the CredenciaisPix used, creation time,
 * an expiration kept as text, amount, status, key, transaction id, a paid flag and the owning
 * Empresa. Unlike the charge entities it has no client, due date or cancelled flag. Mappings are
 * on getters, and identity is the generated id.
 */
package br.com.galrivik.model.cobranca.efi;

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

@Entity
@Table(name = "pix")
public class Pix implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private CredenciaisPix credenciaisPix;
	private Date dataCriacao;
	private String expiracao;
	private Double valor;
	private String status;
	private String chave;
	private String txId;
	private boolean quitado;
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
	 * Eager by default, so loading a Pix also loads its CredenciaisPix row, including the
	 * certificate bytes.
	 */
	@ManyToOne
	@JoinColumn(name = "credenciais_pix_id")
	public CredenciaisPix getCredenciaisPix() {
		return credenciaisPix;
	}

	public void setCredenciaisPix(CredenciaisPix credenciaisPix) {
		this.credenciaisPix = credenciaisPix;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_criacao")
	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	/**
	 * The expiration is stored as text of up to 10 characters, not as a date, so this entity does
	 * no date arithmetic on it.
	 */
	@Column(name = "expiracao", length = 10)
	public String getExpiracao() {
		return expiracao;
	}

	public void setExpiracao(String expiracao) {
		this.expiracao = expiracao;
	}

	@Column(name = "valor")
	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	@Column(name = "status", length = 40)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * This is a separate column from CredenciaisPix.chave and holds whatever value is set here.
	 */
	@Column(name = "chave")
	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	/**
	 * The transaction id may be up to 40 characters, and status above has the same limit.
	 */
	@Column(name = "tx_id", length = 40)
	public String getTxId() {
		return txId;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}

	/**
	 * A primitive flag, so it is false on a new Pix.
	 */
	@Column(name = "quitado")
	public boolean isQuitado() {
		return quitado;
	}

	public void setQuitado(boolean quitado) {
		this.quitado = quitado;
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
	 * The hash is 0 until the id is assigned and the id's hash afterwards.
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
		Pix other = (Pix) obj;
		// A null id means not equal, even to a Pix with the same txId.
		return id != null && id.equals(other.id);
	}
}
