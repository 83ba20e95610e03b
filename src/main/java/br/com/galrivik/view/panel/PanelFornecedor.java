/*
 * Supplier register built on PanelLista.cadastro: the load lambda copies a supplier into the
 * fields, and the save lambda copies them back and stores it. Only the corporate name is required;
 * the other text fields go through opcional. State and city come from two combos, the city one
 * built from the state one.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.view.panel.Formulario.opcional;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.Fornecedores;
import br.com.galrivik.tablemodel.TableModelFornecedor;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelFornecedor extends PanelLista<Fornecedor> {

	private static final long serialVersionUID = 1L;

	private final Fornecedores fornecedores = new Fornecedores();
	private final JTextField tfRazaoSocial = formulario.campo("Razão social");
	private final JTextField tfCnpj = formulario.campo("CNPJ");
	private final JTextField tfIe = formulario.campo("Inscrição estadual");
	private final JTextField tfEmail = formulario.campo("E-mail");
	private final JTextField tfEndereco = formulario.campo("Endereço");
	private final JTextField tfNumero = formulario.campo("Número");
	private final JTextField tfBairro = formulario.campo("Bairro");
	private final JTextField tfCep = formulario.campo("CEP");
	/**
	 * States are read once, when the panel is built.
	 */
	private final JComboBox<Estado> cbEstado = formulario.combo("Estado", new Estados().todos());
	private final JComboBox<Cidade> cbCidade = formulario.cidades(cbEstado);

	public PanelFornecedor() {
		super("Fornecedores", new TableModelFornecedor(), new DefaultTableCellRenderer());
		cadastro(Fornecedor::new, f -> {
			tfRazaoSocial.setText(f.getRazaoSocial());
			tfCnpj.setText(f.getCnpj());
			tfIe.setText(f.getIe());
			tfEmail.setText(f.getEmail());
			tfEndereco.setText(f.getEndereco());
			tfNumero.setText(f.getEnderecoNumero());
			tfBairro.setText(f.getBairro());
			tfCep.setText(f.getCep());
			// State is set before city; the city combo was built from cbEstado by
			// Formulario.cidades.
			cbEstado.setSelectedItem(f.getEstado());
			cbCidade.setSelectedItem(f.getCidade());
		}, f -> {
			f.setRazaoSocial(Formulario.obrigatorio(tfRazaoSocial));
			f.setCnpj(opcional(tfCnpj));
			f.setIe(opcional(tfIe));
			f.setEmail(opcional(tfEmail));
			f.setEndereco(opcional(tfEndereco));
			f.setEnderecoNumero(opcional(tfNumero));
			f.setBairro(opcional(tfBairro));
			f.setCep(opcional(tfCep));
			// Casts the combo selections; a combo with nothing selected yields null.
			f.setEstado((Estado) cbEstado.getSelectedItem());
			f.setCidade((Cidade) cbCidade.getSelectedItem());
			// Unlike the cash-flow and payment panels, no company is set before storing.
			fornecedores.guardar(f);
		});
		pesquisar();
	}

	@Override
	protected List<Fornecedor> buscar(String texto) {
		return fornecedores.filtrados(texto);
	}
}
