/*
 * Binds the NF-e type lookups of TiposTabelaNfe to the TipoFormaEmissaoNfe entity.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoFormaEmissaoNfe;

public class TiposFormasEmissaosNfes extends TiposTabelaNfe<TipoFormaEmissaoNfe> {

	private static final long serialVersionUID = 1L;

	public TiposFormasEmissaosNfes() {
		super(TipoFormaEmissaoNfe.class);
	}
}
