package br.com.galrivik.view.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Aba do menu principal que por ora só mostra o seu título.
 */
public class PanelTitulado extends JPanel {

	private static final long serialVersionUID = 1L;

	public PanelTitulado(String titulo) {
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		JLabel lblTitulo = new JLabel(titulo);
		lblTitulo.setFont(new Font("Dialog", Font.BOLD, 18));
		lblTitulo.setBorder(new EmptyBorder(10, 10, 10, 10));
		add(lblTitulo, BorderLayout.NORTH);
	}
}
