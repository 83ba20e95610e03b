/*
 * Table model for carriers, with seven columns read straight from the carrier's getters in header
 * order.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Transportadora;

public class TableModelTransportadora extends TableModelLista<Transportadora> {

	private static final long serialVersionUID = 1L;

	public TableModelTransportadora() {
		super("Código", "Nome", "CNPJ", "CPF", "IE", "Cidade", "UF");
	}

	@Override
	protected Object valor(Transportadora t, int coluna) {
		switch (coluna) {
		case 0: return t.getId();
		case 1: return t.getNome();
		case 2: return t.getCnpj();
		case 3: return t.getCpf();
		case 4: return t.getIe();
		case 5: return t.getCidade();
		// Column 6, UF, is read from getEstado.
		default: return t.getEstado();
		}
	}
}
