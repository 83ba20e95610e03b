/*
 * Same flow as the EFI credentials controller, typed for Bradesco credentials and their
 * repository. It keeps a shared filter type, a result list and the record under edit. localizar
 * replaces the list with the repository's filtered result, salvar swaps the edited record for the
 * object guardar returns, and excluir hands a record to remover without touching the stored list.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.cobranca.bradesco.CredenciaisCobrancaBradesco;
import br.com.galrivik.repository.CredenciaisCobrancasBradesco;
import br.com.galrivik.repository.filter.CredenciaisCobrancaFilter;

import java.util.ArrayList;
import java.util.List;

public class ControleCredenciaisCobrancaBradesco {

	/**
	 * Stays null after construction; a caller must set it before salvar.
	 */
	private CredenciaisCobrancaBradesco credenciaisCobrancaEdicao;
	private CredenciaisCobrancasBradesco credenciaisCobrancas;
	private List<CredenciaisCobrancaBradesco> credenciaisCobrancaList;
	private CredenciaisCobrancaFilter credenciaisCobrancaFilter;

	public ControleCredenciaisCobrancaBradesco() {
		inicirVariaveis();
	}

	/**
	 * Creates the list, filter and repository at construction, so localizar works on a fresh
	 * instance with an empty filter.
	 */
	private void inicirVariaveis() {
		this.credenciaisCobrancaList = new ArrayList<>();
		this.credenciaisCobrancaFilter = new CredenciaisCobrancaFilter();
		this.credenciaisCobrancas = new CredenciaisCobrancasBradesco();
	}

	public void excluir(CredenciaisCobrancaBradesco credenciaisCobranca) {
		credenciaisCobrancas.remover(credenciaisCobranca);
	}

	public void localizar() {
		// The old list is replaced, not merged, so a reference taken earlier from
		// getCredenciaisCobrancaList keeps the previous results.
		this.credenciaisCobrancaList = buscarCredenciaisCobranca(credenciaisCobrancaFilter);
	}
	
	public void salvar() {
		credenciaisCobrancaEdicao = credenciaisCobrancas.guardar(credenciaisCobrancaEdicao);
	}

	/**
	 * Returns the result without storing it; only localizar updates the list field.
	 */
	public List<CredenciaisCobrancaBradesco> buscarCredenciaisCobranca(CredenciaisCobrancaFilter filtro) {
		return credenciaisCobrancas.filtrados(filtro);
	}

	public List<CredenciaisCobrancaBradesco> getCredenciaisCobrancaList() {
		return credenciaisCobrancaList;
	}

	public void setCredenciaisCobrancaList(List<CredenciaisCobrancaBradesco> credenciaisCobrancaList) {
		this.credenciaisCobrancaList = credenciaisCobrancaList;
	}

	public CredenciaisCobrancaFilter getCredenciaisCobrancaFilter() {
		return credenciaisCobrancaFilter;
	}

	public void setCredenciaisCobrancaFilter(CredenciaisCobrancaFilter credenciaisCobrancaFilter) {
		this.credenciaisCobrancaFilter = credenciaisCobrancaFilter;
	}

	public CredenciaisCobrancaBradesco getCredenciaisCobrancaEdicao() {
		return credenciaisCobrancaEdicao;
	}

	public void setCredenciaisCobrancaEdicao(CredenciaisCobrancaBradesco credenciaisCobrancaEdicao) {
		this.credenciaisCobrancaEdicao = credenciaisCobrancaEdicao;
	}
}
