/*
 * Keeps the screen state for Sicoob billing credentials in the same shape as the other credential
 * controllers. A filter, the latest search results and the record under edit live in fields.
 * localizar fills the results from the filter, salvar passes the edited record to the repository
 * and stores whatever comes back, and excluir forwards a record to the repository's remover.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.repository.CredenciaisCobrancasSicoob;
import br.com.galrivik.repository.filter.CredenciaisCobrancaFilter;

import java.util.ArrayList;
import java.util.List;

public class ControleCredenciaisCobrancaSicoob {

	/**
	 * Replaced by the result of guardar whenever salvar runs.
	 */
	private CredenciaisCobrancaSicoob credenciaisCobrancaEdicao;
	private CredenciaisCobrancasSicoob credenciaisCobrancas;
	private List<CredenciaisCobrancaSicoob> credenciaisCobrancaList;
	private CredenciaisCobrancaFilter credenciaisCobrancaFilter;

	public ControleCredenciaisCobrancaSicoob() {
		inicirVariaveis();
	}

	/**
	 * Only the edited record is left null here; the filter starts as a new, empty instance.
	 */
	private void inicirVariaveis() {
		this.credenciaisCobrancaList = new ArrayList<>();
		this.credenciaisCobrancaFilter = new CredenciaisCobrancaFilter();
		this.credenciaisCobrancas = new CredenciaisCobrancasSicoob();
	}

	/**
	 * The result list is not refreshed here; call localizar afterwards to see the removal
	 * reflected.
	 */
	public void excluir(CredenciaisCobrancaSicoob credenciaisCobranca) {
		credenciaisCobrancas.remover(credenciaisCobranca);
	}

	public void localizar() {
		this.credenciaisCobrancaList = buscarCredenciaisCobranca(credenciaisCobrancaFilter);
	}
	
	public void salvar() {
		// Sends the current field even if it was never set.
		credenciaisCobrancaEdicao = credenciaisCobrancas.guardar(credenciaisCobrancaEdicao);
	}

	/**
	 * Takes any filter, not only the held one, and leaves the stored list unchanged.
	 */
	public List<CredenciaisCobrancaSicoob> buscarCredenciaisCobranca(CredenciaisCobrancaFilter filtro) {
		return credenciaisCobrancas.filtrados(filtro);
	}

	public List<CredenciaisCobrancaSicoob> getCredenciaisCobrancaList() {
		return credenciaisCobrancaList;
	}

	public void setCredenciaisCobrancaList(List<CredenciaisCobrancaSicoob> credenciaisCobrancaList) {
		this.credenciaisCobrancaList = credenciaisCobrancaList;
	}

	public CredenciaisCobrancaFilter getCredenciaisCobrancaFilter() {
		return credenciaisCobrancaFilter;
	}

	public void setCredenciaisCobrancaFilter(CredenciaisCobrancaFilter credenciaisCobrancaFilter) {
		this.credenciaisCobrancaFilter = credenciaisCobrancaFilter;
	}

	public CredenciaisCobrancaSicoob getCredenciaisCobrancaEdicao() {
		return credenciaisCobrancaEdicao;
	}

	public void setCredenciaisCobrancaEdicao(CredenciaisCobrancaSicoob credenciaisCobrancaEdicao) {
		this.credenciaisCobrancaEdicao = credenciaisCobrancaEdicao;
	}
}
