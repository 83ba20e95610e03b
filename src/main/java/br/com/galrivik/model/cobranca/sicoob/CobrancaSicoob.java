/*
 * Maps the cobranca_sicoob table, one row per charge issued under a CredenciaisCobrancaSicoob. It
 * records the external charge id, a description, status, client, a linked Usuario, creation time,
 * due date, amount, the boleto and PDF links, the barcode, paid and cancelled flags, and the
 * owning Empresa. Its columns are those of CobrancaEfi plus descricao_cobranca and usuario_id. All
 * mapping is on getters, which gives property access, and equality rests on the database-generated
 * id.
 */
package br.com.galrivik.model.cobranca.sicoob;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Usuario;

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
@Table(name = "cobranca_sicoob")
public class CobrancaSicoob implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until the insert, when the identity column supplies the value.
	 */
	private Long id;
	private String chargeId;
	private String descricaoCobranca;
	private String status;
	private Cliente cliente;
	private Usuario usuario;
	private CredenciaisCobrancaSicoob credenciaisCobranca;
	private Date dataCriacao;
	private Date dataVencimento;
	private Double valor;
	private String linkBoleto;
	private String linkPdf;
	private String codigoBarras;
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
	 * charge_id holds at most 30 characters and status at most 40.
	 */
	@Column(name = "charge_id", length = 30)
	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	/**
	 * No length is given, so the JPA default string length of 255 applies when the schema is
	 * generated.
	 */
	@Column(name = "descricao_cobranca")
	public String getDescricaoCobranca() {
		return descricaoCobranca;
	}

	public void setDescricaoCobranca(String descricaoCobranca) {
		this.descricaoCobranca = descricaoCobranca;
	}

	@Column(name = "status", length = 40)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * cliente, usuario and credenciaisCobranca use the default eager fetch, so each is loaded with
	 * the charge. A null reference stores a null foreign key.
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
	@JoinColumn(name = "usuario_id")
	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	@ManyToOne
	@JoinColumn(name = "credenciais_cobranca_id")
	public CredenciaisCobrancaSicoob getCredenciaisCobranca() {
		return credenciaisCobranca;
	}

	public void setCredenciaisCobranca(CredenciaisCobrancaSicoob credenciaisCobranca) {
		this.credenciaisCobranca = credenciaisCobranca;
	}

	/**
	 * The creation time keeps both date and time, while the due date below keeps only the day.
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
	 * Each link holds up to 500 characters, and the barcode holds up to 60.
	 */
	@Column(name = "link_boleto", length = 500)
	public String getLinkBoleto() {
		return linkBoleto;
	}

	public void setLinkBoleto(String linkBoleto) {
		this.linkBoleto = linkBoleto;
	}

	@Column(name = "link_pdf", length = 500)
	public String getLinkPdf() {
		return linkPdf;
	}

	public void setLinkPdf(String linkPdf) {
		this.linkPdf = linkPdf;
	}

	@Column(name = "codigo_barras", length = 60)
	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	/**
	 * These are primitive flags, so both are false on a new charge until a setter changes them.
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
	 * Lazy association, so the Empresa is fetched on first access. Touch it only while the charge
	 * is attached to an open persistence context.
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
		// The same reference is equal at once. Otherwise the class must match exactly, and a
		// subclass is not enough.
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CobrancaSicoob other = (CobrancaSicoob) obj;
		// Two unsaved charges are never equal, because a null id on this side returns false.
		return id != null && id.equals(other.id);
	}
}
