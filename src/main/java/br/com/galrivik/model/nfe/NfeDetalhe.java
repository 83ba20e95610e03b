/*
 * Persists one line item of an issued NF-e or NFC-e as a JPA entity whose mappings sit on the
 * getters, so the provider reads and writes its state through these accessors. Each row holds the
 * item's codes and description, commercial and taxable quantities and unit prices, freight,
 * insurance, other charges and per-tax bases, rates and amounts. It also holds many-to-one links
 * to the note header, product, lot, sale line and the tax and code tables. No value is computed
 * here: totals and taxes are stored exactly as callers set them, and identity rests only on the
 * generated id.
 */
package br.com.galrivik.model.nfe;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.VendaDetalhe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Item (det) de uma NF-e / NFC-e. */
@Entity
@Table(name = "nfe_detalhe")
public class NfeDetalhe implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Integer item;
	private String codigo;
	private String descricao;
	private String unidadeComercial;
	private String unidadeTributaria;
	/**
	 * Text copies of the NCM, CEST and CFOP codes live in their own columns beside the ncm, cest
	 * and cfop foreign keys further down; nothing in this class keeps the text and the link in
	 * step, so code that changes one has to update the other itself.
	 */
	private String ncmString;
	private String cestString;
	private String cfopString;
	private String xPed;
	private String nItemPed;
	/**
	 * Commercial and taxable quantity and unit price are separate pairs, and valorTotalBruto is a
	 * third independent column, so 3 units at 2.50 do not fill in 7.50 anywhere unless the caller
	 * sets it.
	 */
	private Double quantidadeComercial;
	private Double valorUnitarioComercial;
	private Double quantidadeTributaria;
	private Double valorUnitarioTributario;
	private Double valorTotalBruto;
	private Double desconto;
	private Double totalFrete;
	private Double totalSeguro;
	private Double vOutro;
	/**
	 * New instances start as true; setting null later stores null.
	 */
	private Boolean valTotalBrutCompoemTotalProdutServicos = true;
	/**
	 * Taxes follow a base, rate, amount pattern for ICMS, ICMS ST, FCP and IPI; the CredSn pair
	 * has only rate and amount, and PIS and COFINS have base and rate only, with no amount column
	 * in this entity.
	 */
	private Double bcIcms;
	private Double aliquotaIcms;
	private Double valorIcms;
	private Double mva;
	private Double bcIcmsSt;
	private Double aliquotaIcmsSt;
	private Double valorIcmsSt;
	private Double bcFcp;
	private Double pFcp;
	private Double vFcp;
	private Double aliquotaCredSn;
	private Double valorCredSn;
	private Double bcIpi;
	private Double aliquotaIpi;
	private Double valorIpi;
	private Double bcPis;
	private Double aliquotaPis;
	private Double bcCofins;
	private Double aliquotaCofins;
	/**
	 * Item-level IBS and CBS amounts, with no base or rate columns beside them.
	 */
	private Double vIBSItem;
	private Double vCBSItem;
	private NfeCabecalho nfeCabecalho;
	private Produto produto;
	private ProdutoLote produtoLote;
	private VendaDetalhe vendaDetalhe;
	private Icms icms;
	private Ipi ipi;
	private Pis pis;
	private Cofins cofins;
	private Cfop cfop;
	private Ncm ncm;
	private Cest cest;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "item")
	public Integer getItem() {
		return item;
	}

	public void setItem(Integer item) {
		this.item = item;
	}

	@Column(name = "codigo")
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Column(name = "descricao")
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Column(name = "unidade_comercial")
	public String getUnidadeComercial() {
		return unidadeComercial;
	}

	public void setUnidadeComercial(String unidadeComercial) {
		this.unidadeComercial = unidadeComercial;
	}

	@Column(name = "unidade_tributaria")
	public String getUnidadeTributaria() {
		return unidadeTributaria;
	}

	public void setUnidadeTributaria(String unidadeTributaria) {
		this.unidadeTributaria = unidadeTributaria;
	}

	@Column(name = "ncm_string")
	public String getNcmString() {
		return ncmString;
	}

	public void setNcmString(String ncmString) {
		this.ncmString = ncmString;
	}

	@Column(name = "cest_string")
	public String getCestString() {
		return cestString;
	}

	public void setCestString(String cestString) {
		this.cestString = cestString;
	}

	@Column(name = "cfop_string")
	public String getCfopString() {
		return cfopString;
	}

	public void setCfopString(String cfopString) {
		this.cfopString = cfopString;
	}

	/**
	 * Explicit column names pin x_ped and n_item_ped, so the lowercase-then-uppercase accessor
	 * names do not affect the database columns.
	 */
	@Column(name = "x_ped")
	public String getxPed() {
		return xPed;
	}

	public void setxPed(String xPed) {
		this.xPed = xPed;
	}

	@Column(name = "n_item_ped")
	public String getnItemPed() {
		return nItemPed;
	}

	public void setnItemPed(String nItemPed) {
		this.nItemPed = nItemPed;
	}

	@Column(name = "quantidade_comercial")
	public Double getQuantidadeComercial() {
		return quantidadeComercial;
	}

	public void setQuantidadeComercial(Double quantidadeComercial) {
		this.quantidadeComercial = quantidadeComercial;
	}

	@Column(name = "valor_unitario_comercial")
	public Double getValorUnitarioComercial() {
		return valorUnitarioComercial;
	}

	public void setValorUnitarioComercial(Double valorUnitarioComercial) {
		this.valorUnitarioComercial = valorUnitarioComercial;
	}

	@Column(name = "quantidade_tributaria")
	public Double getQuantidadeTributaria() {
		return quantidadeTributaria;
	}

	public void setQuantidadeTributaria(Double quantidadeTributaria) {
		this.quantidadeTributaria = quantidadeTributaria;
	}

	@Column(name = "valor_unitario_tributario")
	public Double getValorUnitarioTributario() {
		return valorUnitarioTributario;
	}

	public void setValorUnitarioTributario(Double valorUnitarioTributario) {
		this.valorUnitarioTributario = valorUnitarioTributario;
	}

	@Column(name = "valor_total_bruto")
	public Double getValorTotalBruto() {
		return valorTotalBruto;
	}

	public void setValorTotalBruto(Double valorTotalBruto) {
		this.valorTotalBruto = valorTotalBruto;
	}

	@Column(name = "desconto")
	public Double getDesconto() {
		return desconto;
	}

	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}

	@Column(name = "total_frete")
	public Double getTotalFrete() {
		return totalFrete;
	}

	public void setTotalFrete(Double totalFrete) {
		this.totalFrete = totalFrete;
	}

	@Column(name = "total_seguro")
	public Double getTotalSeguro() {
		return totalSeguro;
	}

	public void setTotalSeguro(Double totalSeguro) {
		this.totalSeguro = totalSeguro;
	}

	@Column(name = "v_outro")
	public Double getvOutro() {
		return vOutro;
	}

	public void setvOutro(Double vOutro) {
		this.vOutro = vOutro;
	}

	/**
	 * The column name val_total_compoe_total differs from the property name, so native SQL must
	 * use it; its DDL default of true applies only when an insert omits the column, such as rows
	 * written outside this mapping.
	 */
	@Column(name = "val_total_compoe_total", columnDefinition = "boolean default true")
	public Boolean getValTotalBrutCompoemTotalProdutServicos() {
		return valTotalBrutCompoemTotalProdutServicos;
	}

	public void setValTotalBrutCompoemTotalProdutServicos(Boolean valTotalBrutCompoemTotalProdutServicos) {
		this.valTotalBrutCompoemTotalProdutServicos = valTotalBrutCompoemTotalProdutServicos;
	}

	@Column(name = "bc_icms")
	public Double getBcIcms() {
		return bcIcms;
	}

	public void setBcIcms(Double bcIcms) {
		this.bcIcms = bcIcms;
	}

	@Column(name = "aliquota_icms")
	public Double getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(Double aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	@Column(name = "valor_icms")
	public Double getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(Double valorIcms) {
		this.valorIcms = valorIcms;
	}

	@Column(name = "mva")
	public Double getMva() {
		return mva;
	}

	public void setMva(Double mva) {
		this.mva = mva;
	}

	@Column(name = "bc_icms_st")
	public Double getBcIcmsSt() {
		return bcIcmsSt;
	}

	public void setBcIcmsSt(Double bcIcmsSt) {
		this.bcIcmsSt = bcIcmsSt;
	}

	@Column(name = "aliquota_icms_st")
	public Double getAliquotaIcmsSt() {
		return aliquotaIcmsSt;
	}

	public void setAliquotaIcmsSt(Double aliquotaIcmsSt) {
		this.aliquotaIcmsSt = aliquotaIcmsSt;
	}

	@Column(name = "valor_icms_st")
	public Double getValorIcmsSt() {
		return valorIcmsSt;
	}

	public void setValorIcmsSt(Double valorIcmsSt) {
		this.valorIcmsSt = valorIcmsSt;
	}

	@Column(name = "bc_fcp")
	public Double getBcFcp() {
		return bcFcp;
	}

	public void setBcFcp(Double bcFcp) {
		this.bcFcp = bcFcp;
	}

	@Column(name = "p_fcp")
	public Double getpFcp() {
		return pFcp;
	}

	public void setpFcp(Double pFcp) {
		this.pFcp = pFcp;
	}

	@Column(name = "v_fcp")
	public Double getvFcp() {
		return vFcp;
	}

	public void setvFcp(Double vFcp) {
		this.vFcp = vFcp;
	}

	@Column(name = "aliquota_cred_sn")
	public Double getAliquotaCredSn() {
		return aliquotaCredSn;
	}

	public void setAliquotaCredSn(Double aliquotaCredSn) {
		this.aliquotaCredSn = aliquotaCredSn;
	}

	@Column(name = "valor_cred_sn")
	public Double getValorCredSn() {
		return valorCredSn;
	}

	public void setValorCredSn(Double valorCredSn) {
		this.valorCredSn = valorCredSn;
	}

	@Column(name = "bc_ipi")
	public Double getBcIpi() {
		return bcIpi;
	}

	public void setBcIpi(Double bcIpi) {
		this.bcIpi = bcIpi;
	}

	@Column(name = "aliquota_ipi")
	public Double getAliquotaIpi() {
		return aliquotaIpi;
	}

	public void setAliquotaIpi(Double aliquotaIpi) {
		this.aliquotaIpi = aliquotaIpi;
	}

	@Column(name = "valor_ipi")
	public Double getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(Double valorIpi) {
		this.valorIpi = valorIpi;
	}

	@Column(name = "bc_pis")
	public Double getBcPis() {
		return bcPis;
	}

	public void setBcPis(Double bcPis) {
		this.bcPis = bcPis;
	}

	@Column(name = "aliquota_pis")
	public Double getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(Double aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	@Column(name = "bc_cofins")
	public Double getBcCofins() {
		return bcCofins;
	}

	public void setBcCofins(Double bcCofins) {
		this.bcCofins = bcCofins;
	}

	@Column(name = "aliquota_cofins")
	public Double getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(Double aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	/**
	 * The column is fixed as v_ibs_item by name, whatever property name the provider derives from
	 * the all-caps accessor getVIBSItem.
	 */
	@Column(name = "v_ibs_item")
	public Double getVIBSItem() {
		return vIBSItem;
	}

	public void setVIBSItem(Double vIBSItem) {
		this.vIBSItem = vIBSItem;
	}

	@Column(name = "v_cbs_item")
	public Double getVCBSItem() {
		return vCBSItem;
	}

	public void setVCBSItem(Double vCBSItem) {
		this.vCBSItem = vCBSItem;
	}

	/**
	 * Only this link is lazy: the header may be a proxy that loads on first access, which needs an
	 * open persistence context. Every other association here uses the JPA many-to-one default,
	 * eager, so loading an item also loads its product, lot, sale line and each referenced tax and
	 * code row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "nfe_cabecalho_id")
	public NfeCabecalho getNfeCabecalho() {
		return nfeCabecalho;
	}

	public void setNfeCabecalho(NfeCabecalho nfeCabecalho) {
		this.nfeCabecalho = nfeCabecalho;
	}

	@ManyToOne
	@JoinColumn(name = "produto_id")
	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	@ManyToOne
	@JoinColumn(name = "produto_lote_id")
	public ProdutoLote getProdutoLote() {
		return produtoLote;
	}

	public void setProdutoLote(ProdutoLote produtoLote) {
		this.produtoLote = produtoLote;
	}

	@ManyToOne
	@JoinColumn(name = "venda_detalhe_id")
	public VendaDetalhe getVendaDetalhe() {
		return vendaDetalhe;
	}

	public void setVendaDetalhe(VendaDetalhe vendaDetalhe) {
		this.vendaDetalhe = vendaDetalhe;
	}

	/**
	 * The Icms, Ipi, Pis and Cofins links are separate from the numeric tax columns above;
	 * choosing a code row does not fill in any base, rate or amount.
	 */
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

	@ManyToOne
	@JoinColumn(name = "cfop_id")
	public Cfop getCfop() {
		return cfop;
	}

	public void setCfop(Cfop cfop) {
		this.cfop = cfop;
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

	/**
	 * Returns 0 while id is null and the id's hash afterwards, so a new item's hash changes once
	 * the database assigns its id.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass means only objects of exactly this runtime class can match.
		if (obj == null || getClass() != obj.getClass())
			return false;
		NfeDetalhe other = (NfeDetalhe) obj;
		// Two unsaved items are equal only when they are the same object, which the reference
		// check catches; saved items compare by id alone, and every other field is ignored.
		return id != null && id.equals(other.id);
	}
}
