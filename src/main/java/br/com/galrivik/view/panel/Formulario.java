package br.com.galrivik.view.panel;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Estado;
import br.com.galrivik.repository.Cidades;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Formulário de rótulo e campo, em pares por linha; cada campo tem o nome do seu rótulo.
 */
public class Formulario extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<Runnable> recargas = new ArrayList<>();

	public Formulario(int paresPorLinha) {
		// Each pair is a label and a field, so 2 pairs per line make 4 columns. Components fill
		// row by row in the order added.
		super(new GridLayout(0, 2 * paresPorLinha, 5, 5));
	}

	public JTextField campo(String rotulo) {
		return adicionar(rotulo, new JTextField());
	}

	public JTextField campoSenha(String rotulo) {
		return adicionar(rotulo, new JPasswordField());
	}

	public JCheckBox marcador(String rotulo) {
		return adicionar(rotulo, new JCheckBox());
	}

	/** Combo com os itens; sem valor, nenhum fica selecionado. */
	public <T> JComboBox<T> combo(String rotulo, List<T> itens) {
		JComboBox<T> combo = adicionar(rotulo, new JComboBox<>(new Vector<>(itens)));
		// A new JComboBox with items selects the first one; clearing it makes "nothing chosen" the
		// starting state.
		combo.setSelectedItem(null);
		return combo;
	}

	/** Combo de registros cadastrados em outras abas: a lista é lida a cada recarregar(), o primeiro inclusive. */
	public <T> JComboBox<T> combo(String rotulo, Supplier<List<T>> fonte) {
		// The combo starts empty and is filled only by the first recarregar().
		JComboBox<T> combo = combo(rotulo, List.of());
		aoRecarregar(() -> {
			Object escolhido = combo.getSelectedItem();
			combo.setModel(new DefaultComboBoxModel<>(new Vector<>(fonte.get())));
			// If the previous choice is no longer in the new list, JComboBox keeps the new model's
			// first item selected. A previous null clears the selection.
			combo.setSelectedItem(escolhido);
		});
		return combo;
	}

	/** Ação que relê uma lista do formulário, feita a cada recarregar(). */
	public void aoRecarregar(Runnable recarga) {
		recargas.add(recarga);
	}

	/** Relê as listas de registros cadastrados em outras abas (o cadastro chama no Novo). */
	public void recarregar() {
		// Reloads run in the order they were registered.
		recargas.forEach(Runnable::run);
	}

	/**
	 * Combo "Cidade" que mostra só as cidades da UF escolhida no combo de estado: o código do IBGE da
	 * cidade começa pelo código da UF.
	 */
	public JComboBox<Cidade> cidades(JComboBox<Estado> cbEstado) {
		List<Cidade> cidades = new Cidades().todas();
		JComboBox<Cidade> cbCidade = combo("Cidade", cidades);
		cbEstado.addActionListener(e -> {
			Estado estado = (Estado) cbEstado.getSelectedItem();
			Object cidade = cbCidade.getSelectedItem();
			// The match is a text prefix: a UF code of 35 keeps cities whose IBGE code starts with
			// "35". With no UF chosen, all cities show.
			cbCidade.setModel(new DefaultComboBoxModel<>(cidades.stream().filter(c -> estado == null
					|| String.valueOf(c.getIbge_cidade()).startsWith(estado.getCodigo_estado())).toArray(Cidade[]::new)));
			// Clearing first means a city outside the new UF stays unselected instead of leaving
			// the model's first city chosen. setSelectedItem ignores items that are not in the
			// list.
			cbCidade.setSelectedItem(null);
			cbCidade.setSelectedItem(cidade);
		});
		return cbCidade;
	}

	public <C extends Component> C adicionar(String rotulo, C campo) {
		campo.setName(rotulo);
		add(new JLabel(rotulo));
		add(campo);
		return campo;
	}

	public static String texto(Object valor) {
		return valor == null ? "" : valor.toString();
	}

	/** Número inteiro; vazio é null e outro texto é recusado com o nome do campo. */
	public static Integer inteiro(JTextField campo) {
		try {
			// Blank, including only spaces, is null; " 12 " becomes 12.
			return campo.getText().isBlank() ? null : Integer.valueOf(campo.getText().trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("O campo " + campo.getName() + " não é um número inteiro.", e);
		}
	}

	/** Número com vírgula ou ponto decimal; vazio é null e outro texto é recusado com o nome do campo. */
	public static Double decimal(JTextField campo) {
		try {
			// "10,50" becomes 10.5, but "1.234,50" becomes "1.234.50" and is rejected.
			return campo.getText().isBlank() ? null : Double.valueOf(campo.getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("O campo " + campo.getName() + " não é um número (ex.: 10,50).", e);
		}
	}

	/**
	 * Texto do campo sem espaços nas pontas; vazio é null (a CT-e trata IE nula como ISENTO, um CPF vazio
	 * não é de ninguém).
	 */
	public static String opcional(JTextField campo) {
		return campo.getText().isBlank() ? null : campo.getText().trim();
	}

	/** Texto do campo sem espaços nas pontas; vazio é recusado com o nome do campo. */
	public static String obrigatorio(JTextField campo) {
		if (campo.getText().isBlank()) {
			throw new IllegalArgumentException("Informe o campo " + campo.getName() + ".");
		}
		return campo.getText().trim();
	}

	/** Item escolhido no combo; sem escolha, recusa com o nome do campo. */
	public static <T> T escolhido(JComboBox<T> combo) {
		// An index below 0 means nothing is chosen. A null item actually in the list would be
		// returned as null.
		if (combo.getSelectedIndex() < 0) {
			throw new IllegalArgumentException("Informe o campo " + combo.getName() + ".");
		}
		return combo.getItemAt(combo.getSelectedIndex());
	}
}
