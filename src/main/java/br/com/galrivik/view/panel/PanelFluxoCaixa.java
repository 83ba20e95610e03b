/*
 * Cash-flow register with a single name field. PanelLista.cadastro wires Novo, Salvar and row
 * selection, and the save lambda writes the name and stores the record.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelFluxoCaixa;

import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelFluxoCaixa extends PanelLista<FluxoCaixa> {

	private static final long serialVersionUID = 1L;

	private final FluxoCaixas fluxoCaixas = new FluxoCaixas();
	private final JTextField tfNome = formulario.campo("Nome");

	public PanelFluxoCaixa() {
		super("Fluxos de caixa", new TableModelFluxoCaixa(), new DefaultTableCellRenderer());
		cadastro(FluxoCaixa::new, f -> tfNome.setText(f.getNome()), f -> {
			f.setNome(Formulario.obrigatorio(tfNome));
			// Only a record not yet saved (null id) gets the logged-in company; edited records
			// keep the company they had.
			if (f.getId() == null) {
				f.setEmpresa(Logado.getEmpresa());
			}
			fluxoCaixas.guardar(f);
		});
		pesquisar();
	}

	@Override
	protected List<FluxoCaixa> buscar(String texto) {
		return fluxoCaixas.filtrados(texto);
	}
}
