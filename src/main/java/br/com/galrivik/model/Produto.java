/*
 * Maps a product with its codes, descriptive data, fiscal references and rates, price and stock
 * targets and a company, and runs stock operations over its lots. Lots and compositions are mapped
 * by their produto field and loaded eagerly, so any query returning products also pulls in both
 * lists. The totals sum lot balances, and both write-down methods share baixar, which walks lots
 * in id order and takes quantity from each until the request is covered. Writes only touch the
 * in-memory lot objects and mark each changed lot as not synchronized.
 */
package br.com.galrivik.model;

import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.model.nfe.Cfop;
import br.com.galrivik.model.nfe.Cofins;
import br.com.galrivik.model.nfe.Icms;
import br.com.galrivik.model.nfe.Ipi;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.model.nfe.Pis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "produto")
public class Produto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String codigo;
	private String codigoRef;
	private String codigoEan;
	private String nome;
	private String detalhes;
	private String tamanho;
	private Categoria categoria;
	private Marca marca;
	private Unidade unidade;
	private Ncm ncm;
	private Cest cest;
	private Cfop cfop;
	private Icms icms;
	private Ipi ipi;
	private Pis pis;
	private Cofins cofins;
	/**
	 * New products start active with every other flag false; the columnDefinition defaults matter
	 * only where the schema is generated from this mapping.
	 */
	private Boolean ativo = true;
	private Boolean participarInventarioSngpc = false;
	private Boolean visivelVendaMovel = false;
	private Boolean pesavel = false;
	private Double pesoLiquido;
	private Double pesoBruto;
	private Double estoqueDesejavel;
	private Double valorDesejavelVenda;
	private Double valorMinimoVenda;
	private Double valorMaximoVenda;
	private String registroMSMedicamento;
	private String motivoIsencaoAnvisa;
	private String ncmMigracao;
	private String cClassTrib;
	private Double aliquotaIcms;
	private Double aliquotaIcmsSt;
	private Double aliquotaIpi;
	private Double aliquotaPis;
	private Double aliquotaCredSn;
	private Double mva;
	private Double pRedBC;
	/**
	 * Both lists start empty so the stock methods work on unsaved products: they give 0.0, null or
	 * no change until lots are added.
	 */
	private List<ProdutoLote> produtoLoteList = new ArrayList<>();
	private List<ProdutoComposicao> produtoComposicaoList = new ArrayList<>();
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

	/**
	 * codigo and codigoRef hold up to 60 characters and codigoEan up to 20; these lengths only
	 * shape generated columns, nothing here validates them.
	 */
	@Column(name = "codigo", length = 60)
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Column(name = "codigo_ref", length = 60)
	public String getCodigoRef() {
		return codigoRef;
	}

	public void setCodigoRef(String codigoRef) {
		this.codigoRef = codigoRef;
	}

	@Column(name = "codigo_ean", length = 20)
	public String getCodigoEan() {
		return codigoEan;
	}

	public void setCodigoEan(String codigoEan) {
		this.codigoEan = codigoEan;
	}

	@Column(name = "nome")
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Column(name = "detalhes")
	public String getDetalhes() {
		return detalhes;
	}

	public void setDetalhes(String detalhes) {
		this.detalhes = detalhes;
	}

	@Column(name = "tamanho", length = 30)
	public String getTamanho() {
		return tamanho;
	}

	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}

	/**
	 * Category, brand, unit and the fiscal references are many-to-one joins eager by JPA default,
	 * so each product load also fetches them.
	 */
	@ManyToOne
	@JoinColumn(name = "categoria_id")
	public Categoria getCategoria() {
		return categoria;
	}

	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}

	@ManyToOne
	@JoinColumn(name = "marca_id")
	public Marca getMarca() {
		return marca;
	}

	public void setMarca(Marca marca) {
		this.marca = marca;
	}

	@ManyToOne
	@JoinColumn(name = "unidade_id")
	public Unidade getUnidade() {
		return unidade;
	}

	public void setUnidade(Unidade unidade) {
		this.unidade = unidade;
	}

	@ManyToOne
	@JoinColumn(name = "ncm_id")
	public Ncm getNcm() {
		return ncm;
	}

	public void setNcm(Ncm ncm) {
		this.ncm = ncm;
	}

	@ManyToOne
	@JoinColumn(name = "cest_id")
	public Cest getCest() {
		return cest;
	}

	public void setCest(Cest cest) {
		this.cest = cest;
	}

	@ManyToOne
	@JoinColumn(name = "cfop_id")
	public Cfop getCfop() {
		return cfop;
	}

	public void setCfop(Cfop cfop) {
		this.cfop = cfop;
	}

	@ManyToOne
	@JoinColumn(name = "icms_id")
	public Icms getIcms() {
		return icms;
	}

	public void setIcms(Icms icms) {
		this.icms = icms;
	}

	@ManyToOne
	@JoinColumn(name = "ipi_id")
	public Ipi getIpi() {
		return ipi;
	}

	public void setIpi(Ipi ipi) {
		this.ipi = ipi;
	}

	@ManyToOne
	@JoinColumn(name = "pis_id")
	public Pis getPis() {
		return pis;
	}

	public void setPis(Pis pis) {
		this.pis = pis;
	}

	@ManyToOne
	@JoinColumn(name = "cofins_id")
	public Cofins getCofins() {
		return cofins;
	}

	public void setCofins(Cofins cofins) {
		this.cofins = cofins;
	}

	@Column(name = "ativo", columnDefinition = "boolean default true")
	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	@Column(name = "participar_inventario_sngpc", columnDefinition = "boolean default false")
	public Boolean getParticiparInventarioSngpc() {
		return participarInventarioSngpc;
	}

	public void setParticiparInventarioSngpc(Boolean participarInventarioSngpc) {
		this.participarInventarioSngpc = participarInventarioSngpc;
	}

	@Column(name = "visivel_venda_movel", columnDefinition = "boolean default false")
	public Boolean getVisivelVendaMovel() {
		return visivelVendaMovel;
	}

	public void setVisivelVendaMovel(Boolean visivelVendaMovel) {
		this.visivelVendaMovel = visivelVendaMovel;
	}

	@Column(name = "pesavel", columnDefinition = "boolean default false")
	public Boolean getPesavel() {
		return pesavel;
	}

	public void setPesavel(Boolean pesavel) {
		this.pesavel = pesavel;
	}

	@Column(name = "peso_liquido")
	public Double getPesoLiquido() {
		return pesoLiquido;
	}

	public void setPesoLiquido(Double pesoLiquido) {
		this.pesoLiquido = pesoLiquido;
	}

	@Column(name = "peso_bruto")
	public Double getPesoBruto() {
		return pesoBruto;
	}

	public void setPesoBruto(Double pesoBruto) {
		this.pesoBruto = pesoBruto;
	}

	@Column(name = "estoque_desejavel")
	public Double getEstoqueDesejavel() {
		return estoqueDesejavel;
	}

	public void setEstoqueDesejavel(Double estoqueDesejavel) {
		this.estoqueDesejavel = estoqueDesejavel;
	}

	@Column(name = "valor_desejavel_venda")
	public Double getValorDesejavelVenda() {
		return valorDesejavelVenda;
	}

	public void setValorDesejavelVenda(Double valorDesejavelVenda) {
		this.valorDesejavelVenda = valorDesejavelVenda;
	}

	/**
	 * Minimum, desired and maximum sale values are stored independently; this class does not check
	 * their order.
	 */
	@Column(name = "valor_minimo_venda")
	public Double getValorMinimoVenda() {
		return valorMinimoVenda;
	}

	public void setValorMinimoVenda(Double valorMinimoVenda) {
		this.valorMinimoVenda = valorMinimoVenda;
	}

	@Column(name = "valor_maximo_venda")
	public Double getValorMaximoVenda() {
		return valorMaximoVenda;
	}

	public void setValorMaximoVenda(Double valorMaximoVenda) {
		this.valorMaximoVenda = valorMaximoVenda;
	}

	@Column(name = "registro_ms_medicamento", length = 20)
	public String getRegistroMSMedicamento() {
		return registroMSMedicamento;
	}

	public void setRegistroMSMedicamento(String registroMSMedicamento) {
		this.registroMSMedicamento = registroMSMedicamento;
	}

	@Column(name = "motivo_isencao_anvisa")
	public String getMotivoIsencaoAnvisa() {
		return motivoIsencaoAnvisa;
	}

	public void setMotivoIsencaoAnvisa(String motivoIsencaoAnvisa) {
		this.motivoIsencaoAnvisa = motivoIsencaoAnvisa;
	}

	@Column(name = "ncm_migracao", length = 10)
	public String getNcmMigracao() {
		return ncmMigracao;
	}

	public void setNcmMigracao(String ncmMigracao) {
		this.ncmMigracao = ncmMigracao;
	}

	@Column(name = "c_class_trib", length = 6)
	public String getCClassTrib() {
		return cClassTrib;
	}

	public void setCClassTrib(String cClassTrib) {
		this.cClassTrib = cClassTrib;
	}

	/**
	 * Rates are stored as given; nothing here scales them or checks a range.
	 */
	@Column(name = "aliquota_icms")
	public Double getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(Double aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	@Column(name = "aliquota_icms_st")
	public Double getAliquotaIcmsSt() {
		return aliquotaIcmsSt;
	}

	public void setAliquotaIcmsSt(Double aliquotaIcmsSt) {
		this.aliquotaIcmsSt = aliquotaIcmsSt;
	}

	@Column(name = "aliquota_ipi")
	public Double getAliquotaIpi() {
		return aliquotaIpi;
	}

	public void setAliquotaIpi(Double aliquotaIpi) {
		this.aliquotaIpi = aliquotaIpi;
	}

	@Column(name = "aliquota_pis")
	public Double getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(Double aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	@Column(name = "aliquota_cred_sn")
	public Double getAliquotaCredSn() {
		return aliquotaCredSn;
	}

	public void setAliquotaCredSn(Double aliquotaCredSn) {
		this.aliquotaCredSn = aliquotaCredSn;
	}

	@Column(name = "mva")
	public Double getMva() {
		return mva;
	}

	public void setMva(Double mva) {
		this.mva = mva;
	}

	@Column(name = "p_red_bc")
	public Double getpRedBC() {
		return pRedBC;
	}

	public void setpRedBC(Double pRedBC) {
		this.pRedBC = pRedBC;
	}

	/**
	 * EAGER with SUBSELECT loads the lots of every product returned by a query in one extra select
	 * keyed on that query, instead of one select per product.
	 */
	@OneToMany(mappedBy = "produto", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	public List<ProdutoLote> getProdutoLoteList() {
		return produtoLoteList;
	}

	public void setProdutoLoteList(List<ProdutoLote> produtoLoteList) {
		this.produtoLoteList = produtoLoteList;
	}

	/**
	 * Loaded the same way as the lots; only entries whose produto_id points here appear, not
	 * entries where this product is the produtoBase.
	 */
	@OneToMany(mappedBy = "produto", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	public List<ProdutoComposicao> getProdutoComposicaoList() {
		return produtoComposicaoList;
	}

	public void setProdutoComposicaoList(List<ProdutoComposicao> produtoComposicaoList) {
		this.produtoComposicaoList = produtoComposicaoList;
	}

	@Column(name = "sinc", columnDefinition = "boolean default false")
	public Boolean getSinc() {
		return sinc;
	}

	public void setSinc(Boolean sinc) {
		this.sinc = sinc;
	}

	/**
	 * The company is the only lazy reference of the product, loaded on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}


	/** Soma do saldo dos lotes. */
	@Transient
	public Double getEstoqueTotal() {
		// @Transient stops property access from treating this getter as a mapped column. Null lot
		// quantities count as 0, so lots of 2.0, null and 3.5 give 5.5; an empty list gives 0.0.
		return produtoLoteList.stream().mapToDouble(l -> l.getQuantidade() == null ? 0.0 : l.getQuantidade()).sum();
	}

	/** Soma do saldo fiscal (expositor) dos lotes. */
	@Transient
	public Double getEstoqueFiscalTotal() {
		// Same rule over quantidadeFiscal, and transient for the same reason.
		return produtoLoteList.stream().mapToDouble(l -> l.getQuantidadeFiscal() == null ? 0.0 : l.getQuantidadeFiscal())
				.sum();
	}

	/** Lote mais antigo com saldo fiscal, ou null. */
	public ProdutoLote primeiroLoteFiscal() {
		// Keeps lots with a positive fiscal balance and returns the one with the smallest id; as a
		// plain method rather than a getter it needs no @Transient.
		return produtoLoteList.stream().filter(l -> l.getQuantidadeFiscal() != null && l.getQuantidadeFiscal() > 0)
				.min(Comparator.comparing(ProdutoLote::getId)).orElse(null);
	}

	/** Tira a quantidade do saldo dos lotes, do mais antigo ao mais novo (a lista de lotes deve estar carregada). */
	public void baixarEstoque(Double quantidade) {
		// Passes fiscal=false, so only quantidade changes and quantidadeFiscal is untouched.
		baixar(quantidade, false);
	}

	/** Como baixarEstoque, sobre o saldo fiscal (expositor) dos lotes. */
	public void baixarExpositorLote(Double quantidade) {
		// Passes fiscal=true, so only quantidadeFiscal changes.
		baixar(quantidade, true);
	}

	private void baixar(Double quantidade, boolean fiscal) {
		// A null or non-positive request leaves restante at or below 0, so the loop stops at the
		// first lot and nothing changes.
		double restante = quantidade == null ? 0.0 : quantidade;
		// Sorts a copy so the mapped collection keeps its own order; lots without an id go last.
		List<ProdutoLote> lotes = new ArrayList<>(produtoLoteList);
		lotes.sort(Comparator.comparing(ProdutoLote::getId, Comparator.nullsLast(Comparator.naturalOrder())));
		for (ProdutoLote lote : lotes) {
			Double saldo = fiscal ? lote.getQuantidadeFiscal() : lote.getQuantidade();
			if (restante <= 0) {
				break;
			}
			// Lots with no balance, or a zero or negative one, are skipped and keep both their
			// value and their sync flag.
			if (saldo == null || saldo <= 0) {
				continue;
			}
			// Example: lots id 1 with 3, id 2 with 0 and id 5 with 10, request 5: lot 1 drops to 0
			// (restante 2), lot 2 is skipped, lot 5 drops to 8 (restante 0). If the request
			// exceeds the total balance, every positive lot ends at 0 and the remainder is left
			// unapplied, so balances never go negative here.
			double baixa = Math.min(saldo, restante);
			if (fiscal) {
				lote.setQuantidadeFiscal(saldo - baixa);
			} else {
				lote.setQuantidade(saldo - baixa);
			}
			// Only lots whose balance was actually changed are marked unsynchronized.
			lote.setSinc(false);
			restante -= baixa;
		}
	}

	@Override
	public String toString() {
		return nome;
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
		Produto other = (Produto) obj;
		return id != null && id.equals(other.id);
	}
}
