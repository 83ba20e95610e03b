package br.com.galrivik.view.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * Aba de cobrança: barra de botões, tabela e, nas credenciais, o Formulario de rótulo e campo. Erros das ações aparecem num alerta.
 */
public abstract class PanelCobrancaBase extends PanelTitulado {

	/**
	 * Serialization version for this Swing panel; this base class defines no other serialized
	 * state of its own.
	 */
	private static final long serialVersionUID = 1L;

	protected final JTable table;
	protected final JPanel barra = new JPanel(new FlowLayout(FlowLayout.LEFT));
	protected final Formulario formulario = new Formulario(1);

	protected PanelCobrancaBase(String titulo, TableModel tableModel) {
		super(titulo);
		table = new JTable(tableModel);
		JPanel centro = new JPanel(new BorderLayout());
		centro.add(barra, BorderLayout.NORTH);
		centro.add(new JScrollPane(table), BorderLayout.CENTER);
		centro.add(formulario, BorderLayout.SOUTH);
		add(centro, BorderLayout.CENTER);
	}

	/**
	 * The action runs through executar, so a RuntimeException it throws shows up as an alert.
	 * Buttons appear in the bar in the order this method is called.
	 */
	protected JButton botao(String texto, Runnable acao) {
		JButton b = new JButton(texto);
		b.addActionListener(e -> executar(acao));
		barra.add(b);
		return b;
	}

	/**
	 * A subclass that calls this from a field initializer gets the label and field in the bar
	 * before any button added in its constructor body.
	 */
	protected JTextField campoBarra(String rotulo) {
		JTextField campo = new JTextField(20);
		campo.setName(rotulo);
		barra.add(new JLabel(rotulo));
		barra.add(campo);
		return campo;
	}

	protected JTextField campo(String rotulo) {
		return formulario.campo(rotulo);
	}

	protected JCheckBox marcador(String rotulo) {
		return formulario.marcador(rotulo);
	}

	/** Põe no formulário o rótulo e o campo, que leva o nome do rótulo. */
	protected <C extends Component> C adicionar(String rotulo, C campo) {
		return formulario.adicionar(rotulo, campo);
	}

	/** Campo do caminho de um arquivo, com botão que abre a escolha do arquivo. */
	protected JTextField campoArquivo(String rotulo) {
		// Label and row are added to the formulario directly, not through adicionar. The text
		// stays editable, so a typed path counts as much as a chosen one.
		JTextField campo = new JTextField();
		campo.setName(rotulo);
		JButton escolher = new JButton("...");
		escolher.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				campo.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});
		JPanel linha = new JPanel(new BorderLayout());
		linha.add(campo, BorderLayout.CENTER);
		linha.add(escolher, BorderLayout.EAST);
		formulario.add(new JLabel(rotulo));
		formulario.add(linha);
		return campo;
	}

	/** Bytes do arquivo do campo, ou os atuais quando o campo está vazio. */
	protected static byte[] lerArquivo(JTextField campo, byte[] atuais) {
		// A blank field keeps the current bytes, so saving without picking a file does not clear
		// them.
		if (campo.getText().isBlank()) {
			return atuais;
		}
		try {
			return Files.readAllBytes(Paths.get(campo.getText().trim()));
		} catch (IOException e) {
			// Turned into IllegalArgumentException so executar shows the read error as an alert.
			throw new IllegalArgumentException("Não foi possível ler o certificado: " + e.getMessage(), e);
		}
	}

	protected static Integer inteiro(JTextField campo) {
		return Formulario.inteiro(campo);
	}

	/** Linha do modelo selecionada na tabela; sem seleção, lança o aviso para o usuário. */
	protected int linhaSelecionada() {
		if (table.getSelectedRow() < 0) {
			throw new IllegalStateException("Selecione um registro na tabela.");
		}
		// A view index is converted to a model index because sorting the table can reorder rows.
		// Model getters expect model indexes.
		return table.convertRowIndexToModel(table.getSelectedRow());
	}

	/**
	 * Only RuntimeException is caught and shown. Checked exceptions cannot reach here through
	 * Runnable, and Errors propagate.
	 */
	protected void executar(Runnable acao) {
		try {
			acao.run();
		} catch (RuntimeException e) {
			PanelLista.alerta(e.getMessage());
		}
	}
}
