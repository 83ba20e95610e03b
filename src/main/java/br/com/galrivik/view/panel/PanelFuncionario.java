/*
 * Employee register with one required name field; PanelLista.cadastro handles Novo, Salvar and
 * loading the selected row into the form.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Funcionario;
import br.com.galrivik.repository.Funcionarios;
import br.com.galrivik.tablemodel.TableModelFuncionario;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelFuncionario extends PanelLista<Funcionario> {

	private static final long serialVersionUID = 1L;

	private final Funcionarios funcionarios = new Funcionarios();
	private final JTextField tfNome = formulario.campo("Nome");

	public PanelFuncionario() {
		super("Funcionarios", new TableModelFuncionario(), new DefaultTableCellRenderer());
		cadastro(Funcionario::new, f -> tfNome.setText(f.getNome()), f -> {
			// If obrigatorio throws, guardar is skipped, and cadastro's Salvar handler shows the
			// first line of the message instead of reloading.
			f.setNome(Formulario.obrigatorio(tfNome));
			funcionarios.guardar(f);
		});
		pesquisar();
	}

	@Override
	protected List<Funcionario> buscar(String texto) {
		return funcionarios.filtrados(texto);
	}
}
