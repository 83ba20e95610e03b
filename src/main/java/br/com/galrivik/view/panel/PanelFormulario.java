package br.com.galrivik.view.panel;

import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Aba de configuração de um único registro: barra de botões e, numa área rolável, um formulário de
 * rótulo e campo (cada campo tem o nome do seu rótulo). Erros das ações aparecem num alerta.
 */
public abstract class PanelFormulario extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	protected final JPanel barra = new JPanel(new FlowLayout(FlowLayout.LEFT));
	protected final JPanel formulario = new JPanel(new GridLayout(0, 2, 5, 5));

	protected PanelFormulario(String titulo) {
		super(titulo);
		JPanel topo = new JPanel(new BorderLayout());
		topo.add(formulario, BorderLayout.NORTH);
		JScrollPane rolagem = new JScrollPane(topo);
		rolagem.getVerticalScrollBar().setUnitIncrement(16);
		JPanel centro = new JPanel(new BorderLayout());
		centro.add(barra, BorderLayout.NORTH);
		centro.add(rolagem, BorderLayout.CENTER);
		add(centro, BorderLayout.CENTER);
	}

	protected JButton botao(String texto, Runnable acao) {
		JButton b = new JButton(texto);
		b.addActionListener(e -> executar(acao));
		barra.add(b);
		return b;
	}

	protected JTextField campo(String rotulo) {
		return adicionar(rotulo, new JTextField());
	}

	protected JTextField campoSenha(String rotulo) {
		return adicionar(rotulo, new JPasswordField());
	}

	protected JCheckBox marcador(String rotulo) {
		return adicionar(rotulo, new JCheckBox());
	}

	/** Combo com os itens; sem valor, nenhum fica selecionado. */
	protected <T> JComboBox<T> combo(String rotulo, List<T> itens) {
		JComboBox<T> combo = adicionar(rotulo, new JComboBox<>(new Vector<>(itens)));
		combo.setSelectedItem(null);
		return combo;
	}

	private <C extends java.awt.Component> C adicionar(String rotulo, C campo) {
		campo.setName(rotulo);
		formulario.add(new JLabel(rotulo));
		formulario.add(campo);
		return campo;
	}

	protected static String texto(Object valor) {
		return valor == null ? "" : valor.toString();
	}

	protected static Integer inteiro(JTextField campo) {
		return campo.getText().isBlank() ? null : Integer.valueOf(campo.getText().trim());
	}

	/** Número com vírgula ou ponto decimal; vazio é null. */
	protected static Double decimal(JTextField campo) {
		return campo.getText().isBlank() ? null : Double.valueOf(campo.getText().trim().replace(',', '.'));
	}

	protected static void confirmar(String mensagem) {
		AlertaConfirmacao confirmacao = new AlertaConfirmacao();
		confirmacao.setTpMensagem(mensagem);
		confirmacao.setModal(true);
		confirmacao.setLocationRelativeTo(null);
		confirmacao.setVisible(true);
	}

	protected void executar(Runnable acao) {
		try {
			acao.run();
		} catch (RuntimeException e) {
			PanelLista.alerta(e.getMessage());
		}
	}
}
