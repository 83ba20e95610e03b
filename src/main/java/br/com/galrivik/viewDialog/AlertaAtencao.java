/*
 * Dark dialog with the icon on the left, the coloured title on top, a read-only message pane in
 * the middle and OK at the bottom. Subclasses pass their own title, colour and classpath icon to
 * the protected constructor. The text is set after construction through setTpMensagem. OK, Enter
 * through the default button, and ESC all dispose of the dialog.
 */
package br.com.galrivik.viewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Undecorated warning dialog in the shape of AlertaErro: a message set through setTpMensagem,
 * closed on OK, Enter or ESC. The other alerts of the system reuse it with their own title,
 * colour and icon.
 */
public class AlertaAtencao extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected so subclasses can add to or change the layout.
	 */
	protected final JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
	protected JButton okButton;
	private JTextPane tpMensagem;

	public AlertaAtencao() {
		this("ATENÇÃO!", Color.ORANGE, "/br/com/galrivik/imagens/icon/atencao_256.png");
	}

	protected AlertaAtencao(String titulo, Color cor, String icone) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Focus goes to OK once the window opens, so keys reach the dialog at once.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				okButton.requestFocus();
			}
		});
		// Bound for the whole focused window, so ESC closes the dialog whichever child has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke((char) KeyEvent.VK_ESCAPE, 0), "esc");
		getRootPane().getActionMap().put("esc", new AbstractAction("esc") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		setUndecorated(true);
		setResizable(false);
		// Fixed 621 by 294 size, not resizable.
		setBounds(100, 100, 621, 294);
		contentPanel.setBackground(Color.DARK_GRAY);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		// icone must name an existing classpath resource, resolved from the root because it starts
		// with "/".
		JLabel lblIcone = new JLabel(new ImageIcon(AlertaAtencao.class.getResource(icone)));
		contentPanel.add(lblIcone, BorderLayout.WEST);

		JLabel lblTitulo = new JLabel(titulo);
		lblTitulo.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitulo.setFont(new Font("Dialog", Font.BOLD, 30));
		lblTitulo.setForeground(cor);
		contentPanel.add(lblTitulo, BorderLayout.NORTH);

		tpMensagem = new JTextPane();
		tpMensagem.setEditable(false);
		tpMensagem.setForeground(Color.WHITE);
		tpMensagem.setBackground(Color.DARK_GRAY);
		JScrollPane scrollPane = new JScrollPane(tpMensagem);
		scrollPane.setBorder(null);
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		okButton = new JButton("OK");
		okButton.addActionListener(e -> dispose());
		okButton.setBackground(Color.DARK_GRAY);
		okButton.setForeground(Color.WHITE);
		// As the default button, OK is fired by Enter.
		getRootPane().setDefaultButton(okButton);
		contentPanel.add(okButton, BorderLayout.SOUTH);
	}

	/**
	 * Gives callers the pane itself, for styling beyond plain text.
	 */
	public JTextPane getTpMensagem() {
		return tpMensagem;
	}

	public void setTpMensagem(String tpMensagem) {
		this.tpMensagem.setText(tpMensagem);
	}
}
