/*
 * Maps a row of conta_pagar to a JPA entity holding a due date, a description and an amount under
 * an Empresa. Mapping is on the getters, so Hibernate goes through the accessors. Equality and
 * hashing follow the id the database generates on insert.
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

@Entity
@Table(name = "conta_pagar")
public class ContaPagar implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Date dataVencimento;
	private String descricao;
	private Double valor;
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
	 * DATE mapping stores the day only, so a time set on the Date is lost on save and reloads as
	 * midnight.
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
	 * This link is lazy, so the getter may return a proxy whose fields can be read only while the
	 * session is open.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@Column(name = "descricao")
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Nullable Double with no sign or range check in this class.
	 */
	@Column(name = "valor")
	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	@Override
	public int hashCode() {
		// The hash is 0 until the id is assigned, then the Long's hash; for example, id 12 gives
		// 12.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ContaPagar other = (ContaPagar) obj;
		// Equal only when both rows carry the same non-null id.
		return id != null && id.equals(other.id);
	}
}
