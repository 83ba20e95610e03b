/*
 * Maps a sale header: its dates, status and type, the user, client, payment, category, vehicle,
 * load and delivery address it refers to, and its money totals. Its items, receivables and cash
 * entries are each loaded eagerly with a subselect, so loading headers also runs those queries.
 * Items and the delivery address follow the header's saves and deletes, while receivables and cash
 * entries must be saved from their own side. Equality uses only the id.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Where;

@Entity
@Table(name = "venda_cabecalho")
public class VendaCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Date dataVenda;
	private Date dataFinalizacao;
	/**
	 * Mapped as text below, so the order of the StatusVenda constants does not affect stored
	 * values.
	 */
	private StatusVenda status;
	private TipoVenda tipoVenda;
	private Usuario usuario;
	private Cliente cliente;
	private FormaPagamento formaPagamento;
	private CategoriaVenda categoriaVenda;
	private Veiculo veiculo;
	private Carga carga;
	private EnderecoEntrega enderecoEntrega;
	/**
	 * Both lists start empty rather than null, so code can add entries before the first save
	 * without a null check.
	 */
	private List<VendaDetalhe> vendaDetalheList = new ArrayList<>();
	private List<ContaReceber> contaReceberList = new ArrayList<>();
	private String observacao;
	/**
	 * The three flags start false so a new sale writes false, not null, on insert.
	 */
	private Boolean importarObservacaoNfe = false;
	private Boolean nfeEmitida = false;
	private Boolean calcularIcmsStVenda = false;
	private Double hodometro;
	private Double valorFrete;
	private Double valorOutro;
	private Double valorCredito;
	private Double entrada;
	private Double juros;
	private Double valorTotal;
	private Double valorDinheiroEntregue;
	private Double valorTroco;
	private List<Caixa> listValorTotalRecebidoEntrada = new ArrayList<>();
	private Empresa empresa;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_venda")
	public Date getDataVenda() {
		return dataVenda;
	}

	public void setDataVenda(Date dataVenda) {
		this.dataVenda = dataVenda;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_finalizacao")
	public Date getDataFinalizacao() {
		return dataFinalizacao;
	}

	public void setDataFinalizacao(Date dataFinalizacao) {
		this.dataFinalizacao = dataFinalizacao;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 20)
	public StatusVenda getStatus() {
		return status;
	}

	public void setStatus(StatusVenda status) {
		this.status = status;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "tipo_venda", length = 20)
	public TipoVenda getTipoVenda() {
		return tipoVenda;
	}

	public void setTipoVenda(TipoVenda tipoVenda) {
		this.tipoVenda = tipoVenda;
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
	@JoinColumn(name = "cliente_id")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@ManyToOne
	@JoinColumn(name = "forma_pagamento_id")
	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	@ManyToOne
	@JoinColumn(name = "categoria_venda_id")
	public CategoriaVenda getCategoriaVenda() {
		return categoriaVenda;
	}

	public void setCategoriaVenda(CategoriaVenda categoriaVenda) {
		this.categoriaVenda = categoriaVenda;
	}

	@ManyToOne
	@JoinColumn(name = "veiculo_id")
	public Veiculo getVeiculo() {
		return veiculo;
	}

	public void setVeiculo(Veiculo veiculo) {
		this.veiculo = veiculo;
	}

	@ManyToOne
	@JoinColumn(name = "carga_id")
	public Carga getCarga() {
		return carga;
	}

	public void setCarga(Carga carga) {
		this.carga = carga;
	}

	/**
	 * Cascade ALL means saving, merging or deleting the sale does the same to its delivery
	 * address. The address id is stored in this table.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "endereco_entrega_id")
	public EnderecoEntrega getEnderecoEntrega() {
		return enderecoEntrega;
	}

	public void setEnderecoEntrega(EnderecoEntrega enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}

	/**
	 * The items own the foreign key through their vendaCabecalho field, so each VendaDetalhe added
	 * here must also point back to this sale, or it is saved without a header. orphanRemoval
	 * deletes an item's row once the item leaves this list. On a managed sale, change the list in
	 * place rather than replacing it, because Hibernate tracks the collection it loaded for orphan
	 * removal.
	 */
	@OneToMany(mappedBy = "vendaCabecalho", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	public List<VendaDetalhe> getVendaDetalheList() {
		return vendaDetalheList;
	}

	public void setVendaDetalheList(List<VendaDetalhe> vendaDetalheList) {
		this.vendaDetalheList = vendaDetalheList;
	}

	/**
	 * No cascade, so adding a ContaReceber here does not save it, and the link is written only
	 * from the ContaReceber side.
	 */
	@OneToMany(mappedBy = "vendaCabecalho", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	public List<ContaReceber> getContaReceberList() {
		return contaReceberList;
	}

	public void setContaReceberList(List<ContaReceber> contaReceberList) {
		this.contaReceberList = contaReceberList;
	}

	/**
	 * Limited to 2000 characters in the column definition.
	 */
	@Column(name = "observacao", length = 2000)
	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	@Column(name = "importar_observacao_nfe", columnDefinition = "boolean default false")
	public Boolean getImportarObservacaoNfe() {
		return importarObservacaoNfe;
	}

	public void setImportarObservacaoNfe(Boolean importarObservacaoNfe) {
		this.importarObservacaoNfe = importarObservacaoNfe;
	}

	@Column(name = "nfe_emitida", columnDefinition = "boolean default false")
	public Boolean getNfeEmitida() {
		return nfeEmitida;
	}

	public void setNfeEmitida(Boolean nfeEmitida) {
		this.nfeEmitida = nfeEmitida;
	}

	@Column(name = "calcular_icms_st_venda", columnDefinition = "boolean default false")
	public Boolean getCalcularIcmsStVenda() {
		return calcularIcmsStVenda;
	}

	public void setCalcularIcmsStVenda(Boolean calcularIcmsStVenda) {
		this.calcularIcmsStVenda = calcularIcmsStVenda;
	}

	@Column(name = "hodometro")
	public Double getHodometro() {
		return hodometro;
	}

	public void setHodometro(Double hodometro) {
		this.hodometro = hodometro;
	}

	@Column(name = "valor_frete")
	public Double getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(Double valorFrete) {
		this.valorFrete = valorFrete;
	}

	@Column(name = "valor_outro")
	public Double getValorOutro() {
		return valorOutro;
	}

	public void setValorOutro(Double valorOutro) {
		this.valorOutro = valorOutro;
	}

	@Column(name = "valor_credito")
	public Double getValorCredito() {
		return valorCredito;
	}

	public void setValorCredito(Double valorCredito) {
		this.valorCredito = valorCredito;
	}

	@Column(name = "entrada")
	public Double getEntrada() {
		return entrada;
	}

	public void setEntrada(Double entrada) {
		this.entrada = entrada;
	}

	@Column(name = "juros")
	public Double getJuros() {
		return juros;
	}

	public void setJuros(Double juros) {
		this.juros = juros;
	}

	/**
	 * Stored as set. Nothing in this class recomputes it from vendaDetalheList, so callers must
	 * keep it in step with the items.
	 */
	@Column(name = "valor_total")
	public Double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}

	/**
	 * valorDinheiroEntregue and valorTroco are independent columns, and no code here derives the
	 * change from the cash handed over.
	 */
	@Column(name = "valor_dinheiro_entregue")
	public Double getValorDinheiroEntregue() {
		return valorDinheiroEntregue;
	}

	public void setValorDinheiroEntregue(Double valorDinheiroEntregue) {
		this.valorDinheiroEntregue = valorDinheiroEntregue;
	}

	@Column(name = "valor_troco")
	public Double getValorTroco() {
		return valorTroco;
	}

	public void setValorTroco(Double valorTroco) {
		this.valorTroco = valorTroco;
	}

	/**
	 * Lazy, unlike the other many-to-one links of this sale, so empresa is fetched only when first
	 * read inside an open session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}


	/** Entradas recebidas no caixa para esta venda: lançamentos sem conta a receber. */
	@OneToMany(mappedBy = "vendaCabecalho", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	@Where(clause = "conta_receber_id is null")
	public List<Caixa> getListValorTotalRecebidoEntrada() {
		// No cascade and filtered in SQL, so a Caixa added to this list in memory is neither saved
		// nor checked against the filter until the sale is reloaded.
		return listValorTotalRecebidoEntrada;
	}

	public void setListValorTotalRecebidoEntrada(List<Caixa> listValorTotalRecebidoEntrada) {
		this.listValorTotalRecebidoEntrada = listValorTotalRecebidoEntrada;
	}

	/** Tira da lista os itens sem produto. */
	public void removerItemVazio() {
		// Null entries are dropped too. For example, a list of an item with a product, an item
		// without one and a null becomes just the first item. Because of orphanRemoval, removed
		// items that were already saved are deleted at the next flush.
		vendaDetalheList.removeIf(d -> d == null || d.getProduto() == null);
	}

	/**
	 * 0 until the first save, then the id's hash.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Matches on a non-null id only. getClass() means a Hibernate proxy of a sale never equals the
	 * loaded sale.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		VendaCabecalho other = (VendaCabecalho) obj;
		return id != null && id.equals(other.id);
	}
}
