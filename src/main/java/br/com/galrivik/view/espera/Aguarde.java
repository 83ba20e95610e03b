/*
 * Shows a small always-on-top frame with a loading animation and the text "Aguarde..." centered on
 * a dark grey background. Callers create, show and dispose it themselves around their background
 * work, as AguardePix does while printing.
 */
package br.com.galrivik.view.espera;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Janela de espera (não modal) mostrada enquanto uma tarefa demorada roda em outra thread.
 */
public class Aguarde extends JFrame {

	private static final long serialVersionUID = 1L;

	public Aguarde() {
		setSize(260, 90);
		setAlwaysOnTop(true);
		getContentPane().setBackground(Color.DARK_GRAY);
		JLabel lblMensagem = new JLabel("Aguarde...", new ImageIcon(Aguarde.class.getResource(
				"/br/com/galrivik/imagens/gif/loading_24.gif")), SwingConstants.CENTER);
		lblMensagem.setFont(new Font("Dialog", Font.BOLD, 16));
		lblMensagem.setForeground(Color.WHITE);
		getContentPane().add(lblMensagem, BorderLayout.CENTER);
	}
}
