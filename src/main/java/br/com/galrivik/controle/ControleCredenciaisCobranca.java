/*
 * Holds the state behind a screen for EFI billing credentials: a filter, a result list and the
 * record being edited, each reachable through getters and setters. localizar runs the held filter
 * through the repository and keeps the result, salvar sends the edited record to the repository's
 * guardar and keeps what comes back, and excluir passes a record straight to remover.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.repository.CredenciaisCobrancasEfi;
import br.com.galrivik.repository.filter.CredenciaisCobrancaFilter;

import java.util.ArrayList;
import java.util.List;

public class ControleCredenciaisCobranca {

	/**
	 * Null until setCredenciaisCobrancaEdicao runs; salvar passes it to guardar as it stands.
	 */
	private CredenciaisCobrancaEfi credenciaisCobrancaEdicao;
	private CredenciaisCobrancasEfi credenciaisCobrancas;
	private List<CredenciaisCobrancaEfi> credenciaisCobrancaList;
	private CredenciaisCobrancaFilter credenciaisCobrancaFilter;

	public ControleCredenciaisCobranca() {
		inicirVariaveis();
	}

	/**
	 * Runs from the constructor so the list, filter and repository start non-null; the edited
	 * record does not.
	 */
	private void inicirVariaveis() {
		this.credenciaisCobrancaList = new ArrayList<>();
		this.credenciaisCobrancaFilter = new CredenciaisCobrancaFilter();
		this.credenciaisCobrancas = new CredenciaisCobrancasEfi();
	}

	public void excluir(CredenciaisCobrancaEfi credenciaisCobranca) {
		credenciaisCobrancas.remover(credenciaisCobranca);
	}

	public void localizar() {
		// Reads the filter field at call time, so edits made through getCredenciaisCobrancaFilter
		// apply on the next search.
		this.credenciaisCobrancaList = buscarCredenciaisCobranca(credenciaisCobrancaFilter);
	}
	
	public void salvar() {
		// The field takes guardar's return value, so callers holding the earlier reference should
		// fetch it again.
		credenciaisCobrancaEdicao = credenciaisCobrancas.guardar(credenciaisCobrancaEdicao);
	}

	public List<CredenciaisCobrancaEfi> buscarCredenciaisCobranca(CredenciaisCobrancaFilter filtro) {
		return credenciaisCobrancas.filtrados(filtro);
	}

	public List<CredenciaisCobrancaEfi> getCredenciaisCobrancaList() {
		return credenciaisCobrancaList;
	}

	public void setCredenciaisCobrancaList(List<CredenciaisCobrancaEfi> credenciaisCobrancaList) {
		this.credenciaisCobrancaList = credenciaisCobrancaList;
	}

	public CredenciaisCobrancaFilter getCredenciaisCobrancaFilter() {
		return credenciaisCobrancaFilter;
	}

	public void setCredenciaisCobrancaFilter(CredenciaisCobrancaFilter credenciaisCobrancaFilter) {
		this.credenciaisCobrancaFilter = credenciaisCobrancaFilter;
	}

	public CredenciaisCobrancaEfi getCredenciaisCobrancaEdicao() {
		return credenciaisCobrancaEdicao;
	}

	public void setCredenciaisCobrancaEdicao(CredenciaisCobrancaEfi credenciaisCobrancaEdicao) {
		this.credenciaisCobrancaEdicao = credenciaisCobrancaEdicao;
	}
}
