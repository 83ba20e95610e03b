/*
 * Listing model for CFOP conversion rules, showing the DANFE type, person type, starting and final
 * CFOP and the destination ICMS value.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.ConversaoCfop;

public class TableModelConversaoCfop extends TableModelLista<ConversaoCfop> {

	private static final long serialVersionUID = 1L;

	public TableModelConversaoCfop() {
		super("Código", "Modelo", "Pessoa", "CFOP inicial", "CFOP final", "ICMS de destino");
	}

	@Override
	protected Object valor(ConversaoCfop c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return c.getTipoDanfNfe();
		// Maps getTipoPessoa 1 to Física and 2 to Jurídica; null or any other number gives an
		// empty cell. Comparing through Integer.valueOf(...).equals avoids unboxing a null.
		case 2: return Integer.valueOf(1).equals(c.getTipoPessoa()) ? "Física" : Integer.valueOf(2).equals(c.getTipoPessoa()) ? "Jurídica" : "";
		case 3: return c.getCfopInicial();
		case 4: return c.getCfopFinal();
		default: return c.getIcmsDestino();
		}
	}
}
