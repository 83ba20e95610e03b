package br.com.galrivik.view.panel;

import br.com.galrivik.model.Cargo;
import br.com.galrivik.repository.Cargos;
import br.com.galrivik.tablemodel.TableModelCargo;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelCargo extends PanelLista<Cargo> {

	private static final long serialVersionUID = 1L;

	private final Cargos cargos = new Cargos();

	public PanelCargo() {
		super("Cargos", new TableModelCargo(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Cargo> buscar(String texto) {
		return cargos.filtrados(texto);
	}
}
