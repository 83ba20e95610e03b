/*
 * Vehicle register: the list searches Veiculos by text. The loader fills name, plate, RNTC, owner
 * and state. The saver requires the name, stores the other texts through opcional, takes the
 * selected state and saves through Veiculos.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.view.panel.Formulario.opcional;

import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.Veiculos;
import br.com.galrivik.tablemodel.TableModelVeiculo;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelVeiculo extends PanelLista<Veiculo> {

	private static final long serialVersionUID = 1L;

	private final Veiculos veiculos = new Veiculos();
	private final JTextField tfNome = formulario.campo("Nome");
	private final JTextField tfPlaca = formulario.campo("Placa");
	private final JTextField tfRntc = formulario.campo("RNTC");
	private final JTextField tfProprietario = formulario.campo("Proprietário");
	/**
	 * The state list is read once, when the panel is built.
	 */
	private final JComboBox<Estado> cbEstado = formulario.combo("Estado", new Estados().todos());

	public PanelVeiculo() {
		super("Veiculos", new TableModelVeiculo(), new DefaultTableCellRenderer());
		cadastro(Veiculo::new, v -> {
			tfNome.setText(v.getNome());
			tfPlaca.setText(v.getPlaca());
			tfRntc.setText(v.getRntc());
			tfProprietario.setText(v.getNomeProprietario());
			cbEstado.setSelectedItem(v.getEstado());
		}, v -> {
			v.setNome(Formulario.obrigatorio(tfNome));
			v.setPlaca(opcional(tfPlaca));
			v.setRntc(opcional(tfRntc));
			v.setNomeProprietario(opcional(tfProprietario));
			v.setEstado((Estado) cbEstado.getSelectedItem());
			veiculos.guardar(v);
		});
		pesquisar();
	}

	@Override
	protected List<Veiculo> buscar(String texto) {
		return veiculos.filtrados(texto);
	}
}
