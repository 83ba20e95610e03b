/*
 * Carries the criteria for the outgoing NF-e/NFC-e search: an emission date range, a client name,
 * three status flags, the environment and related entities such as city, state, route, payment
 * form and type, user, sale type and category. It has plain getters and setters with no checks, so
 * a "de" date later than the "ate" date is stored as given.
 */
package br.com.galrivik.repository.filter;

import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Rota;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.nfe.TipoAmbienteNfe;
import br.com.galrivik.model.nfe.TipoFormaPagamentoNfe;

import java.io.Serializable;
import java.util.Date;

/** Filtro da consulta de NF-e/NFC-e de saída; campos nulos não restringem. */
public class NfeCabecalhoFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both date setters keep the caller's Date object, so later changes to it show through the
	 * filter.
	 */
	private Date dataEmissaoNfeDe;
	private Date dataEmissaoNfeAte;
	private String nomeCliente;
	/**
	 * Only this flag starts true: a fresh filter has exibirAutorizadas true while exibirCanceladas
	 * and exibirCorrigidas are false.
	 */
	private boolean exibirAutorizadas = true;
	private boolean exibirCanceladas;
	private boolean exibirCorrigidas;
	private TipoAmbienteNfe ambiente;
	private Cidade cidade;
	private Estado estado;
	private Rota rota;
	private FormaPagamento formaPagamento;
	private TipoFormaPagamentoNfe tipoFormaPagamento;
	private Usuario usuario;
	private TipoVenda tipoVenda;
	private CategoriaVenda categoriaVenda;

	public Date getDataEmissaoNfeDe() {
		return dataEmissaoNfeDe;
	}

	public void setDataEmissaoNfeDe(Date dataEmissaoNfeDe) {
		this.dataEmissaoNfeDe = dataEmissaoNfeDe;
	}

	public Date getDataEmissaoNfeAte() {
		return dataEmissaoNfeAte;
	}

	public void setDataEmissaoNfeAte(Date dataEmissaoNfeAte) {
		this.dataEmissaoNfeAte = dataEmissaoNfeAte;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	/**
	 * These three flags use the is prefix, unlike the get-prefixed boolean getters of CaixaFilter.
	 */
	public boolean isExibirAutorizadas() {
		return exibirAutorizadas;
	}

	public void setExibirAutorizadas(boolean exibirAutorizadas) {
		// Setting this does not touch the other two flags; all three may be false at once.
		this.exibirAutorizadas = exibirAutorizadas;
	}

	public boolean isExibirCanceladas() {
		return exibirCanceladas;
	}

	public void setExibirCanceladas(boolean exibirCanceladas) {
		this.exibirCanceladas = exibirCanceladas;
	}

	public boolean isExibirCorrigidas() {
		return exibirCorrigidas;
	}

	public void setExibirCorrigidas(boolean exibirCorrigidas) {
		this.exibirCorrigidas = exibirCorrigidas;
	}

	public TipoAmbienteNfe getAmbiente() {
		return ambiente;
	}

	public void setAmbiente(TipoAmbienteNfe ambiente) {
		this.ambiente = ambiente;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

	public Estado getEstado() {
		return estado;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}

	public Rota getRota() {
		return rota;
	}

	public void setRota(Rota rota) {
		this.rota = rota;
	}

	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public TipoFormaPagamentoNfe getTipoFormaPagamento() {
		return tipoFormaPagamento;
	}

	public void setTipoFormaPagamento(TipoFormaPagamentoNfe tipoFormaPagamento) {
		this.tipoFormaPagamento = tipoFormaPagamento;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public TipoVenda getTipoVenda() {
		return tipoVenda;
	}

	public void setTipoVenda(TipoVenda tipoVenda) {
		this.tipoVenda = tipoVenda;
	}

	public CategoriaVenda getCategoriaVenda() {
		return categoriaVenda;
	}

	public void setCategoriaVenda(CategoriaVenda categoriaVenda) {
		this.categoriaVenda = categoriaVenda;
	}
}
