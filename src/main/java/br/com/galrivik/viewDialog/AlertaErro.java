/*
 * Shows an undecorated dark error dialog with a red heading, a large icon, a read-only text pane
 * for the message and a single OK button. The constructor may first play an error sound. It then
 * wires Esc and the OK button, which is also the Enter default, to dispose the dialog, and builds
 * a GroupLayout. Callers construct it, put the message in with setTpMensagem and then show it. The
 * text pane exists from construction, so the setter works any time after new.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.security.Logado;
import br.com.galrivik.util.AudioPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class AlertaErro extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JTextPane tpMensagem;
	private JLabel lblIcone;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			AlertaErro dialog = new AlertaErro();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public AlertaErro() {
		
		/*
		 * Emite um aviso sonoro 
		 */
		try {
			// The sound plays only when the logged-in company's flag is true. Any exception thrown
			// while reading that flag or playing the sound is caught and ignored, so the dialog is
			// still built without a session or without audio.
			if(Logado.getEmpresa().getAlertaSonoro()){
				AudioPlayer.playErrorSound();
			}
		} catch (Exception e1) {
		}
		
		
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Focus goes to OK once the window is actually shown, so a key press acts on it
				// right away.
				okButton.requestFocus();
			}
		});
		
		/*
		 * Faz o Jdialog fechar quando o usuário aperta a tecla ESC
		 */
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke((char)KeyEvent.VK_ESCAPE, 0), "esc");
		// Esc is bound at WHEN_IN_FOCUSED_WINDOW level, so it closes the dialog whichever child
		// holds focus, including the text pane.
		getRootPane().getActionMap().put("esc", new AbstractAction("esc") {

			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		// No title bar or window border is drawn, so closing relies on Esc, Enter or OK.
		setUndecorated(true);
		setResizable(false);
		setBackground(Color.DARK_GRAY);
		// The dialog has a fixed size of 621 by 294 pixels at position 100,100. With resizing off,
		// the layout below always works inside this area.
		setBounds(100, 100, 621, 294);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.DARK_GRAY);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		lblIcone = new JLabel("");
		lblIcone.setIcon(new ImageIcon(AlertaErro.class.getResource("/br/com/galrivik/imagens/icon/excluir_256.png")));

		JLabel lblAteno = new JLabel("ERRO!");
		lblAteno.setHorizontalAlignment(SwingConstants.CENTER);
		lblAteno.setFont(new Font("Dialog", Font.BOLD, 30));
		lblAteno.setForeground(Color.RED);

		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		okButton.setBackground(Color.DARK_GRAY);
		okButton.setForeground(Color.WHITE);
		okButton.setActionCommand("OK");
		// Enter anywhere in the dialog fires OK, which disposes it.
		getRootPane().setDefaultButton(okButton);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setBackground(Color.DARK_GRAY);
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		// The icon sits on the left. To its right, the message pane, heading and button share one
		// column with a preferred width of 339 each, and they may stretch without limit to fill
		// the remaining width.
		gl_contentPanel.setHorizontalGroup(
				gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
						.addComponent(lblIcone)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING)
								.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
								.addComponent(lblAteno, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
								.addComponent(okButton, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE))
						.addContainerGap())
				);
		// Vertically, the icon spans the full height beside a stack of heading, message pane and
		// button. The message pane has a preferred height of 202 and can grow.
		gl_contentPanel.setVerticalGroup(
				gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblIcone, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
								.addGroup(gl_contentPanel.createSequentialGroup()
										.addComponent(lblAteno)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(okButton)))
						.addContainerGap())
				);

		tpMensagem = new JTextPane();
		tpMensagem.setEditable(false);
		tpMensagem.setForeground(Color.WHITE);
		tpMensagem.setBackground(Color.DARK_GRAY);
		scrollPane.setViewportView(tpMensagem);
		contentPanel.setLayout(gl_contentPanel);
		okButton.requestFocus();
	}

	public JTextPane getTpMensagem() {
		return tpMensagem;
	}

	/*
	 * Esse método é usado para gerar uma msg de erro no sistema
	 */
	public void setTpMensagem(String tpMensagem) {
		// Replaces the whole text of the pane rather than appending, so calling twice keeps only
		// the last message.
		this.tpMensagem.setText(tpMensagem);
	}
}
