package br.com.galrivik.view.panel;

import br.com.galrivik.model.Marca;
import br.com.galrivik.repository.Marcas;
import br.com.galrivik.tablemodel.TableModelMarca;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelMarca extends PanelLista<Marca> {

	private static final long serialVersionUID = 1L;

	private final Marcas marcas = new Marcas();

	public PanelMarca() {
		super("Marcas", new TableModelMarca(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Marca> buscar(String texto) {
		return marcas.filtrados(texto);
	}
}
