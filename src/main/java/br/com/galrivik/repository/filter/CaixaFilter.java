/*
 * Mutable holder of cash-entry search criteria (user, client, client name, category, payment form,
 * cash flow, date range, three flags and two int codes) with one getter and setter per field and
 * no logic of its own. Fields start as null, false or 0, so a fresh filter carries no chosen
 * values.
 */
package br.com.galrivik.repository.filter;

import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Usuario;

import java.io.Serializable;
import java.util.Date;

public class CaixaFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private Usuario usuario;
	private Cliente cliente;
	private String nomeCliente;
	private CategoriaCliente categoriaCliente;
	private FormaPagamento formaPagamento;
	private FluxoCaixa fluxoCaixa;
	/**
	 * The date setters keep the given Date object itself, not a copy, so changing that Date
	 * afterwards also changes the filter.
	 */
	private Date dataCaixaDe;
	private Date dataCaixaAte;
	/**
	 * These three flags are primitives, so unlike the object fields they can't be null and an
	 * unset flag reads as false.
	 */
	private boolean decorrentesCrediario;
	private boolean decorrentesVenda;
	private boolean exibirPendentes;
	/**
	 * tipo and ordenarPor are bare int codes with no constants declared here; both read 0 until
	 * set.
	 */
	private int tipo;
	private int ordenarPor;

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public CategoriaCliente getCategoriaCliente() {
		return categoriaCliente;
	}

	public void setCategoriaCliente(CategoriaCliente categoriaCliente) {
		this.categoriaCliente = categoriaCliente;
	}

	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public FluxoCaixa getFluxoCaixa() {
		return fluxoCaixa;
	}

	public void setFluxoCaixa(FluxoCaixa fluxoCaixa) {
		this.fluxoCaixa = fluxoCaixa;
	}

	public Date getDataCaixaDe() {
		return dataCaixaDe;
	}

	public void setDataCaixaDe(Date dataCaixaDe) {
		this.dataCaixaDe = dataCaixaDe;
	}

	public Date getDataCaixaAte() {
		return dataCaixaAte;
	}

	public void setDataCaixaAte(Date dataCaixaAte) {
		this.dataCaixaAte = dataCaixaAte;
	}

	public boolean getDecorrentesCrediario() {
		return decorrentesCrediario;
	}

	public void setDecorrentesCrediario(boolean decorrentesCrediario) {
		this.decorrentesCrediario = decorrentesCrediario;
	}

	public boolean getDecorrentesVenda() {
		return decorrentesVenda;
	}

	public void setDecorrentesVenda(boolean decorrentesVenda) {
		this.decorrentesVenda = decorrentesVenda;
	}

	public boolean getExibirPendentes() {
		return exibirPendentes;
	}

	public void setExibirPendentes(boolean exibirPendentes) {
		this.exibirPendentes = exibirPendentes;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getOrdenarPor() {
		return ordenarPor;
	}

	/**
	 * Any int is accepted; nothing here checks it against a known set of orderings.
	 */
	public void setOrdenarPor(int ordenarPor) {
		this.ordenarPor = ordenarPor;
	}
}
