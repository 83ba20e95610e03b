/*
 * Maps the cobranca_bradesco table, one row per charge, with these columns: the external charge id
 * and status text, the client, the CredenciaisCobrancaBradesco row it was issued under, creation
 * time, due date, amount, paid and cancelled flags, and the owning Empresa. All mappings are on
 * getters, so access is by property, and equality goes by the generated id alone.
 */
package br.com.galrivik.model.cobranca.bradesco;

import br.com.galrivik.model.Cliente;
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
@Table(name = "cobranca_bradesco")
public class CobrancaBradesco implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String chargeId;
	private String status;
	private Cliente cliente;
	private CredenciaisCobrancaBradesco credenciaisCobranca;
	private Date dataCriacao;
	private Date dataVencimento;
	private Double valor;
	private boolean quitado;
	private boolean cancelado;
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
	 * charge_id is capped at 30 characters and status at 40, so longer strings don't fit their
	 * columns.
	 */
	@Column(name = "charge_id", length = 30)
	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	@Column(name = "status", length = 40)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@ManyToOne
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@ManyToOne
	@JoinColumn(name = "credenciais_cobranca_id")
	public CredenciaisCobrancaBradesco getCredenciaisCobranca() {
		return credenciaisCobranca;
	}

	public void setCredenciaisCobranca(CredenciaisCobrancaBradesco credenciaisCobranca) {
		this.credenciaisCobranca = credenciaisCobranca;
	}

	/**
	 * TIMESTAMP keeps both date and time for the creation moment, while dataVencimento uses DATE
	 * and keeps only the day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_criacao")
	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "data_vencimento")
	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	@Column(name = "valor")
	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	/**
	 * These are primitive flags, so they start false on a new charge and can never hold null in
	 * Java.
	 */
	@Column(name = "quitado")
	public boolean isQuitado() {
		return quitado;
	}

	public void setQuitado(boolean quitado) {
		this.quitado = quitado;
	}

	@Column(name = "cancelado")
	public boolean isCancelado() {
		return cancelado;
	}

	public void setCancelado(boolean cancelado) {
		this.cancelado = cancelado;
	}

	/**
	 * LAZY means the Empresa is loaded on first access. That access needs the charge to be
	 * attached to an open persistence context.
	 */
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
		CobrancaBradesco other = (CobrancaBradesco) obj;
		// A charge is equal only to the same reference or to another charge with the same non-null
		// id, so unsaved charges never match each other.
		return id != null && id.equals(other.id);
	}
}
