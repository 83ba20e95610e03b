/*
 * Maps one row of table boleto through JPA property access: the mapping annotations sit on the
 * getters, so the provider reads and writes each column through the getter and setter pairs. Nosso
 * número, amount and due date are plain columns, while cliente and empresa are stored as foreign
 * keys to other entities.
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

/** Boleto emitido para um cliente (aba Boletos). */
@Entity
@Table(name = "boleto")
public class Boleto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the row is inserted; with IDENTITY the database generates the value and the
	 * provider sets it on this object.
	 */
	private Long id;
	private Cliente cliente;
	private String tituloNossoNumero;
	private Double tituloValor;
	private Date tituloDataVencimento;
	private Empresa empresa;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@Column(name = "titulo_nosso_numero")
	public String getTituloNossoNumero() {
		return tituloNossoNumero;
	}

	public void setTituloNossoNumero(String tituloNossoNumero) {
		this.tituloNossoNumero = tituloNossoNumero;
	}

	@Column(name = "titulo_valor")
	public Double getTituloValor() {
		return tituloValor;
	}

	public void setTituloValor(Double tituloValor) {
		this.tituloValor = tituloValor;
	}

	/**
	 * DATE keeps only the day, so any time of day carried by the Date set here is not stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "titulo_data_vencimento")
	public Date getTituloDataVencimento() {
		return tituloDataVencimento;
	}

	public void setTituloDataVencimento(Date tituloDataVencimento) {
		this.tituloDataVencimento = tituloDataVencimento;
	}

	/**
	 * LAZY lets the provider defer loading the Empresa until it is first read, unlike cliente,
	 * which JPA fetches eagerly by default for a many-to-one.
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

	/**
	 * Two unsaved boletos (null id) are equal only when they are the same object; saved ones match
	 * by id, and an instance of a subclass never matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Boleto other = (Boleto) obj;
		return id != null && id.equals(other.id);
	}
}
