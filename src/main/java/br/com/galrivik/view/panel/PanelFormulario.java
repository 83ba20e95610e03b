/*
 * Base for single-record tabs: a left-aligned button bar above a scrolling form with one
 * label-field pair per row. Subclasses add fields through the helpers, which delegate to
 * formulario. Buttons come from botao, whose actions run through executar, so a RuntimeException
 * becomes an alert instead of propagating.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Aba de configuração de um único registro: barra de botões e, numa área rolável, o Formulario.
 * Erros das ações aparecem num alerta.
 */
public abstract class PanelFormulario extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	protected final JPanel barra = new JPanel(new FlowLayout(FlowLayout.LEFT));
	protected final Formulario formulario = new Formulario(1);

	protected PanelFormulario(String titulo) {
		super(titulo);
		JPanel topo = new JPanel(new BorderLayout());
		// Placed at NORTH of a BorderLayout so the form keeps its preferred height instead of
		// stretching over the viewport.
		topo.add(formulario, BorderLayout.NORTH);
		JScrollPane rolagem = new JScrollPane(topo);
		// Scrolls 16 pixels per wheel or arrow step.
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
		return formulario.campo(rotulo);
	}

	protected JTextField campoSenha(String rotulo) {
		return formulario.campoSenha(rotulo);
	}

	protected JCheckBox marcador(String rotulo) {
		return formulario.marcador(rotulo);
	}

	protected <T> JComboBox<T> combo(String rotulo, List<T> itens) {
		return formulario.combo(rotulo, itens);
	}

	/**
	 * Shows a modal notice and returns after it closes, without an answer; PanelLista.confirmar is
	 * the variant that returns the choice.
	 */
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
			// The whole message is shown, unlike PanelLista's buttons, which show only its first
			// line.
			PanelLista.alerta(e.getMessage());
		}
	}
}
