/*
 * Listing model for Contador records with id, CNPJ, CPF and two e-mail columns, all passed through
 * as returned.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Contador;

public class TableModelContador extends TableModelLista<Contador> {

	private static final long serialVersionUID = 1L;

	public TableModelContador() {
		super("Código", "CNPJ", "CPF", "E-mail", "E-mail alternativo");
	}

	@Override
	protected Object valor(Contador c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return c.getCnpj();
		case 2: return c.getCpf();
		case 3: return c.getEmail();
		default: return c.getEmailAlternativo();
		}
	}
}
