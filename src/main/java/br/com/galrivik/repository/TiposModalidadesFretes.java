/*
 * Binds the NF-e type lookups of TiposTabelaNfe to the TipoModalidadeFreteNfe entity.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoModalidadeFreteNfe;

public class TiposModalidadesFretes extends TiposTabelaNfe<TipoModalidadeFreteNfe> {

	private static final long serialVersionUID = 1L;

	public TiposModalidadesFretes() {
		super(TipoModalidadeFreteNfe.class);
	}
}
