package br.com.galrivik.view.panel;

import br.com.galrivik.model.Veiculo;
import br.com.galrivik.repository.Veiculos;
import br.com.galrivik.tablemodel.TableModelVeiculo;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelVeiculo extends PanelLista<Veiculo> {

	private static final long serialVersionUID = 1L;

	private final Veiculos veiculos = new Veiculos();

	public PanelVeiculo() {
		super("Veiculos", new TableModelVeiculo(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Veiculo> buscar(String texto) {
		return veiculos.filtrados(texto);
	}
}
