/*
 * Maps table caixa_cabecalho, a header row with a user, opening and closing timestamps and an open
 * flag, through JPA property access on the getters; Caixa rows point at it through
 * caixa_cabecalho_id.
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
@Table(name = "caixa_cabecalho")
public class CaixaCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Usuario usuario;
	private Date dataAbertura;
	private Date dataFechamento;
	/**
	 * Starts true, so a new header persists as open; dataFechamento has no initializer and stays
	 * null until it is set.
	 */
	private Boolean aberto = true;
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
	@JoinColumn(name = "usuario_id")
	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_abertura")
	public Date getDataAbertura() {
		return dataAbertura;
	}

	public void setDataAbertura(Date dataAbertura) {
		this.dataAbertura = dataAbertura;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_fechamento")
	public Date getDataFechamento() {
		return dataFechamento;
	}

	public void setDataFechamento(Date dataFechamento) {
		this.dataFechamento = dataFechamento;
	}

	@Column(name = "aberto", columnDefinition = "boolean default true")
	public Boolean getAberto() {
		return aberto;
	}

	public void setAberto(Boolean aberto) {
		this.aberto = aberto;
	}

	/**
	 * empresa is LAZY, while usuario keeps JPA's default eager fetch and is loaded together with
	 * the header.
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
	 * Equality rests on the generated id alone: a header not yet saved equals nothing but itself,
	 * and its hash moves from 0 to the id's hash on insert.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CaixaCabecalho other = (CaixaCabecalho) obj;
		return id != null && id.equals(other.id);
	}
}
