/*
 * Maps the credenciais_cobranca_efi table: a named client id and secret pair, a sandbox flag, a
 * binary certificate and the owning Empresa. CobrancaEfi rows point at it through
 * credenciais_cobranca_id.
 */
package br.com.galrivik.model.cobranca.efi;

import br.com.galrivik.model.Empresa;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "credenciais_cobranca_efi")
public class CredenciaisCobrancaEfi implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String nome;
	private String clientId;
	private String clientSecret;
	private boolean sandbox;
	private byte[] certicado;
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

	@Column(name = "client_id")
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Column(name = "client_secret")
	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	/**
	 * A primitive flag, so it reads false unless setSandbox(true) is called.
	 */
	@Column(name = "sandbox")
	public boolean isSandbox() {
		return sandbox;
	}

	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}

	/**
	 * The certificate bytes go into a longblob column named certicado, spelled the same in the
	 * getter, setter and column. With property access, renaming the getter changes the mapped
	 * property name.
	 */
	@Lob
	@Column(name = "certicado", columnDefinition = "longblob")
	public byte[] getCerticado() {
		return certicado;
	}

	public void setCerticado(byte[] certicado) {
		this.certicado = certicado;
	}

	/**
	 * Lazily loaded, so the Empresa must be read while the entity is attached to an open
	 * persistence context.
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
	 * Yields nome, which is null for an unnamed credential.
	 */
	@Override
	public String toString() {
		return nome;
	}

	/**
	 * Identity comes from the generated id only, so an unsaved instance equals only itself.
	 * Changing nome, the secret or the certificate never changes equality.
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
		CredenciaisCobrancaEfi other = (CredenciaisCobrancaEfi) obj;
		return id != null && id.equals(other.id);
	}
}
