package br.com.galrivik.view.panel;

import br.com.galrivik.model.Funcionario;
import br.com.galrivik.repository.Funcionarios;
import br.com.galrivik.tablemodel.TableModelFuncionario;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelFuncionario extends PanelLista<Funcionario> {

	private static final long serialVersionUID = 1L;

	private final Funcionarios funcionarios = new Funcionarios();

	public PanelFuncionario() {
		super("Funcionarios", new TableModelFuncionario(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<Funcionario> buscar(String texto) {
		return funcionarios.filtrados(texto);
	}
}
