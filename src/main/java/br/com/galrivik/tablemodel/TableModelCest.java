/*
 * Listing model for Cest records showing getId_cest, getCod_cest and getNcm. Every column index
 * after 1 falls into the NCM branch.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.Cest;

public class TableModelCest extends TableModelLista<Cest> {

	private static final long serialVersionUID = 1L;

	public TableModelCest() {
		super("Código", "CEST", "NCM");
	}

	@Override
	protected Object valor(Cest c, int coluna) {
		switch (coluna) {
		case 0: return c.getId_cest();
		case 1: return c.getCod_cest();
		default: return c.getNcm();
		}
	}
}
