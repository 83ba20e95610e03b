/*
 * Route register: the list searches Rotas by the typed text. The form has one field, the name.
 * Saving writes it into the route and stores it through Rotas.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Rota;
import br.com.galrivik.repository.Rotas;
import br.com.galrivik.tablemodel.TableModelRota;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelRota extends PanelLista<Rota> {

	private static final long serialVersionUID = 1L;

	private final Rotas rotas = new Rotas();
	private final JTextField tfNome = formulario.campo("Nome");

	public PanelRota() {
		super("Rotas", new TableModelRota(), new DefaultTableCellRenderer());
		// Rota::new supplies the blank route, the loader copies its name into the field and the
		// saver does the reverse.
		cadastro(Rota::new, r -> tfNome.setText(r.getNome()), r -> {
			r.setNome(Formulario.obrigatorio(tfNome));
			rotas.guardar(r);
		});
		pesquisar();
	}

	@Override
	protected List<Rota> buscar(String texto) {
		return rotas.filtrados(texto);
	}
}
