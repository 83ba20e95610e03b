/*
 * Asks a yes/no print question in an undecorated dark dialog and records the answer in the opcao
 * field. Sim sets it to true, while Não or Esc set it to false, and each of them then disposes the
 * dialog. Enter triggers Sim because it is the default button. The constructor registers focus on
 * Sim for when the window opens and delegates all building to iniciarJanela. Callers set the
 * message with setTpMensagem, show the dialog and read isOpcao once it has closed.
 */
package br.com.galrivik.viewDialog;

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

public class AlertaImpressao extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel contentPanel = new JPanel();
	private JButton simButton;
	private JTextPane tpMensagem;
	private JLabel lblIcone;
	private JButton naoButton;
	
	/**
	 * Starts false, so the answer reads as no until Sim is chosen or setOpcao changes it.
	 */
	private boolean opcao = false;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			AlertaImpressao dialog = new AlertaImpressao();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public AlertaImpressao() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				simButton.requestFocus();
			}
		});

		// Runs after the window listener is added. The listener only touches simButton when the
		// window opens, and by then iniciarJanela has created it.
		iniciarJanela();
		
	}
	
	private void iniciarJanela(){
		
		/*
		 * Faz o Jdialog fechar quando o usuário aperta a tecla ESC
		 */
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke((char)KeyEvent.VK_ESCAPE, 0), "esc");
		// Esc counts as an explicit no: it clears opcao before disposing, even if setOpcao had set
		// it to true earlier.
		getRootPane().getActionMap().put("esc", new AbstractAction("esc") {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
				opcao = false;
				dispose();
			}
		});

		setUndecorated(true);
		setResizable(false);
		setBackground(Color.DARK_GRAY);
		// The dialog has a fixed size of 621 by 294 pixels at position 100,100 and cannot be
		// resized.
		setBounds(100, 100, 621, 294);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.DARK_GRAY);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		lblIcone = new JLabel("");
		lblIcone.setIcon(new ImageIcon(AlertaImpressao.class.getResource("/br/com/galrivik/imagens/icon/printer_256.png")));

		JLabel lblAteno = new JLabel("GOSTARIA DE IMPRIMIR?");
		lblAteno.setHorizontalAlignment(SwingConstants.CENTER);
		lblAteno.setFont(new Font("Dialog", Font.BOLD, 24));
		lblAteno.setForeground(new Color(30, 144, 255));

		simButton = new JButton("Sim");
		simButton.setIcon(new ImageIcon(AlertaImpressao.class.getResource("/br/com/galrivik/imagens/icon/alerta_verde_24.png")));
		// Apart from setOpcao, this is the only path that makes opcao true. For example, Enter
		// fires this listener through the default button, sets true and closes the dialog.
		simButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opcao=true;
				dispose();
			}
		});
		simButton.setBackground(Color.DARK_GRAY);
		simButton.setForeground(Color.WHITE);
		simButton.setActionCommand("OK");
		// Makes Enter fire Sim, so the default answer is yes.
		getRootPane().setDefaultButton(simButton);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setBackground(Color.DARK_GRAY);

		naoButton = new JButton("Não");
		naoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opcao=false;
				dispose();
			}
		});
		naoButton.setIcon(new ImageIcon(AlertaImpressao.class.getResource("/br/com/galrivik/imagens/icon/alerta_vermelho_24.png")));
		naoButton.setForeground(Color.WHITE);
		naoButton.setBackground(Color.DARK_GRAY);
		naoButton.setActionCommand("OK");
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		// The message pane and heading share a stretchable column with a preferred width of 331.
		// Beneath them, Sim and Não sit side by side at a fixed 151 pixels each.
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addComponent(lblIcone)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
						.addComponent(lblAteno, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addComponent(simButton, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(naoButton, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		// The message pane has a preferred height of 0 but no maximum, so it takes whatever
		// vertical space is left above the buttons. The sequence ends with a fixed 152-pixel gap.
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(0)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblIcone)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addComponent(lblAteno)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(simButton)
								.addComponent(naoButton))))
					.addGap(152))
		);

		tpMensagem = new JTextPane();
		tpMensagem.setEditable(false);
		tpMensagem.setForeground(Color.WHITE);
		tpMensagem.setBackground(Color.DARK_GRAY);
		scrollPane.setViewportView(tpMensagem);
		contentPanel.setLayout(gl_contentPanel);
		simButton.requestFocus();
	}

	public JTextPane getTpMensagem() {
		return tpMensagem;
	}

	public void setTpMensagem(String tpMensagem) {
		// Replaces the detail text under the question, overwriting rather than appending.
		this.tpMensagem.setText(tpMensagem);
	}

	/**
	 * Meaningful only after the dialog has closed. It is true if Sim, directly or through Enter,
	 * closed it, or if setOpcao(true) was called and nothing reset it afterwards.
	 */
	public boolean isOpcao() {
		return opcao;
	}

	/**
	 * Presets the answer. Sim, Não and Esc each overwrite it when used.
	 */
	public void setOpcao(boolean opcao) {
		this.opcao = opcao;
	}
}
