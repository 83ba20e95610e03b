/*
 * Maps a reduced sale header to table venda_cabecalho_mobile: status, sale date, client, total and
 * empresa, plus idWeb. It has no item or receivable lists, so only header values are kept.
 * Identity and hashing use the local id, not idWeb.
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
@Table(name = "venda_cabecalho_mobile")
public class VendaCabecalhoMobile implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private StatusVenda status;
	/**
	 * Separate from id: id is generated locally, while idWeb is set only by the caller and is not
	 * part of equality.
	 */
	private Long idWeb;
	private Date dataVenda;
	private Cliente cliente;
	private Double valorTotal;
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
	 * Saved as the enum name in up to 20 characters, so renaming a StatusVenda constant makes old
	 * rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 20)
	public StatusVenda getStatus() {
		return status;
	}

	public void setStatus(StatusVenda status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_venda")
	public Date getDataVenda() {
		return dataVenda;
	}

	public void setDataVenda(Date dataVenda) {
		this.dataVenda = dataVenda;
	}

	/**
	 * Default eager join, so cliente loads with the sale while empresa stays lazy.
	 */
	@ManyToOne
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@Column(name = "valor_total")
	public Double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	/** Id da venda no servidor web, de onde o sincronismo a trouxe. */
	@Column(name = "id_web")
	public Long getIdWeb() {
		return idWeb;
	}

	public void setIdWeb(Long idWeb) {
		this.idWeb = idWeb;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Two records with the same idWeb but different ids are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		VendaCabecalhoMobile other = (VendaCabecalhoMobile) obj;
		return id != null && id.equals(other.id);
	}
}
