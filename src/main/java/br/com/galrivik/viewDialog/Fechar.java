/*
 * Exit dialog with three choices. "Sair do sistema" ends the local database session and exits the
 * JVM. "Trocar de usuário" marks logou, closes this dialog and opens a new login window in the
 * screen center. "Cancelar" just closes and is also the default button for Enter.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.janela.JanelaLogin;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Saída do menu principal: fechar o sistema, trocar de usuário (isLogou() fica true e a tela de
 * login volta) ou cancelar.
 */
public class Fechar extends JDialog {

	private static final long serialVersionUID = 1L;

	private boolean logou;

	public Fechar() {
		setTitle("Sair");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		JPanel contentPanel = new JPanel(new GridLayout(0, 1, 8, 8));
		contentPanel.setBackground(Color.DARK_GRAY);
		contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
		setContentPane(contentPanel);

		JLabel lblPergunta = new JLabel("Deseja sair do sistema?", SwingConstants.CENTER);
		lblPergunta.setFont(new Font("Dialog", Font.BOLD, 18));
		lblPergunta.setForeground(Color.WHITE);
		contentPanel.add(lblPergunta);

		JButton btnSair = new JButton("Sair do sistema");
		btnSair.addActionListener(e -> {
			// The session is ended before System.exit, which does not return.
			HibernateUtilLocal.matarSessao();
			System.exit(0);
		});
		contentPanel.add(btnSair);

		JButton btnTrocarUsuario = new JButton("Trocar de usuário");
		btnTrocarUsuario.addActionListener(e -> {
			// The flag is set before dispose, so a caller that reads isLogou() after the dialog
			// closes sees true.
			logou = true;
			dispose();
			JanelaLogin login = new JanelaLogin();
			login.setLocationRelativeTo(null);
			login.setVisible(true);
		});
		contentPanel.add(btnTrocarUsuario);

		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(e -> dispose());
		contentPanel.add(btnCancelar);
		// Enter picks Cancelar, so pressing it never exits the system by accident.
		getRootPane().setDefaultButton(btnCancelar);
		pack();
	}

	/**
	 * False unless "Trocar de usuário" was chosen.
	 */
	public boolean isLogou() {
		return logou;
	}
}
