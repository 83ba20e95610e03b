/*
 * Binds the NF-e type lookups of TiposTabelaNfe to the TipoFormaPagamentoNfe entity.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoFormaPagamentoNfe;

public class TiposFormasPagamentosNfes extends TiposTabelaNfe<TipoFormaPagamentoNfe> {

	private static final long serialVersionUID = 1L;

	public TiposFormasPagamentosNfes() {
		super(TipoFormaPagamentoNfe.class);
	}
}
