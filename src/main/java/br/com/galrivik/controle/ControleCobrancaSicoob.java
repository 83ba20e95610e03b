/*
 * Holds the screen state for Sicoob boletos. The filter object is created once and handed out by
 * its getter, so the screen edits it in place and then calls localizar, which replaces the result
 * list. The cobrança being edited is set from outside before salvar and is replaced by the saved
 * object afterwards.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.cobranca.sicoob.CobrancaSicoob;
import br.com.galrivik.repository.CobrancasSicoob;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.repository.filter.CobrancaFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Boletos Sicoob da empresa: a cobrança em edição, a última pesquisa e o filtro dela.
 */
public class ControleCobrancaSicoob {

	private CobrancaSicoob cobrancaEdicao;
	private CobrancasSicoob cobrancas = new CobrancasSicoob();
	private Usuarios usuarios = new Usuarios();
	private List<CobrancaSicoob> cobrancaList = new ArrayList<>();
	private CobrancaFilter cobrancaFilter = new CobrancaFilter();

	public List<Usuario> todosUsuarios() {
		return usuarios.buscarUsuarios();
	}

	public void salvar() {
		// The field takes the object that guardar returns, so later edits and saves work on the
		// stored instance.
		cobrancaEdicao = cobrancas.guardar(cobrancaEdicao);
	}

	public void excluir(CobrancaSicoob cobranca) {
		cobrancas.remover(cobranca);
	}

	public void localizar() {
		// The previous list is discarded, not merged, on each search.
		cobrancaList = cobrancas.filtrados(cobrancaFilter);
	}

	public List<CobrancaSicoob> getCobrancaList() {
		return cobrancaList;
	}

	public CobrancaFilter getCobrancaFilter() {
		return cobrancaFilter;
	}

	public CobrancaSicoob getCobrancaEdicao() {
		return cobrancaEdicao;
	}

	public void setCobrancaEdicao(CobrancaSicoob cobrancaEdicao) {
		this.cobrancaEdicao = cobrancaEdicao;
	}
}
