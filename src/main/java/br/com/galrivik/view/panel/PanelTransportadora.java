/*
 * Carrier register: the list is searched through Transportadoras. The loader copies a carrier into
 * eight controls, and the saver copies them back and stores the carrier. The city combo comes from
 * Formulario.cidades, built on the state combo. The name goes through obrigatorio and the other
 * text fields through opcional.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.view.panel.Formulario.opcional;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Transportadora;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.Transportadoras;
import br.com.galrivik.tablemodel.TableModelTransportadora;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelTransportadora extends PanelLista<Transportadora> {

	private static final long serialVersionUID = 1L;

	private final Transportadoras transportadoras = new Transportadoras();
	private final JTextField tfNome = formulario.campo("Nome");
	private final JTextField tfCnpj = formulario.campo("CNPJ");
	private final JTextField tfCpf = formulario.campo("CPF");
	private final JTextField tfIe = formulario.campo("Inscrição estadual");
	private final JTextField tfEndereco = formulario.campo("Endereço");
	private final JTextField tfNumero = formulario.campo("Número");
	private final JComboBox<Estado> cbEstado = formulario.combo("Estado", new Estados().todos());
	/**
	 * Built from cbEstado, so it must be declared after the state combo.
	 */
	private final JComboBox<Cidade> cbCidade = formulario.cidades(cbEstado);

	public PanelTransportadora() {
		super("Transportadoras", new TableModelTransportadora(), new DefaultTableCellRenderer());
		cadastro(Transportadora::new, t -> {
			tfNome.setText(t.getNome());
			tfCnpj.setText(t.getCnpj());
			tfCpf.setText(t.getCpf());
			tfIe.setText(t.getIe());
			tfEndereco.setText(t.getEndereco());
			tfNumero.setText(t.getEnderecoNumero());
			// The state is selected before the city, since the city combo is tied to cbEstado.
			cbEstado.setSelectedItem(t.getEstado());
			cbCidade.setSelectedItem(t.getCidade());
		}, t -> {
			t.setNome(Formulario.obrigatorio(tfNome));
			// CNPJ and CPF are both stored as given; nothing here requires one or the other.
			t.setCnpj(opcional(tfCnpj));
			t.setCpf(opcional(tfCpf));
			t.setIe(opcional(tfIe));
			t.setEndereco(opcional(tfEndereco));
			t.setEnderecoNumero(opcional(tfNumero));
			t.setEstado((Estado) cbEstado.getSelectedItem());
			t.setCidade((Cidade) cbCidade.getSelectedItem());
			transportadoras.guardar(t);
		});
		pesquisar();
	}

	@Override
	protected List<Transportadora> buscar(String texto) {
		return transportadoras.filtrados(texto);
	}
}
