/*
 * Binds the NF-e type lookups of TiposTabelaNfe to TipoFinalidadeNfe.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoFinalidadeNfe;

public class TiposFinalidadesNfes extends TiposTabelaNfe<TipoFinalidadeNfe> {

	private static final long serialVersionUID = 1L;

	public TiposFinalidadesNfes() {
		super(TipoFinalidadeNfe.class);
	}
}
