/*
 * Maps table cargo through JPA property access: every mapping annotation sits on a getter, so the
 * provider reads and writes state through the getter and setter pairs. Seven Boolean flags, all
 * starting false, cover multi-company clients and products and the sale restrictions and passwords
 * named after pendência and limite. A many-to-one link holds a FluxoCaixa row. Each remaining
 * field is a Permissao for one screen, stored by constant name in its own column.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Cargo do usuário: uma Permissao por tela; a janela principal libera a tela cuja permissão é nula.
 */
@Entity
@Table(name = "cargo")
public class Cargo implements Serializable {

	/**
	 * Fixed at 1, so Java serialization accepts instances written before later edits as long as
	 * the fields stay compatible, instead of rejecting them over a computed UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the row is inserted; IDENTITY lets the database generate it on insert.
	 */
	private Long id;
	private String nome;
	/**
	 * The seven flags start false here, so a new Cargo persists false rather than null; a setter
	 * can still store null, because the type is Boolean rather than boolean.
	 */
	private Boolean multiempresaClientes = false;
	private Boolean multiempresaProdutos = false;
	private Boolean naoVenderClientePendencia = false;
	private Boolean naoVenderClienteSemLimite = false;
	private Boolean senhaVenda = false;
	private Boolean senhaVendaClientePendencia = false;
	private Boolean senhaVendaClienteSemLimite = false;
	/**
	 * Holds the joined FluxoCaixa row itself, not a number; its key goes to column fluxo_caixa_id,
	 * which is separate from the fluxo_caixa column used by the Permissao field of the same name
	 * below.
	 */
	private FluxoCaixa fluxoCaixaId;
	/**
	 * None of the Permissao fields has an initializer, so on a freshly built Cargo every one of
	 * them is null until a setter assigns it.
	 */
	private Permissao pdv;
	private Permissao vendaDetalhada;
	private Permissao consultaVenda;
	private Permissao caixa;
	private Permissao clientes;
	private Permissao produtos;
	private Permissao contasReceber;
	private Permissao contasPagar;
	private Permissao reserva;
	private Permissao categoriasClientes;
	private Permissao categorias;
	private Permissao categoriasVendas;
	private Permissao cargos;
	private Permissao formasPagamento;
	private Permissao fornecedores;
	private Permissao funcionarios;
	private Permissao marcas;
	private Permissao estoques;
	private Permissao rotas;
	private Permissao cargas;
	private Permissao unidades;
	private Permissao usuarios;
	private Permissao transportadoras;
	private Permissao veiculos;
	private Permissao ordemServico;
	private Permissao ordemCarregamento;
	private Permissao historicoEnvioEmail;
	private Permissao ponto;
	private Permissao comissoes;
	private Permissao compras;
	private Permissao balanco;
	private Permissao caixaMobile;
	private Permissao fluxoCaixa;
	private Permissao creditoCliente;
	private Permissao bancos;
	private Permissao agencias;
	private Permissao contasBancarias;
	private Permissao cobrancas;
	private Permissao boletos;
	private Permissao cheques;
	private Permissao pix;
	private Permissao consultarProducao;
	private Permissao consultarNfe;
	private Permissao cest;
	private Permissao ncm;
	private Permissao tipoNaturezaOperacao;
	private Permissao mdfe;
	private Permissao cte;
	private Permissao conversaoCfop;
	private Permissao farmaceutico;
	private Permissao sngpc;
	private Permissao espelhoGlobal;
	private Permissao whatsapp;
	private Permissao credenciasPix;
	private Permissao credenciasCobranca;
	private Permissao configuracoesContabilidade;
	private Permissao configuracoesEmpresa;
	private Permissao configuracoesFiscais;
	private Permissao configuracoesUsuario;

	/**
	 * The Id annotation on this getter makes JPA use property access for the whole class, so
	 * mapping annotations placed on fields would be ignored; keep new mappings on getters.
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
	 * Each column name is given explicitly, so renaming a getter and setter pair keeps the same
	 * column, while editing the name string points the property at a different column.
	 */
	@Column(name = "nome")
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * columnDefinition is only used when the provider generates the schema; against an existing
	 * table it changes nothing, and the false initializer is what sets the value for new objects.
	 */
	@Column(name = "multiempresa_clientes", columnDefinition = "boolean default false")
	public Boolean getMultiempresaClientes() {
		return multiempresaClientes;
	}

