/*
 * Cargas in PanelLista with a single required name field; the loader and saver passed to cadastro
 * copy the name both ways and save through Cargas.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Carga;
import br.com.galrivik.repository.Cargas;
import br.com.galrivik.tablemodel.TableModelCarga;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelCarga extends PanelLista<Carga> {

	private static final long serialVersionUID = 1L;

	private final Cargas cargas = new Cargas();
	/**
	 * PanelLista's constructor has finished before field initialisers run, so formulario already
	 * exists here.
	 */
	private final JTextField tfNome = formulario.campo("Nome");

	public PanelCarga() {
		super("Cargas", new TableModelCarga(), new DefaultTableCellRenderer());
		cadastro(Carga::new, c -> tfNome.setText(c.getNome()), c -> {
			c.setNome(Formulario.obrigatorio(tfNome));
			cargas.guardar(c);
		});
		pesquisar();
	}

	@Override
	protected List<Carga> buscar(String texto) {
		return cargas.filtrados(texto);
	}
}
