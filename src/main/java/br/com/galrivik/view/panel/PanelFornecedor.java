package br.com.galrivik.view.panel;

import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.repository.Fornecedores;
import br.com.galrivik.tablemodel.TableModelFornecedor;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelFornecedor extends PanelLista<Fornecedor> {

	private static final long serialVersionUID = 1L;

	private final Fornecedores fornecedores = new Fornecedores();

	public PanelFornecedor() {
		super("Fornecedores", new TableModelFornecedor(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Fornecedor> buscar(String texto) {
		return fornecedores.filtrados(texto);
	}
}
