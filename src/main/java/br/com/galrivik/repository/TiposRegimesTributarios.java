/*
 * Binds the NF-e type lookups of TiposTabelaNfe to the TipoRegimeTributario entity.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoRegimeTributario;

public class TiposRegimesTributarios extends TiposTabelaNfe<TipoRegimeTributario> {

	private static final long serialVersionUID = 1L;

	public TiposRegimesTributarios() {
		super(TipoRegimeTributario.class);
	}
}