	public void setMultiempresaClientes(Boolean multiempresaClientes) {
		this.multiempresaClientes = multiempresaClientes;
	}

	@Column(name = "multiempresa_produtos", columnDefinition = "boolean default false")
	public Boolean getMultiempresaProdutos() {
		return multiempresaProdutos;
	}

	public void setMultiempresaProdutos(Boolean multiempresaProdutos) {
		this.multiempresaProdutos = multiempresaProdutos;
	}

	@Column(name = "nao_vender_cliente_pendencia", columnDefinition = "boolean default false")
	public Boolean getNaoVenderClientePendencia() {
		return naoVenderClientePendencia;
	}

	public void setNaoVenderClientePendencia(Boolean naoVenderClientePendencia) {
		this.naoVenderClientePendencia = naoVenderClientePendencia;
	}

	@Column(name = "nao_vender_cliente_sem_limite", columnDefinition = "boolean default false")
	public Boolean getNaoVenderClienteSemLimite() {
		return naoVenderClienteSemLimite;
	}

	public void setNaoVenderClienteSemLimite(Boolean naoVenderClienteSemLimite) {
		this.naoVenderClienteSemLimite = naoVenderClienteSemLimite;
	}

	/**
	 * senhaVenda and the two senha flags that follow are separate columns; nothing in this class
	 * makes one of them imply another.
	 */
	@Column(name = "senha_venda", columnDefinition = "boolean default false")
	public Boolean getSenhaVenda() {
		return senhaVenda;
	}

	public void setSenhaVenda(Boolean senhaVenda) {
		this.senhaVenda = senhaVenda;
	}

	@Column(name = "senha_venda_cliente_pendencia", columnDefinition = "boolean default false")
	public Boolean getSenhaVendaClientePendencia() {
		return senhaVendaClientePendencia;
	}

	public void setSenhaVendaClientePendencia(Boolean senhaVendaClientePendencia) {
		this.senhaVendaClientePendencia = senhaVendaClientePendencia;
	}

	@Column(name = "senha_venda_cliente_sem_limite", columnDefinition = "boolean default false")
	public Boolean getSenhaVendaClienteSemLimite() {
		return senhaVendaClienteSemLimite;
	}

	public void setSenhaVendaClienteSemLimite(Boolean senhaVendaClienteSemLimite) {
		this.senhaVendaClienteSemLimite = senhaVendaClienteSemLimite;
	}

	/**
	 * Uses JPA's default eager fetch and a nullable join column, so loading a Cargo also loads its
	 * FluxoCaixa when one is set, and a Cargo may have none.
	 */
	@ManyToOne
	@JoinColumn(name = "fluxo_caixa_id")
	public FluxoCaixa getFluxoCaixaId() {
		return fluxoCaixaId;
	}

	public void setFluxoCaixaId(FluxoCaixa fluxoCaixaId) {
		this.fluxoCaixaId = fluxoCaixaId;
	}

