/*
 * Product categories in PanelLista: the form has a required name and a combo of every
 * TipoCategoriaProduto; the loader copies both into it, and the saver copies them back before
 * Categorias stores the category.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Categoria;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.repository.Categorias;
import br.com.galrivik.tablemodel.TableModelCategoria;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelCategoria extends PanelLista<Categoria> {

	private static final long serialVersionUID = 1L;

	private final Categorias categorias = new Categorias();
	private final JTextField tfNome = formulario.campo("Nome");
	private final JComboBox<TipoCategoriaProduto> cbTipo = formulario.combo("Tipo",
			Arrays.asList(TipoCategoriaProduto.values()));

	public PanelCategoria() {
		super("Categorias de produtos", new TableModelCategoria(), new DefaultTableCellRenderer());
		cadastro(Categoria::new, c -> {
			tfNome.setText(c.getNome());
			// A null type clears the combo's selection, and a save without choosing one writes
			// null back.
			cbTipo.setSelectedItem(c.getTipoCategoriaProduto());
		}, c -> {
			c.setNome(Formulario.obrigatorio(tfNome));
			c.setTipoCategoriaProduto((TipoCategoriaProduto) cbTipo.getSelectedItem());
			categorias.guardar(c);
		});
		pesquisar();
	}

	@Override
	protected List<Categoria> buscar(String texto) {
		return categorias.filtrados(texto);
	}
}
