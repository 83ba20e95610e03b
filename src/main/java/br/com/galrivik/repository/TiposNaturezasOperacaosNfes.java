package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe;

import java.util.List;

public class TiposNaturezasOperacaosNfes extends TiposTabelaNfe<TipoNaturezaOperacaoNfe> {

	private static final long serialVersionUID = 1L;

	public TiposNaturezasOperacaosNfes() {
		super(TipoNaturezaOperacaoNfe.class);
	}

	/** Naturezas de operação com o texto no código ou na descrição (vazio: todas), na ordem de cadastro. */
	public List<TipoNaturezaOperacaoNfe> filtrados(String texto) {
		// codigo is compared as stored against the lowercased text, while descricao is lowercased.
		// An empty text matches rows where either field is not null.
		return Persistencia.lista(TipoNaturezaOperacaoNfe.class, "FROM TipoNaturezaOperacaoNfe WHERE codigo LIKE :parte "
				+ "OR lower(descricao) LIKE :parte ORDER BY id", "parte", "%" + texto.toLowerCase() + "%");
	}
}
