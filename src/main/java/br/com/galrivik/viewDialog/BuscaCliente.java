/*
 * Client search built on DialogBusca. The list panel searches the Clientes repository with the
 * filter PanelCliente builds from the typed text. The constructor runs a first search so the table
 * is filled when the dialog opens. The selection, single or multiple as requested, is read back
 * after the dialog closes.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.tableRenderer.TableRenderBuscarCliente;
import br.com.galrivik.tablemodel.TableModelImportarCliente;
import br.com.galrivik.view.panel.PanelCliente;
import br.com.galrivik.view.panel.PanelLista;

import java.util.List;

/**
 * Busca de cliente; quem abre lê getClientesSelecionadosList() (vazia quando nada foi escolhido).
 */
public class BuscaCliente extends DialogBusca<Cliente> {

	private static final long serialVersionUID = 1L;

	public BuscaCliente(boolean multiplaSelecao) {
		// The anonymous PanelLista subclass supplies only buscar(); the table model and renderer
		// decide the columns and how they are drawn.
		super("Buscar cliente", new PanelLista<Cliente>("Buscar cliente", new TableModelImportarCliente(),
				new TableRenderBuscarCliente()) {
			private static final long serialVersionUID = 1L;
			private final Clientes clientes = new Clientes();

			@Override
			protected List<Cliente> buscar(String texto) {
				return clientes.filtrados(PanelCliente.filtro(texto));
			}
		}, multiplaSelecao);
		// Runs the search with the current (empty) text so the table has rows when the dialog
		// opens.
		getLista().pesquisar();
	}

	public List<Cliente> getClientesSelecionadosList() {
		return getSelecionados();
	}
}
