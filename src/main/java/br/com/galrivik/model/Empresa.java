package br.com.galrivik.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "empresa")
public class Empresa implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String razaoSocial;
	private String fantasia;
	private String cnpj;
	private Double versao;
	private Boolean ativa = true;
	private boolean limitado = true;
	private Boolean fiscal = false;
	private Boolean alertaSonoro = false;
	private Boolean sincronizarAutomatico = false;
	private Boolean aberturaCaixa = false;
	private Boolean envAutoXmlContabilidade = false;
	private Integer diaEnvioContabilidade = 1;
	private Date dataUltimaConexaoWeb;
	private Date dataBloqueio;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "razao_social", nullable = false)
	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	@Column(name = "fantasia")
	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	@Column(name = "cnpj", length = 18)
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * Versão do sistema que a empresa deve usar; quando difere da versão em execução o sistema se
	 * atualiza ao abrir.
	 */
	@Column(name = "versao")
	public Double getVersao() {
		return versao;
	}

	public void setVersao(Double versao) {
		this.versao = versao;
	}

	@Column(name = "ativa", columnDefinition = "boolean default true")
	public Boolean getAtiva() {
		return ativa;
	}

	public void setAtiva(Boolean ativa) {
		this.ativa = ativa;
	}

	/**
	 * Plano gratuito: telas bloqueadas e limite de notas por mês.
	 */
	@Column(name = "limitado", columnDefinition = "boolean default true")
	public boolean isLimitado() {
		return limitado;
	}

	public void setLimitado(boolean limitado) {
		this.limitado = limitado;
	}

	@Column(name = "fiscal", columnDefinition = "boolean default false")
	public Boolean getFiscal() {
		return fiscal;
	}

	public void setFiscal(Boolean fiscal) {
		this.fiscal = fiscal;
	}

	@Column(name = "alerta_sonoro", columnDefinition = "boolean default false")
	public Boolean getAlertaSonoro() {
		return alertaSonoro;
	}

	public void setAlertaSonoro(Boolean alertaSonoro) {
		this.alertaSonoro = alertaSonoro;
	}

	@Column(name = "sincronizar_automatico", columnDefinition = "boolean default false")
	public Boolean getSincronizarAutomatico() {
		return sincronizarAutomatico;
	}

	public void setSincronizarAutomatico(Boolean sincronizarAutomatico) {
		this.sincronizarAutomatico = sincronizarAutomatico;
	}

	@Column(name = "abertura_caixa", columnDefinition = "boolean default false")
	public Boolean getAberturaCaixa() {
		return aberturaCaixa;
	}

	public void setAberturaCaixa(Boolean aberturaCaixa) {
		this.aberturaCaixa = aberturaCaixa;
	}

	@Column(name = "env_auto_xml_contabilidade", columnDefinition = "boolean default false")
	public Boolean getEnvAutoXmlContabilidade() {
		return envAutoXmlContabilidade;
	}

	public void setEnvAutoXmlContabilidade(Boolean envAutoXmlContabilidade) {
		this.envAutoXmlContabilidade = envAutoXmlContabilidade;
	}

	@Column(name = "dia_envio_contabilidade", columnDefinition = "int default 1")
	public Integer getDiaEnvioContabilidade() {
		return diaEnvioContabilidade;
	}

	public void setDiaEnvioContabilidade(Integer diaEnvioContabilidade) {
		this.diaEnvioContabilidade = diaEnvioContabilidade;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_ultima_conexao_web")
	public Date getDataUltimaConexaoWeb() {
		return dataUltimaConexaoWeb;
	}

	public void setDataUltimaConexaoWeb(Date dataUltimaConexaoWeb) {
		this.dataUltimaConexaoWeb = dataUltimaConexaoWeb;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_bloqueio")
	public Date getDataBloqueio() {
		return dataBloqueio;
	}

	public void setDataBloqueio(Date dataBloqueio) {
		this.dataBloqueio = dataBloqueio;
	}

	@Override
	public String toString() {
		return razaoSocial;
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
		Empresa other = (Empresa) obj;
		return id != null && id.equals(other.id);
	}
}
