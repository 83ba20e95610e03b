package br.com.galrivik.view.panel;

import br.com.galrivik.model.Carga;
import br.com.galrivik.repository.Cargas;
import br.com.galrivik.tablemodel.TableModelCarga;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelCarga extends PanelLista<Carga> {

	private static final long serialVersionUID = 1L;

	private final Cargas cargas = new Cargas();

	public PanelCarga() {
		super("Cargas", new TableModelCarga(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Carga> buscar(String texto) {
		return cargas.filtrados(texto);
	}
}
