package br.com.galrivik.view.panel;

import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.repository.CategoriasVendas;
import br.com.galrivik.tablemodel.TableModelCategoriaVenda;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelCategoriaVenda extends PanelLista<CategoriaVenda> {

	private static final long serialVersionUID = 1L;

	private final CategoriasVendas categoriasVendas = new CategoriasVendas();

	public PanelCategoriaVenda() {
		super("Categorias de vendas", new TableModelCategoriaVenda(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<CategoriaVenda> buscar(String texto) {
		return categoriasVendas.filtrados(texto);
	}
}
