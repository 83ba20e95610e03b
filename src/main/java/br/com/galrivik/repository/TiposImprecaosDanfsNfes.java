/*
 * Binds the NF-e type lookups of TiposTabelaNfe to the TipoImpressaoDanfNfe entity.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoImpressaoDanfNfe;

public class TiposImprecaosDanfsNfes extends TiposTabelaNfe<TipoImpressaoDanfNfe> {

	private static final long serialVersionUID = 1L;

	public TiposImprecaosDanfsNfes() {
		super(TipoImpressaoDanfNfe.class);
	}
}
