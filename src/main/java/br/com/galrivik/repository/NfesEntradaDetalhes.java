/*
 * Lists the items of an incoming NF-e header in insertion order by id.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.NfeEntradaCabecalho;
import br.com.galrivik.model.nfe.NfeEntradaDetalhe;

import java.io.Serializable;
import java.util.List;

public class NfesEntradaDetalhes implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<NfeEntradaDetalhe> porCabecalho(NfeEntradaCabecalho cabecalho) {
		// Compares by entity, so the header must be one with its id set. The list comes from
		// Persistencia.lista.
		return Persistencia.lista(NfeEntradaDetalhe.class,
				"FROM NfeEntradaDetalhe WHERE nfeEntradaCabecalho = :cabecalho ORDER BY id", "cabecalho", cabecalho);
	}
}
