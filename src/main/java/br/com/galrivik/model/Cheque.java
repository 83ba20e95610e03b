/*
 * Maps a row of cheque to a JPA entity that ties a number, an amount, a due date and a status to a
 * Cliente and an Empresa through foreign-key columns. The mapping annotations sit on the getters,
 * so the provider goes through the accessors. Equality and hashing follow the generated id, and
 * there is no toString override.
 */
package br.com.galrivik.model;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "cheque")
public class Cheque implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private StatusCheque statusCheque;
	private Date dataVencimento;
	private String numero;
	private Double valor;
	private Cliente cliente;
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
	 * The status is saved as the constant's name in a 20-character column, so renaming a constant
	 * breaks the rows already stored.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status_cheque", length = 20)
	public StatusCheque getStatusCheque() {
		return statusCheque;
	}

	public void setStatusCheque(StatusCheque statusCheque) {
		this.statusCheque = statusCheque;
	}

	/**
	 * DATE mapping keeps only the calendar day, so any time of day set here is dropped on save and
	 * reloads as midnight.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "data_vencimento")
	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	/**
	 * This link is lazy, so the getter may return an uninitialised Hibernate proxy. Reading that
	 * proxy's fields after the session closes throws.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@Column(name = "numero")
	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	@Column(name = "valor")
	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	/**
	 * Uses the default eager fetch for many-to-one, so the cliente is loaded with each cheque.
	 */
	@ManyToOne
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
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
		Cheque other = (Cheque) obj;
		// Unsaved cheques, which have a null id, equal only themselves.
		return id != null && id.equals(other.id);
	}
}
