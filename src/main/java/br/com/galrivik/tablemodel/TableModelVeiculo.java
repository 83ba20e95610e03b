/*
 * Table model for vehicles, with six columns in header order.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Veiculo;

public class TableModelVeiculo extends TableModelLista<Veiculo> {

	private static final long serialVersionUID = 1L;

	public TableModelVeiculo() {
		super("Código", "Nome", "Placa", "RNTC", "Proprietário", "UF");
	}

	@Override
	protected Object valor(Veiculo v, int coluna) {
		switch (coluna) {
		case 0: return v.getId();
		case 1: return v.getNome();
		case 2: return v.getPlaca();
		case 3: return v.getRntc();
		case 4: return v.getNomeProprietario();
		// Column 5, UF, comes from getEstado, and so does any higher index.
		default: return v.getEstado();
		}
	}
}
