package br.com.galrivik.view.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Aba do menu principal com o seu título; as abas sem registros no projeto mostram só ele.
 */
public class PanelTitulado extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The title takes the NORTH region of the BorderLayout, leaving the other regions free for
	 * content.
	 */
	public PanelTitulado(String titulo) {
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		JLabel lblTitulo = new JLabel(titulo);
		lblTitulo.setFont(new Font("Dialog", Font.BOLD, 18));
		lblTitulo.setBorder(new EmptyBorder(10, 10, 10, 10));
		add(lblTitulo, BorderLayout.NORTH);
	}
}
