/*
 * Binds the NF-e type lookups of TiposTabelaNfe to TipoAmbienteNfe.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoAmbienteNfe;

public class TiposAmbientesNfes extends TiposTabelaNfe<TipoAmbienteNfe> {

	private static final long serialVersionUID = 1L;

	public TiposAmbientesNfes() {
		super(TipoAmbienteNfe.class);
	}
}
