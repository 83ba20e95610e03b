/*
 * Listing model for suppliers in seven columns: id, razão social, CNPJ, IE, e-mail, city and
 * state. All values are passed through as returned.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Fornecedor;

public class TableModelFornecedor extends TableModelLista<Fornecedor> {

	private static final long serialVersionUID = 1L;

	public TableModelFornecedor() {
		super("Código", "Razão social", "CNPJ", "IE", "E-mail", "Cidade", "UF");
	}

	@Override
	protected Object valor(Fornecedor f, int coluna) {
		switch (coluna) {
		case 0: return f.getId();
		case 1: return f.getRazaoSocial();
		case 2: return f.getCnpj();
		case 3: return f.getIe();
		case 4: return f.getEmail();
		case 5: return f.getCidade();
		default: return f.getEstado();
		}
	}
}
