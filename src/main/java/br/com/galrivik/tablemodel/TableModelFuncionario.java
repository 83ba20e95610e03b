/*
 * Listing model for Funcionario records in two columns, code and name, built on TableModelLista.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Funcionario;

public class TableModelFuncionario extends TableModelLista<Funcionario> {

	private static final long serialVersionUID = 1L;

	public TableModelFuncionario() {
		super("Código", "Nome");
	}

	@Override
	protected Object valor(Funcionario f, int coluna) {
		switch (coluna) {
		case 0: return f.getId();
		default: return f.getNome();
		}
	}
}
