/*
 * A yes-or-no question dialog built on AlertaAtencao. The inherited OK button becomes "Sim" and
 * sits next to a new "Não" button in a two-column row. isOpcao() is true only after "Sim" is
 * clicked; "Não" or closing the window leaves it false.
 */
package br.com.galrivik.viewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Pergunta de sim ou não; isOpcao() diz se o usuário respondeu Sim.
 */
public class AlertaPergunta extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	private boolean opcao;

	public AlertaPergunta() {
		super("PERGUNTA!", Color.ORANGE, "/br/com/galrivik/imagens/icon/pergunta_256.png");
		// The button is removed before it is re-added to the two-column row, because a component
		// can have only one parent.
		contentPanel.remove(okButton);
		okButton.setText("Sim");
		// This listener is added on top of any the base class already attaches to the button.
		okButton.addActionListener(e -> opcao = true);
		JButton naoButton = new JButton("Não");
		naoButton.setBackground(Color.DARK_GRAY);
		naoButton.setForeground(Color.WHITE);
		naoButton.addActionListener(e -> dispose());
		JPanel botoes = new JPanel(new GridLayout(1, 2, 10, 0));
		botoes.setOpaque(false);
		botoes.add(okButton);
		botoes.add(naoButton);
		contentPanel.add(botoes, BorderLayout.SOUTH);
	}

	public boolean isOpcao() {
		return opcao;
	}
}
