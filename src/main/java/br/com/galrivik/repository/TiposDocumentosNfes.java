/*
 * Binds the NF-e type lookups of TiposTabelaNfe to TipoDocumentoNfe.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoDocumentoNfe;

public class TiposDocumentosNfes extends TiposTabelaNfe<TipoDocumentoNfe> {

	private static final long serialVersionUID = 1L;

	public TiposDocumentosNfes() {
		super(TipoDocumentoNfe.class);
	}
}
