package br.com.galrivik.view.panel;

import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.tablemodel.TableModelFluxoCaixa;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelFluxoCaixa extends PanelLista<FluxoCaixa> {

	private static final long serialVersionUID = 1L;

	private final FluxoCaixas fluxoCaixas = new FluxoCaixas();

	public PanelFluxoCaixa() {
		super("Fluxos de caixa", new TableModelFluxoCaixa(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<FluxoCaixa> buscar(String texto) {
		return fluxoCaixas.filtrados(texto);
	}
}
