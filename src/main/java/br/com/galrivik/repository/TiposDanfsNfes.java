/*
 * Binds the NF-e type lookups of TiposTabelaNfe to TipoDanfNfe.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoDanfNfe;

public class TiposDanfsNfes extends TiposTabelaNfe<TipoDanfNfe> {

	private static final long serialVersionUID = 1L;

	public TiposDanfsNfes() {
		super(TipoDanfNfe.class);
	}
}
