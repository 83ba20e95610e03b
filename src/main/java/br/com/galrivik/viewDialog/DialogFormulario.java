package br.com.galrivik.viewDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Base dos diálogos de formulário: rótulos e campos em duas colunas, Cancelar (Esc) e o botão de
 * confirmação (Enter). getConfirmacao() diz se o formulário foi confirmado.
 */
public abstract class DialogFormulario extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Two columns: each campo() call adds a label and then its component.
	 */
	protected final JPanel formulario = new JPanel(new GridLayout(0, 2, 8, 8));
	protected final JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	/**
	 * Set only when confirmar() returns true. Cancelar, Esc and closing the window leave it false.
	 */
	private boolean confirmacao;

	protected DialogFormulario(String titulo) {
		setTitle(titulo);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		formulario.setBorder(new EmptyBorder(15, 15, 5, 15));
		getContentPane().add(formulario, BorderLayout.CENTER);
		getContentPane().add(botoes, BorderLayout.SOUTH);
		// Esc closes from any component in the window without confirming.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "esc");
		getRootPane().getActionMap().put("esc", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	protected void campo(String rotulo, JComponent componente) {
		formulario.add(new JLabel(rotulo));
		formulario.add(componente);
	}

	/** Acrescenta Cancelar e o botão de confirmação e ajusta o tamanho; chamado no fim do construtor. */
	protected void concluir(String textoConfirmar) {
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(e -> dispose());
		JButton btnConfirmar = new JButton(textoConfirmar);
		btnConfirmar.addActionListener(e -> {
			try {
				// Only a true result from confirmar() marks the form confirmed and closes it.
				if (confirmar()) {
					confirmacao = true;
					dispose();
				}
			} catch (NumberFormatException ex) {
				// A NumberFormatException from numero() in any subclass ends up here: the user
				// gets an alert and the dialog stays open.
				alerta("Valor inválido!");
			}
		});
		botoes.add(btnCancelar);
		botoes.add(btnConfirmar);
		// Enter confirms from any field.
		getRootPane().setDefaultButton(btnConfirmar);
		// pack() sizes the dialog to the fields added so far, so every campo() call must come
		// before concluir().
		pack();
	}

	/** Valida e guarda os valores digitados; false mantém o diálogo aberto. */
	protected abstract boolean confirmar();

	public boolean getConfirmacao() {
		return confirmacao;
	}

	/** Número do campo, com vírgula ou ponto decimal; vazio vale 0. */
	protected static double numero(JTextField campo) {
		// Example: " 12,5 " becomes 12.5. Text with both separators, such as 1.234,56, does not
		// parse and throws.
		String texto = campo.getText().trim().replace(",", ".");
		return texto.isEmpty() ? 0.0 : Double.parseDouble(texto);
	}

	protected static JTextField campoValor(Double valor) {
		// Uses two decimals in the default locale, so 12.5 shows as 12.50 or 12,50, and numero()
		// reads either back.
		return new JTextField(String.format("%.2f", valor == null ? 0.0 : valor), 12);
	}

	protected static void alerta(String mensagem) {
		// The alert is modal and centred on the screen, so this call returns only after it is
		// closed.
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem(mensagem);
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
	}
}
