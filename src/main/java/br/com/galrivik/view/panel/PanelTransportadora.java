package br.com.galrivik.view.panel;

import br.com.galrivik.model.Transportadora;
import br.com.galrivik.repository.Transportadoras;
import br.com.galrivik.tablemodel.TableModelTransportadora;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelTransportadora extends PanelLista<Transportadora> {

	private static final long serialVersionUID = 1L;

	private final Transportadoras transportadoras = new Transportadoras();

	public PanelTransportadora() {
		super("Transportadoras", new TableModelTransportadora(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Transportadora> buscar(String texto) {
		return transportadoras.filtrados(texto);
	}
}
