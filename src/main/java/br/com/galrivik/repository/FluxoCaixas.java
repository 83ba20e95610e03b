/*
 * Saves cash flows and lists those of the logged company, all of them or by a case-insensitive
 * piece of the name; porId fetches one by id.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class FluxoCaixas implements Serializable {

	private static final long serialVersionUID = 1L;

	public FluxoCaixa guardar(FluxoCaixa fluxoCaixa) {
		return Persistencia.guardar(fluxoCaixa, "o fluxo de caixa");
	}

	public List<FluxoCaixa> buscarTodosFluxoCaixas() {
		return Persistencia.lista(FluxoCaixa.class, "FROM FluxoCaixa WHERE empresa = :empresa ORDER BY nome", "empresa",
				Logado.getEmpresa());
	}

	public FluxoCaixa porId(Long id) {
		return Persistencia.porId(FluxoCaixa.class, id);
	}

	/**
	 * Fluxos de caixa da empresa logada com o texto no nome (vazio: todos), por nome.
	 */
	public List<FluxoCaixa> filtrados(String texto) {
		// texto must be non-null; an empty one gives "%%", so the result matches
		// buscarTodosFluxoCaixas, while "Loja" becomes "%loja%".
		return Persistencia.lista(FluxoCaixa.class, "FROM FluxoCaixa WHERE empresa = :empresa AND lower(nome) LIKE :parte "
				+ "ORDER BY nome", "empresa", Logado.getEmpresa(), "parte", "%" + texto.toLowerCase() + "%");
	}
}
