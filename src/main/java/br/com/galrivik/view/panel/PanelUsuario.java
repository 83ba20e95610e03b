/*
 * Read-only list of the company's users, filtered through Usuarios by the search text. It
 * registers no form, so no record can be created or edited here.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Usuario;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.tablemodel.TableModelUsuario;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Usuários da empresa, só para consulta; são cadastrados em Configurações → Usuários.
 */
public class PanelUsuario extends PanelLista<Usuario> {

	private static final long serialVersionUID = 1L;

	private final Usuarios usuarios = new Usuarios();

	public PanelUsuario() {
		super("Usuarios", new TableModelUsuario(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Usuario> buscar(String texto) {
		return usuarios.filtrados(texto);
	}
}
