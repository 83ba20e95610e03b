/*
 * Maps a row of cliente to a JPA entity. It holds document numbers, contact and address text,
 * links to Cidade, Estado, CategoriaCliente, Rota, FormaPagamento and Empresa, and day-of-week,
 * activity and other flags. All mapping sits on the getters, so Hibernate reads and writes through
 * the accessors. The single collection, clienteFormaPagamentoList, is owned from the
 * ClienteFormaPagamento side and is saved, loaded and pruned together with its client. Equality
 * and hashing follow the database-generated id.
 */
package br.com.galrivik.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "cliente")
public class Cliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String razaoSocial;
	private String fantasia;
	private String cpf;
	private String cnpj;
	private TipoPassoa tipoPessoa;
	private Genero genero;
	private String email;
	private String telefone1;
	private String endereco;
	private String enderecoNumero;
	private String complemento;
	private String bairro;
	private String cep;
	private String localizacao;
	private Cidade cidadeId;
	private Estado estado;
	private CategoriaCliente categoriaCliente;
	private Rota rota;
	private FormaPagamento formaPagamento;
	/**
	 * Starts as an empty mutable list, so entries can be added to a new client without a null
	 * check.
	 */
	private List<ClienteFormaPagamento> clienteFormaPagamentoList = new ArrayList<>();
	private Date dataCadastro;
	private Date dataNascimento;
	private Date dataBloqueioServidorVelejar;
	/**
	 * The seven day flags start false and ativo starts true. Because Hibernate by default sends
	 * every mapped field on insert, these Java initialisers, not the columnDefinition defaults,
	 * decide what a new instance stores; a flag set to null is written as null.
	 */
	private Boolean domingo = false;
	private Boolean segunda = false;
	private Boolean terca = false;
	private Boolean quarta = false;
	private Boolean quinta = false;
	private Boolean sexta = false;
	private Boolean sabado = false;
	private Boolean ativo = true;
	private Double limiteCredito;
	private Boolean geral = false;
	private Boolean envioBoletoAutomatico = false;
	private Boolean sinc = false;
	private Empresa empresa;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "razao_social")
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

	/**
	 * Column lengths cap cpf at 14 and cnpj at 18 characters in generated DDL.
	 */
	@Column(name = "cpf", length = 14)
	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	@Column(name = "cnpj", length = 18)
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	/**
	 * tipoPessoa and genero are both stored by constant name in 10-character columns, so renaming
	 * a constant or using a longer name breaks reads and writes.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "tipo_pessoa", length = 10)
	public TipoPassoa getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(TipoPassoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "genero", length = 10)
	public Genero getGenero() {
		return genero;
	}

	public void setGenero(Genero genero) {
		this.genero = genero;
	}

	@Column(name = "email")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "telefone1", length = 20)
	public String getTelefone1() {
		return telefone1;
	}

	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}

	@Column(name = "endereco")
	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	@Column(name = "endereco_numero")
	public String getEnderecoNumero() {
		return enderecoNumero;
	}

	public void setEnderecoNumero(String enderecoNumero) {
		this.enderecoNumero = enderecoNumero;
	}

	@Column(name = "complemento")
	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	@Column(name = "bairro")
	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	@Column(name = "cep", length = 10)
	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	@Column(name = "localizacao")
	public String getLocalizacao() {
		return localizacao;
	}

	public void setLocalizacao(String localizacao) {
		this.localizacao = localizacao;
	}

	/**
	 * The property is named cidadeId but holds a whole Cidade, joined through cidade_id. Like
	 * estado, categoriaCliente, rota and formaPagamento, it uses the default eager fetch.
	 */
	@ManyToOne
	@JoinColumn(name = "cidade_id")
	public Cidade getCidadeId() {
		return cidadeId;
	}

	public void setCidadeId(Cidade cidadeId) {
		this.cidadeId = cidadeId;
	}

	@ManyToOne
	@JoinColumn(name = "estado_id")
	public Estado getEstado() {
		return estado;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}

	@ManyToOne
	@JoinColumn(name = "categoria_cliente_id")
	public CategoriaCliente getCategoriaCliente() {
		return categoriaCliente;
	}

	public void setCategoriaCliente(CategoriaCliente categoriaCliente) {
		this.categoriaCliente = categoriaCliente;
	}

	@ManyToOne
	@JoinColumn(name = "rota_id")
	public Rota getRota() {
		return rota;
	}

	public void setRota(Rota rota) {
		this.rota = rota;
	}

	/**
	 * This single forma_pagamento_id column is separate from the rows in
	 * clienteFormaPagamentoList, and this class does not keep the two in step.
	 */
	@ManyToOne
	@JoinColumn(name = "forma_pagamento_id")
	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	/**
	 * mappedBy makes ClienteFormaPagamento.cliente the owner of cliente_id, so each entry added
	 * here also needs setCliente(this), or its row is saved without this client. Cascade ALL saves
	 * and deletes entries together with the client, and orphanRemoval deletes an entry's row once
	 * it is removed from the list. SUBSELECT loads the lists for every client returned by one
	 * query with a single extra query, instead of one query per client.
	 */
	@OneToMany(mappedBy = "cliente", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	public List<ClienteFormaPagamento> getClienteFormaPagamentoList() {
		return clienteFormaPagamentoList;
	}

	/**
	 * On a managed client, Hibernate tracks the list instance it loaded. With orphanRemoval,
	 * replacing that list with a new one, instead of clearing and refilling it, makes the flush
	 * fail.
	 */
	public void setClienteFormaPagamentoList(List<ClienteFormaPagamento> clienteFormaPagamentoList) {
		this.clienteFormaPagamentoList = clienteFormaPagamentoList;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "data_cadastro")
	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "data_nascimento")
	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	/**
	 * Unlike the DATE fields above, TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_bloqueio_servidor_velejar")
	public Date getDataBloqueioServidorVelejar() {
		return dataBloqueioServidorVelejar;
	}

	public void setDataBloqueioServidorVelejar(Date dataBloqueioServidorVelejar) {
		this.dataBloqueioServidorVelejar = dataBloqueioServidorVelejar;
	}

	@Column(name = "domingo", columnDefinition = "boolean default false")
	public Boolean getDomingo() {
		return domingo;
	}

	public void setDomingo(Boolean domingo) {
		this.domingo = domingo;
	}

	@Column(name = "segunda", columnDefinition = "boolean default false")
	public Boolean getSegunda() {
		return segunda;
	}

	public void setSegunda(Boolean segunda) {
		this.segunda = segunda;
	}

	@Column(name = "terca", columnDefinition = "boolean default false")
	public Boolean getTerca() {
		return terca;
	}

	public void setTerca(Boolean terca) {
		this.terca = terca;
	}

	@Column(name = "quarta", columnDefinition = "boolean default false")
	public Boolean getQuarta() {
		return quarta;
	}

	public void setQuarta(Boolean quarta) {
		this.quarta = quarta;
	}

	@Column(name = "quinta", columnDefinition = "boolean default false")
	public Boolean getQuinta() {
		return quinta;
	}

	public void setQuinta(Boolean quinta) {
		this.quinta = quinta;
	}

	@Column(name = "sexta", columnDefinition = "boolean default false")
	public Boolean getSexta() {
		return sexta;
	}

	public void setSexta(Boolean sexta) {
		this.sexta = sexta;
	}

	@Column(name = "sabado", columnDefinition = "boolean default false")
	public Boolean getSabado() {
		return sabado;
	}

	public void setSabado(Boolean sabado) {
		this.sabado = sabado;
	}

	@Column(name = "ativo", columnDefinition = "boolean default true")
	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	/**
	 * Null until set; this class applies no limit or sign check.
	 */
	@Column(name = "limite_credito")
	public Double getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(Double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	@Column(name = "geral", columnDefinition = "boolean default false")
	public Boolean getGeral() {
		return geral;
	}

	public void setGeral(Boolean geral) {
		this.geral = geral;
	}

	@Column(name = "envio_boleto_automatico", columnDefinition = "boolean default false")
	public Boolean getEnvioBoletoAutomatico() {
		return envioBoletoAutomatico;
	}

	public void setEnvioBoletoAutomatico(Boolean envioBoletoAutomatico) {
		this.envioBoletoAutomatico = envioBoletoAutomatico;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	/**
	 * This is the only lazy many-to-one here, so it may be a proxy that must be read while the
	 * session is still open.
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
	public String toString() {
		// Returns razaoSocial only, so a client that has just fantasia filled prints as null.
		return razaoSocial;
	}

	@Override
	public int hashCode() {
		// The hash changes from 0 to the id's hash when the database assigns the id on insert; for
		// example, id 15 hashes to 15.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Cliente other = (Cliente) obj;
		// Clients match only on equal non-null ids, so unsaved ones equal only themselves.
		return id != null && id.equals(other.id);
	}
}
