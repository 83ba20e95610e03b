package br.com.galrivik.view.panel;

import br.com.galrivik.model.Categoria;
import br.com.galrivik.repository.Categorias;
import br.com.galrivik.tablemodel.TableModelCategoria;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelCategoria extends PanelLista<Categoria> {

	private static final long serialVersionUID = 1L;

	private final Categorias categorias = new Categorias();

	public PanelCategoria() {
		super("Categorias de produtos", new TableModelCategoria(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Categoria> buscar(String texto) {
		return categorias.filtrados(texto);
	}
}
