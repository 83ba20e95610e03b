/*
 * Unit register with a single required name field. The list filters Unidades by the search text,
 * and saving stores the unit through the same repository.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Unidade;
import br.com.galrivik.repository.Unidades;
import br.com.galrivik.tablemodel.TableModelUnidade;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelUnidade extends PanelLista<Unidade> {

	private static final long serialVersionUID = 1L;

	private final Unidades unidades = new Unidades();
	private final JTextField tfNome = formulario.campo("Nome");

	public PanelUnidade() {
		super("Unidades", new TableModelUnidade(), new DefaultTableCellRenderer());
		// Unidade::new gives the blank record; the loader and saver move only the name.
		cadastro(Unidade::new, u -> tfNome.setText(u.getNome()), u -> {
			u.setNome(Formulario.obrigatorio(tfNome));
			unidades.guardar(u);
		});
		pesquisar();
	}

	@Override
	protected List<Unidade> buscar(String texto) {
		return unidades.filtrados(texto);
	}
}
