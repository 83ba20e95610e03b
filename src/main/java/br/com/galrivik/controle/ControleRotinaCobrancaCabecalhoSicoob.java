/*
 * Holds the state behind a screen for billing-routine headers: the header being edited, the search
 * filter, the last result list and a discount amount, along with repositories for headers, cities,
 * states, clients and credentials. The constructor creates all of these, so every controller has
 * its own repositories. The screen fills the filter through its getter and then calls localizar,
 * which stores the filtered headers. It places a header in the edit slot before calling salvar,
 * which replaces that slot with whatever the repository returns.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.RotinaCobrancaCabecalhoSicoob;
import br.com.galrivik.model.RotinaCobrancaDetalheSicoob;
import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.repository.Cidades;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.CredenciaisCobrancasSicoob;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.RotinaCobrancaCabecalhosSicoob;
import br.com.galrivik.repository.filter.RotinaCobrancaCabecalhoFilter;

import java.util.ArrayList;
import java.util.List;

public class ControleRotinaCobrancaCabecalhoSicoob {

	/**
	 * Stays null until setRotinaCobrancaCabecalhoEdicao is called, and salvar overwrites it with
	 * the repository's result.
	 */
	private RotinaCobrancaCabecalhoSicoob rotinaCobrancaCabecalhoEdicao;
	private RotinaCobrancaCabecalhosSicoob rotinaCobrancaCabecalhos;
	private List<RotinaCobrancaCabecalhoSicoob> rotinaCobrancaCabecalhoList;
	private RotinaCobrancaCabecalhoFilter rotinaCobrancaCabecalhoFilter;
	private Cidades cidades;
	private Estados estados;
	private Clientes clientes;
	/**
	 * Starts at 0.0. This class only reads and writes it through the getter and setter.
	 */
	private Double valorAbater;
	private CredenciaisCobrancasSicoob credenciaisCobrancas;

	public ControleRotinaCobrancaCabecalhoSicoob() {

		inicirVariaveis();
	}

	/**
	 * Runs once from the constructor, so the list and filter getters never return null before the
	 * first search.
	 */
	private void inicirVariaveis() {

		rotinaCobrancaCabecalhoList = new ArrayList<RotinaCobrancaCabecalhoSicoob>();
		rotinaCobrancaCabecalhoFilter = new RotinaCobrancaCabecalhoFilter();
		rotinaCobrancaCabecalhos = new RotinaCobrancaCabecalhosSicoob();
		cidades = new Cidades();
		estados = new Estados();
		clientes = new Clientes();
		credenciaisCobrancas = new CredenciaisCobrancasSicoob();
		valorAbater = 0.0;
	}

	public List<Cidade> buscarTodasCidades() {
		return cidades.todas();
	}

	public List<Estado> buscarTodosEstados() {
		return estados.todos();
	}

	public List<Cliente> buscarTodasClientes() {
		return clientes.todosClientes();
	}
	
	
	/**
	 * Runs the filter object as it currently stands and replaces the stored list. Changes made to
	 * the filter through its getter take effect only on the next call.
	 */
	public void localizar() {
		rotinaCobrancaCabecalhoList = buscarRotinaCobrancaCabecalho(rotinaCobrancaCabecalhoFilter);
	}

	public void salvar() {
		// The returned instance is kept so that later edits and saves work on what guardar handed
		// back, not on the object that was passed in.
		rotinaCobrancaCabecalhoEdicao = rotinaCobrancaCabecalhos.guardar(rotinaCobrancaCabecalhoEdicao);
	}

	public void removerRotinaCobrancaDetalhe(RotinaCobrancaDetalheSicoob rotinaCobrancaDetalhe) {
		// Delegates straight to the repository. Neither the edited header nor the stored list is
		// updated here.
		rotinaCobrancaCabecalhos.removerRotinaDetalhe(rotinaCobrancaDetalhe);
	}

	public List<RotinaCobrancaCabecalhoSicoob> buscarRotinaCobrancaCabecalho(RotinaCobrancaCabecalhoFilter filtro) {
		// Unlike localizar, this returns the result without storing it in
		// rotinaCobrancaCabecalhoList.
		return rotinaCobrancaCabecalhos.filtrados(filtro);
	}

	public List<RotinaCobrancaCabecalhoSicoob> getRotinaCobrancaCabecalhoList() {
		return rotinaCobrancaCabecalhoList;
	}

	public void setRotinaCobrancaCabecalhoList(List<RotinaCobrancaCabecalhoSicoob> rotinaCobrancaCabecalhoList) {
		this.rotinaCobrancaCabecalhoList = rotinaCobrancaCabecalhoList;
	}

	public RotinaCobrancaCabecalhoFilter getRotinaCobrancaCabecalhoFilter() {
		return rotinaCobrancaCabecalhoFilter;
	}

	public void setRotinaCobrancaCabecalhoFilter(RotinaCobrancaCabecalhoFilter rotinaCobrancaCabecalhoFilter) {
		this.rotinaCobrancaCabecalhoFilter = rotinaCobrancaCabecalhoFilter;
	}

	public RotinaCobrancaCabecalhoSicoob getRotinaCobrancaCabecalhoEdicao() {
		return rotinaCobrancaCabecalhoEdicao;
	}

	public void setRotinaCobrancaCabecalhoEdicao(RotinaCobrancaCabecalhoSicoob rotinaCobrancaCabecalhoEdicao) {
		this.rotinaCobrancaCabecalhoEdicao = rotinaCobrancaCabecalhoEdicao;
	}

	public Double getValorAbater() {
		return valorAbater;
	}

	public void setValorAbater(Double valorAbater) {
		this.valorAbater = valorAbater;
	}

	/**
	 * Queries the repository again on every call, with no caching.
	 */
	public List<CredenciaisCobrancaSicoob> buscarTodasCredenciaisCorbrancas() {
		
		return credenciaisCobrancas.buscarCredenciaisCobrancas();
	}

}
