/*
 * Sale categories in PanelLista with a name-only form: cadastro gets the factory, a loader copying
 * the name into tfNome and a saver that requires it and stores it through CategoriasVendas.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.repository.CategoriasVendas;
import br.com.galrivik.tablemodel.TableModelCategoriaVenda;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelCategoriaVenda extends PanelLista<CategoriaVenda> {

	private static final long serialVersionUID = 1L;

	private final CategoriasVendas categoriasVendas = new CategoriasVendas();
	private final JTextField tfNome = formulario.campo("Nome");

	public PanelCategoriaVenda() {
		super("Categorias de vendas", new TableModelCategoriaVenda(), new DefaultTableCellRenderer());
		// New records come from the no-argument constructor; the saver stores the required name
		// only.
		cadastro(CategoriaVenda::new, c -> tfNome.setText(c.getNome()), c -> {
			c.setNome(Formulario.obrigatorio(tfNome));
			categoriasVendas.guardar(c);
		});
		pesquisar();
	}

	@Override
	protected List<CategoriaVenda> buscar(String texto) {
		return categoriasVendas.filtrados(texto);
	}
}
