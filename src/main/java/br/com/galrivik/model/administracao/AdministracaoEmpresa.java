/*
 * Maps the administracao_empresa table to an entity with these columns: a database-generated id, a
 * unique cnpj, a comando number with its SQL text, a version number, a log, a stored boleto file
 * with its due date and pending flag, two production note counters, an active flag and a block
 * date. The mapping annotations sit on the getters, so the persistence provider reads and writes
 * state through each getter/setter pair rather than through the fields. Identity rests on the id
 * alone, so two instances compare equal only once the database has assigned their ids.
 */
package br.com.galrivik.model.administracao;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "administracao_empresa")
public class AdministracaoEmpresa implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String cnpj;
	private Integer comando;
	private String comandoSql;
	private Double versao;
	private String log;
	private byte[] boleto;
	/**
	 * Starts false in Java, so a new entity carries false even if the setter is never called. The
	 * column default applies only to rows inserted outside this mapping.
	 */
	private Boolean boletoPendente = false;
	private Date vencimentoBoleto;
	private Integer numeroNotaNfeProducao;
	private Integer numeroNotaNfceProducao;
	private Boolean ativa = false;
	private Date dataBloqueio;

	/**
	 * The id stays null until insert, because GenerationType.IDENTITY leaves it to the database's
	 * auto-increment column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * unique = true adds a unique constraint when the schema is generated, so the database rejects
	 * an insert that repeats an existing cnpj. The column holds at most 18 characters.
	 */
	@Column(name = "cnpj", length = 18, unique = true)
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * The int default 0 definition only shapes generated DDL. The Java field itself starts null
	 * and is not set to 0 here.
	 */
	@Column(name = "comando", columnDefinition = "int default 0")
	public Integer getComando() {
		return comando;
	}

	public void setComando(Integer comando) {
		this.comando = comando;
	}

	@Column(name = "comando_sql", length = 4000)
	public String getComandoSql() {
		return comandoSql;
	}

	public void setComandoSql(String comandoSql) {
		this.comandoSql = comandoSql;
	}

	@Column(name = "versao")
	public Double getVersao() {
		return versao;
	}

	public void setVersao(Double versao) {
		this.versao = versao;
	}

	@Column(name = "log", columnDefinition = "longtext")
	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	@Lob
	@Column(name = "boleto", columnDefinition = "longblob")
	public byte[] getBoleto() {
		return boleto;
	}

	public void setBoleto(byte[] boleto) {
		this.boleto = boleto;
	}

	@Column(name = "boleto_pendente", columnDefinition = "boolean default false")
	public Boolean getBoletoPendente() {
		return boletoPendente;
	}

	public void setBoletoPendente(Boolean boletoPendente) {
		this.boletoPendente = boletoPendente;
	}

	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day on the Date is dropped
	 * when it is stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "vencimento_boleto")
	public Date getVencimentoBoleto() {
		return vencimentoBoleto;
	}

	public void setVencimentoBoleto(Date vencimentoBoleto) {
		this.vencimentoBoleto = vencimentoBoleto;
	}

	@Column(name = "numero_nota_nfe_producao")
	public Integer getNumeroNotaNfeProducao() {
		return numeroNotaNfeProducao;
	}

	public void setNumeroNotaNfeProducao(Integer numeroNotaNfeProducao) {
		this.numeroNotaNfeProducao = numeroNotaNfeProducao;
	}

	@Column(name = "numero_nota_nfce_producao")
	public Integer getNumeroNotaNfceProducao() {
		return numeroNotaNfceProducao;
	}

	public void setNumeroNotaNfceProducao(Integer numeroNotaNfceProducao) {
		this.numeroNotaNfceProducao = numeroNotaNfceProducao;
	}

	/** Situação da conta no fornecedor: só uma conta ativa libera o sistema (ManutencaoEmpresa). */
	@Column(name = "ativa", columnDefinition = "boolean default false")
	public Boolean getAtiva() {
		return ativa;
	}

	public void setAtiva(Boolean ativa) {
		this.ativa = ativa;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "data_bloqueio")
	public Date getDataBloqueio() {
		return dataBloqueio;
	}

	public void setDataBloqueio(Date dataBloqueio) {
		this.dataBloqueio = dataBloqueio;
	}

	@Override
	public int hashCode() {
		// The hash follows the id. It is 0 for every unsaved instance and becomes the id's hash
		// after the first insert.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass() rather than using instanceof means an instance of a subclass never
		// equals one of this class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		AdministracaoEmpresa other = (AdministracaoEmpresa) obj;
		// A null id on this side always gives false, so two unsaved instances with identical
		// fields are not equal. Only the same reference, checked above, or matching non-null ids
		// count.
		return id != null && id.equals(other.id);
	}
}
