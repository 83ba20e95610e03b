/*
 * Records one e-mail dispatch: when it was sent, the recipient and sender strings, and the owning
 * company. It is stored as a row of historico_envio_email with a generated id and compared by that
 * id, so unsaved records never equal each other.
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
@Table(name = "historico_envio_email")
public class HistoricoEnvioEmail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Date dataEnvio;
	private String destinatario;
	private String remetente;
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
	 * TIMESTAMP keeps both the date and the time of day; with DATE the time part would be dropped
	 * on storage.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_envio")
	public Date getDataEnvio() {
		return dataEnvio;
	}

	public void setDataEnvio(Date dataEnvio) {
		this.dataEnvio = dataEnvio;
	}

	/**
	 * The recipient column is limited to 60 characters, while the sender uses the provider's
	 * default length.
	 */
	@Column(name = "destinatario", length = 60)
	public String getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	@Column(name = "remetente")
	public String getRemetente() {
		return remetente;
	}

	public void setRemetente(String remetente) {
		this.remetente = remetente;
	}

	/**
	 * Loaded lazily: the company is fetched on first access, which needs the persistence context
	 * that loaded this record to still be open.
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
		HistoricoEnvioEmail other = (HistoricoEnvioEmail) obj;
		return id != null && id.equals(other.id);
	}
}
