/*
 * Maps a row of cliente_forma_pagamento that links one Cliente to one FormaPagamento under an
 * Empresa. It is the owning side of Cliente's clienteFormaPagamentoList, so its cliente field
 * alone decides the cliente_id that is stored. Equality follows the generated id.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "cliente_forma_pagamento")
public class ClienteFormaPagamento implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Cliente cliente;
	private FormaPagamento formaPagamento;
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
	 * Must point at the client whose list holds this entry, because the list side does not write
	 * this column. Rows cascaded from Cliente with this left null are stored without a client.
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
	@JoinColumn(name = "forma_pagamento_id")
	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	/**
	 * Lazy, so reading it outside an open session can fail, while cliente and formaPagamento load
	 * eagerly by default.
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
		ClienteFormaPagamento other = (ClienteFormaPagamento) obj;
		// Unsaved links, which have a null id, equal only themselves, even when they join the same
		// client and payment form.
		return id != null && id.equals(other.id);
	}
}
