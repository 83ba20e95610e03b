/*
 * Brand register with one required name field, wired through PanelLista.cadastro; the save lambda
 * writes the name and stores the brand.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Marca;
import br.com.galrivik.repository.Marcas;
import br.com.galrivik.tablemodel.TableModelMarca;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelMarca extends PanelLista<Marca> {

	private static final long serialVersionUID = 1L;

	private final Marcas marcas = new Marcas();
	private final JTextField tfNome = formulario.campo("Nome");

	public PanelMarca() {
		super("Marcas", new TableModelMarca(), new DefaultTableCellRenderer());
		cadastro(Marca::new, m -> tfNome.setText(m.getNome()), m -> {
			// A throw from obrigatorio stops before guardar; cadastro shows the error and leaves
			// the form as it is.
			m.setNome(Formulario.obrigatorio(tfNome));
			marcas.guardar(m);
		});
		pesquisar();
	}

	@Override
	protected List<Marca> buscar(String texto) {
		return marcas.filtrados(texto);
	}
}
