package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe;

public class TiposNaturezasOperacaosNfes extends TiposTabelaNfe<TipoNaturezaOperacaoNfe> {

	private static final long serialVersionUID = 1L;

	public TiposNaturezasOperacaosNfes() {
		super(TipoNaturezaOperacaoNfe.class);
	}
}
