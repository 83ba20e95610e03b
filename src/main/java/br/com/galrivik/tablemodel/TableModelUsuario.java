/*
 * Table model for users, with seven columns in header order.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Usuario;

public class TableModelUsuario extends TableModelLista<Usuario> {

	private static final long serialVersionUID = 1L;

	public TableModelUsuario() {
		super("Código", "Nome", "Login", "E-mail", "Cargo", "Comissão (%)", "Ativo");
	}

	@Override
	protected Object valor(Usuario u, int coluna) {
		switch (coluna) {
		case 0: return u.getId();
		case 1: return u.getNome();
		case 2: return u.getLogin();
		case 3: return u.getEmail();
		// A user with no cargo shows an empty cell instead of failing on the null.
		case 4: return u.getCargo() == null ? "" : u.getCargo().getNome();
		case 5: return u.getComissao();
		default: return simNao(u.getAtivo());
		}
	}
}
