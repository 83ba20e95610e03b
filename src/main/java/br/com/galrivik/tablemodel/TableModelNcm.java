/*
 * Listing model for Ncm records showing getId_ncm and getCod_ncm; every column index after 0 falls
 * into the code branch.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.Ncm;

public class TableModelNcm extends TableModelLista<Ncm> {

	private static final long serialVersionUID = 1L;

	public TableModelNcm() {
		super("Código", "NCM");
	}

	@Override
	protected Object valor(Ncm n, int coluna) {
		switch (coluna) {
		case 0: return n.getId_ncm();
		default: return n.getCod_ncm();
		}
	}
}
