package br.com.galrivik.view.panel;

import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.repository.CategoriasClientes;
import br.com.galrivik.tableRenderer.TableRenderCategoriaCliente;
import br.com.galrivik.tablemodel.TableModelCategoriaCliente;

import java.util.List;

public class PanelCategoriaCliente extends PanelLista<CategoriaCliente> {

	private static final long serialVersionUID = 1L;

	private final CategoriasClientes categoriasClientes = new CategoriasClientes();

	public PanelCategoriaCliente() {
		super("Categorias de clientes", new TableModelCategoriaCliente(), new TableRenderCategoriaCliente());
		pesquisar();
	}

	@Override
	protected List<CategoriaCliente> buscar(String texto) {
		return categoriasClientes.filtrados(texto);
	}
}
