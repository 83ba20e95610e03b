package br.com.galrivik.viewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Pergunta do assistente Oni (serviço de inteligência artificial) com Sim e Não; isResposta() diz
 * se o usuário aceitou. Fica centrada na janela dona (null: na tela).
 */
public class AlertaInteligenciaArtificialQuestao extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	private boolean resposta;

	public AlertaInteligenciaArtificialQuestao(Window dono) {
		super("ONI", Color.CYAN, "/br/com/galrivik/imagens/gif/oni01_48.gif");
		contentPanel.remove(okButton);
		okButton.setText("Sim");
		// Only Sim sets resposta. Não or any other way of closing leaves it false.
		okButton.addActionListener(e -> resposta = true);
		JButton naoButton = new JButton("Não");
		naoButton.setBackground(Color.DARK_GRAY);
		naoButton.setForeground(Color.WHITE);
		naoButton.addActionListener(e -> dispose());
		// okButton is relabelled Sim and sits beside Não in a two-column row.
		JPanel botoes = new JPanel(new GridLayout(1, 2, 10, 0));
		botoes.setOpaque(false);
		botoes.add(okButton);
		botoes.add(naoButton);
		contentPanel.add(botoes, BorderLayout.SOUTH);
		setLocationRelativeTo(dono);
	}

	public boolean isResposta() {
		return resposta;
	}
}
