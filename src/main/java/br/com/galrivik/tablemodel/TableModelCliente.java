/*
 * Listing model for clients in seven columns, combining CNPJ and CPF into one document column and
 * showing the active flag as Sim/Não.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Cliente;

public class TableModelCliente extends TableModelLista<Cliente> {

	private static final long serialVersionUID = 1L;

	public TableModelCliente() {
		super("Código", "Razão social", "Fantasia", "CPF/CNPJ", "Telefone", "Categoria", "Ativo");
	}

	public Cliente getCliente(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(Cliente c, int coluna) {
		switch (coluna) {
		case 0: return c.getId();
		case 1: return c.getRazaoSocial();
		case 2: return c.getFantasia();
		// Shows the CNPJ when it is non-null and non-empty, otherwise the CPF, which may itself be
		// null.
		case 3: return c.getCnpj() != null && !c.getCnpj().isEmpty() ? c.getCnpj() : c.getCpf();
		case 4: return c.getTelefone1();
		case 5: return c.getCategoriaCliente();
		default: return simNao(c.getAtivo());
		}
	}
}