	/**
	 * STRING stores the constant's name, not its position, so reordering Permissao constants
	 * leaves stored rows valid, but renaming one leaves rows that hold the old name and no longer
	 * match a constant. The 20-character length bounds names: a constant with a 21-character name
	 * would not fit. A null field is stored as SQL NULL. Every Permissao column below uses this
	 * same mapping.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "pdv", length = 20)
	public Permissao getPdv() {
		return pdv;
	}

	public void setPdv(Permissao pdv) {
		this.pdv = pdv;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "venda_detalhada", length = 20)
	public Permissao getVendaDetalhada() {
		return vendaDetalhada;
	}

	public void setVendaDetalhada(Permissao vendaDetalhada) {
		this.vendaDetalhada = vendaDetalhada;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "consulta_venda", length = 20)
	public Permissao getConsultaVenda() {
		return consultaVenda;
	}

	public void setConsultaVenda(Permissao consultaVenda) {
		this.consultaVenda = consultaVenda;
	}

	/**
	 * This caixa column holds a Permissao name and is a separate thing from the Caixa entity and
	 * its table.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "caixa", length = 20)
	public Permissao getCaixa() {
		return caixa;
	}

	public void setCaixa(Permissao caixa) {
		this.caixa = caixa;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "clientes", length = 20)
	public Permissao getClientes() {
		return clientes;
	}

	public void setClientes(Permissao clientes) {
		this.clientes = clientes;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "produtos", length = 20)
	public Permissao getProdutos() {
		return produtos;
	}

	public void setProdutos(Permissao produtos) {
		this.produtos = produtos;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "contas_receber", length = 20)
	public Permissao getContasReceber() {
		return contasReceber;
	}

	public void setContasReceber(Permissao contasReceber) {
		this.contasReceber = contasReceber;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "contas_pagar", length = 20)
	public Permissao getContasPagar() {
		return contasPagar;
	}

	public void setContasPagar(Permissao contasPagar) {
		this.contasPagar = contasPagar;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "reserva", length = 20)
	public Permissao getReserva() {
		return reserva;
	}

	public void setReserva(Permissao reserva) {
		this.reserva = reserva;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "categorias_clientes", length = 20)
	public Permissao getCategoriasClientes() {
		return categoriasClientes;
	}

	public void setCategoriasClientes(Permissao categoriasClientes) {
		this.categoriasClientes = categoriasClientes;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "categorias", length = 20)
	public Permissao getCategorias() {
		return categorias;
	}

	public void setCategorias(Permissao categorias) {
		this.categorias = categorias;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "categorias_vendas", length = 20)
	public Permissao getCategoriasVendas() {
		return categoriasVendas;
	}

	public void setCategoriasVendas(Permissao categoriasVendas) {
		this.categoriasVendas = categoriasVendas;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "cargos", length = 20)
	public Permissao getCargos() {
		return cargos;
	}

	public void setCargos(Permissao cargos) {
		this.cargos = cargos;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "formas_pagamento", length = 20)
	public Permissao getFormasPagamento() {
		return formasPagamento;
	}

	public void setFormasPagamento(Permissao formasPagamento) {
		this.formasPagamento = formasPagamento;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "fornecedores", length = 20)
	public Permissao getFornecedores() {
		return fornecedores;
	}

	public void setFornecedores(Permissao fornecedores) {
		this.fornecedores = fornecedores;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "funcionarios", length = 20)
	public Permissao getFuncionarios() {
		return funcionarios;
	}

	public void setFuncionarios(Permissao funcionarios) {
		this.funcionarios = funcionarios;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "marcas", length = 20)
	public Permissao getMarcas() {
		return marcas;
	}

	public void setMarcas(Permissao marcas) {
		this.marcas = marcas;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "estoques", length = 20)
	public Permissao getEstoques() {
		return estoques;
	}

	public void setEstoques(Permissao estoques) {
		this.estoques = estoques;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "rotas", length = 20)
	public Permissao getRotas() {
		return rotas;
	}

	public void setRotas(Permissao rotas) {
		this.rotas = rotas;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "cargas", length = 20)
	public Permissao getCargas() {
		return cargas;
	}

	public void setCargas(Permissao cargas) {
		this.cargas = cargas;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "unidades", length = 20)
	public Permissao getUnidades() {
		return unidades;
	}

	public void setUnidades(Permissao unidades) {
		this.unidades = unidades;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "usuarios", length = 20)
	public Permissao getUsuarios() {
		return usuarios;
	}

	public void setUsuarios(Permissao usuarios) {
		this.usuarios = usuarios;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "transportadoras", length = 20)
	public Permissao getTransportadoras() {
		return transportadoras;
	}

	public void setTransportadoras(Permissao transportadoras) {
		this.transportadoras = transportadoras;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "veiculos", length = 20)
	public Permissao getVeiculos() {
		return veiculos;
	}

	public void setVeiculos(Permissao veiculos) {
		this.veiculos = veiculos;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "ordem_servico", length = 20)
	public Permissao getOrdemServico() {
		return ordemServico;
	}

	public void setOrdemServico(Permissao ordemServico) {
		this.ordemServico = ordemServico;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "ordem_carregamento", length = 20)
	public Permissao getOrdemCarregamento() {
		return ordemCarregamento;
	}

	public void setOrdemCarregamento(Permissao ordemCarregamento) {
		this.ordemCarregamento = ordemCarregamento;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "historico_envio_email", length = 20)
	public Permissao getHistoricoEnvioEmail() {
		return historicoEnvioEmail;
	}

	public void setHistoricoEnvioEmail(Permissao historicoEnvioEmail) {
		this.historicoEnvioEmail = historicoEnvioEmail;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "ponto", length = 20)
	public Permissao getPonto() {
		return ponto;
	}

	public void setPonto(Permissao ponto) {
		this.ponto = ponto;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "comissoes", length = 20)
	public Permissao getComissoes() {
		return comissoes;
	}

	public void setComissoes(Permissao comissoes) {
		this.comissoes = comissoes;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "compras", length = 20)
	public Permissao getCompras() {
		return compras;
	}

	public void setCompras(Permissao compras) {
		this.compras = compras;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "balanco", length = 20)
	public Permissao getBalanco() {
		return balanco;
	}

	public void setBalanco(Permissao balanco) {
		this.balanco = balanco;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "caixa_mobile", length = 20)
	public Permissao getCaixaMobile() {
		return caixaMobile;
	}

	public void setCaixaMobile(Permissao caixaMobile) {
		this.caixaMobile = caixaMobile;
	}

	/**
	 * Maps to column fluxo_caixa, which stores the Permissao name. The FluxoCaixa row is joined
	 * separately through fluxo_caixa_id, so the two properties can be set independently.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "fluxo_caixa", length = 20)
	public Permissao getFluxoCaixa() {
		return fluxoCaixa;
	}

	public void setFluxoCaixa(Permissao fluxoCaixa) {
		this.fluxoCaixa = fluxoCaixa;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "credito_cliente", length = 20)
	public Permissao getCreditoCliente() {
		return creditoCliente;
	}

	public void setCreditoCliente(Permissao creditoCliente) {
		this.creditoCliente = creditoCliente;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "bancos", length = 20)
	public Permissao getBancos() {
		return bancos;
	}

	public void setBancos(Permissao bancos) {
		this.bancos = bancos;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "agencias", length = 20)
	public Permissao getAgencias() {
		return agencias;
	}

	public void setAgencias(Permissao agencias) {
		this.agencias = agencias;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "contas_bancarias", length = 20)
	public Permissao getContasBancarias() {
		return contasBancarias;
	}

	public void setContasBancarias(Permissao contasBancarias) {
		this.contasBancarias = contasBancarias;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "cobrancas", length = 20)
	public Permissao getCobrancas() {
		return cobrancas;
	}

	public void setCobrancas(Permissao cobrancas) {
		this.cobrancas = cobrancas;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "boletos", length = 20)
	public Permissao getBoletos() {
		return boletos;
	}

	public void setBoletos(Permissao boletos) {
		this.boletos = boletos;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "cheques", length = 20)
	public Permissao getCheques() {
		return cheques;
	}

	public void setCheques(Permissao cheques) {
		this.cheques = cheques;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "pix", length = 20)
	public Permissao getPix() {
		return pix;
	}

	public void setPix(Permissao pix) {
		this.pix = pix;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "consultar_producao", length = 20)
	public Permissao getConsultarProducao() {
		return consultarProducao;
	}

	public void setConsultarProducao(Permissao consultarProducao) {
		this.consultarProducao = consultarProducao;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "consultar_nfe", length = 20)
	public Permissao getConsultarNfe() {
		return consultarNfe;
	}

	public void setConsultarNfe(Permissao consultarNfe) {
		this.consultarNfe = consultarNfe;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "cest", length = 20)
	public Permissao getCest() {
		return cest;
	}

	public void setCest(Permissao cest) {
		this.cest = cest;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "ncm", length = 20)
	public Permissao getNcm() {
		return ncm;
	}

	public void setNcm(Permissao ncm) {
		this.ncm = ncm;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "tipo_natureza_operacao", length = 20)
	public Permissao getTipoNaturezaOperacao() {
		return tipoNaturezaOperacao;
	}

	public void setTipoNaturezaOperacao(Permissao tipoNaturezaOperacao) {
		this.tipoNaturezaOperacao = tipoNaturezaOperacao;
	}

	/**
	 * mdfe and cte store only screen permissions; the fiscal settings used to configure those
	 * documents are read from the Empresa, not from the Cargo.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "mdfe", length = 20)
	public Permissao getMdfe() {
		return mdfe;
	}

	public void setMdfe(Permissao mdfe) {
		this.mdfe = mdfe;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "cte", length = 20)
	public Permissao getCte() {
		return cte;
	}

	public void setCte(Permissao cte) {
		this.cte = cte;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "conversao_cfop", length = 20)
	public Permissao getConversaoCfop() {
		return conversaoCfop;
	}

	public void setConversaoCfop(Permissao conversaoCfop) {
		this.conversaoCfop = conversaoCfop;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "farmaceutico", length = 20)
	public Permissao getFarmaceutico() {
		return farmaceutico;
	}

	public void setFarmaceutico(Permissao farmaceutico) {
		this.farmaceutico = farmaceutico;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "sngpc", length = 20)
	public Permissao getSngpc() {
		return sngpc;
	}

	public void setSngpc(Permissao sngpc) {
		this.sngpc = sngpc;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "espelho_global", length = 20)
	public Permissao getEspelhoGlobal() {
		return espelhoGlobal;
	}

	public void setEspelhoGlobal(Permissao espelhoGlobal) {
		this.espelhoGlobal = espelhoGlobal;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "whatsapp", length = 20)
	public Permissao getWhatsapp() {
		return whatsapp;
	}

	public void setWhatsapp(Permissao whatsapp) {
		this.whatsapp = whatsapp;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "credencias_pix", length = 20)
	public Permissao getCredenciasPix() {
		return credenciasPix;
	}

	public void setCredenciasPix(Permissao credenciasPix) {
		this.credenciasPix = credenciasPix;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "credencias_cobranca", length = 20)
	public Permissao getCredenciasCobranca() {
		return credenciasCobranca;
	}

	public void setCredenciasCobranca(Permissao credenciasCobranca) {
		this.credenciasCobranca = credenciasCobranca;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "configuracoes_contabilidade", length = 20)
	public Permissao getConfiguracoesContabilidade() {
		return configuracoesContabilidade;
	}

	public void setConfiguracoesContabilidade(Permissao configuracoesContabilidade) {
		this.configuracoesContabilidade = configuracoesContabilidade;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "configuracoes_empresa", length = 20)
	public Permissao getConfiguracoesEmpresa() {
		return configuracoesEmpresa;
	}

	public void setConfiguracoesEmpresa(Permissao configuracoesEmpresa) {
		this.configuracoesEmpresa = configuracoesEmpresa;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "configuracoes_fiscais", length = 20)
	public Permissao getConfiguracoesFiscais() {
		return configuracoesFiscais;
	}

	public void setConfiguracoesFiscais(Permissao configuracoesFiscais) {
		this.configuracoesFiscais = configuracoesFiscais;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "configuracoes_usuario", length = 20)
	public Permissao getConfiguracoesUsuario() {
		return configuracoesUsuario;
	}

	/**
	 * This setter, like the others for Permissao fields, stores exactly what it is given, null
	 * included, without any check against the other permissions.
	 */
	public void setConfiguracoesUsuario(Permissao configuracoesUsuario) {
		this.configuracoesUsuario = configuracoesUsuario;
	}

	/**
	 * Returns nome as is, so a Cargo with no name yields null.
	 */
	@Override
	public String toString() {
		return nome;
	}

	/**
	 * Every unsaved Cargo hashes to 0 and the hash changes once the id is generated, so a Cargo
	 * placed in a hash set before saving may no longer be found there after the insert.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Two cargos are equal only if both have the same non-null id or are the same object; an
	 * instance of a subclass never matches because the classes are compared exactly.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Cargo other = (Cargo) obj;
		return id != null && id.equals(other.id);
	}
}
