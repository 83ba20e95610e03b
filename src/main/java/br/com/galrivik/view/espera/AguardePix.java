/*
 * Displays a Pix charge as a dialog with the QR code image, the amount in reais, a free text block
 * and a 180-second countdown. The constructor builds the nested GroupLayout panels and binds F2
 * and Escape to print and close. It then fills the amount from the Pix and starts the countdown
 * thread. Callers swap the placeholder QR image through alterarQrCode, which also stores the icon
 * that printing later hands to the report. Printing runs the report on one thread while a second
 * thread shows the Aguarde frame and disposes it once the first has finished.
 */
package br.com.galrivik.view.espera;

import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class AguardePix extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel contentPanel = new JPanel();

	private JLabel lblQrcode;
	private JLabel lblTempoRestante;

	private JLabel lblValor;
	private JTextArea taInfo;
	/**
	 * Icon last loaded by alterarQrCode, and the one imprimir passes to the report; it stays null
	 * until a QR code is set, or becomes null if reading the file failed.
	 */
	private ImageIcon imageIcon;

	public static void main(String[] args) {
		try {
			AguardePix qrCodePix = new AguardePix(null);
			qrCodePix.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			qrCodePix.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pix is captured by the F2 action and by the Imprimir button, so both print the charge
	 * this dialog was built for; carregarInfo reads its value at the end of construction.
	 */
	public AguardePix(Pix pix) {
		getContentPane().setBackground(Color.WHITE);
		// WHEN_IN_FOCUSED_WINDOW makes F2 and Escape work whichever child component holds the
		// focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke("F2"), "imprimirPix");
		getRootPane().getActionMap().put("imprimirPix", new AbstractAction("imprimirPix") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				imprimir(pix);
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelarPix");
		// Escape and the Cancelar button both only dispose the dialog; nothing else is notified.
		getRootPane().getActionMap().put("cancelarPix", new AbstractAction("cancelarPix") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		setMaximumSize(new Dimension(600, 250));
		setBackground(Color.WHITE);
		setBounds(100, 100, 980, 601);
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new TitledBorder(null, "PIX", TitledBorder.LEADING, TitledBorder.TOP, null,
				null));

		// panel_1, the black one, frames the QR code on the left; panel_2 holds the amount, the
		// text, the countdown and the buttons on the right.
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.BLACK);

		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		// Horizontally the two panels sit side by side between container gaps; panel_1 keeps its
		// preferred width and only panel_2 stretches, up to Short.MAX_VALUE.
		gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup().addContainerGap()
						.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(panel_2, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE).addContainerGap()));
		// Vertically both panels start at the top and stretch together, each preferring 466
		// pixels.
		gl_contentPanel.setVerticalGroup(
				gl_contentPanel.createParallelGroup(Alignment.TRAILING).addGroup(gl_contentPanel
						.createSequentialGroup().addContainerGap()
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING)
								.addComponent(panel_2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 466,
										Short.MAX_VALUE)
								.addComponent(panel_1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 466,
										Short.MAX_VALUE))
						.addContainerGap()));

		JLabel lblQrPagamentoPix = new JLabel("QrCode Pagamento PIX");
		lblQrPagamentoPix.setIcon(new ImageIcon(AguardePix.class
				.getResource("/br/com/galrivik/imagens/icon/pix_24.png")));
		lblQrPagamentoPix.setHorizontalAlignment(SwingConstants.CENTER);
		lblQrPagamentoPix.setFont(new Font("Dialog", Font.BOLD, 14));

		lblValor = new JLabel("R$ 0,00");
		lblValor.setHorizontalAlignment(SwingConstants.CENTER);
		lblValor.setFont(new Font("Dialog", Font.BOLD, 22));

		taInfo = new JTextArea();
		// The area is disabled as well as not editable, so it can neither be changed nor focused;
		// the disabled text colour keeps the text readable in dark grey.
		taInfo.setEnabled(false);
		taInfo.setEditable(false);
		taInfo.setDisabledTextColor(Color.DARK_GRAY);
		taInfo.setFont(new Font("Dialog", Font.PLAIN, 14));

		lblTempoRestante = new JLabel("Tempo restante: ");
		lblTempoRestante.setHorizontalAlignment(SwingConstants.CENTER);
		lblTempoRestante.setFont(new Font("Dialog", Font.BOLD, 22));

		JButton btnNewButton = new JButton("Cancelar");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnNewButton.setIcon(new ImageIcon(AguardePix.class
				.getResource("/br/com/galrivik/imagens/icon/atencao_24.png")));
		btnNewButton.setBackground(Color.WHITE);

		JButton btnImprimir = new JButton("Imprimir");
		btnImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imprimir(pix);
			}

		});
		btnImprimir.setIcon(new ImageIcon(AguardePix.class
				.getResource("/br/com/galrivik/imagens/icon/imprimir_24.png")));
		btnImprimir.setBackground(Color.WHITE);
		GroupLayout gl_panel_2 = new GroupLayout(panel_2);
		// taInfo is fixed at 411 pixels wide and Imprimir at 220 with an 18-pixel gap after it,
		// while the labels and Cancelar stretch with the panel.
		gl_panel_2.setHorizontalGroup(gl_panel_2.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel_2.createSequentialGroup().addContainerGap()
						.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)
								.addComponent(taInfo, GroupLayout.PREFERRED_SIZE, 411, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblValor, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
								.addComponent(lblQrPagamentoPix, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
								.addGroup(gl_panel_2.createSequentialGroup()
										.addComponent(btnImprimir, GroupLayout.PREFERRED_SIZE, 220,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18).addComponent(btnNewButton, GroupLayout.DEFAULT_SIZE, 173,
												Short.MAX_VALUE))
								.addComponent(lblTempoRestante, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE))
						.addContainerGap()));
		// Vertically only taInfo grows (preferring 276 pixels), so any extra height goes to the
		// text block between the amount and the countdown.
		gl_panel_2.setVerticalGroup(gl_panel_2.createParallelGroup(Alignment.LEADING).addGroup(gl_panel_2
				.createSequentialGroup().addContainerGap().addComponent(lblQrPagamentoPix).addGap(12)
				.addComponent(lblValor).addGap(12)
				.addComponent(taInfo, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(lblTempoRestante).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING).addComponent(btnImprimir)
						.addComponent(btnNewButton))
				.addContainerGap()));
		panel_2.setLayout(gl_panel_2);

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new BorderLayout(0, 0));
		// panel_1 only wraps panel, whose BorderLayout.CENTER keeps lblQrcode centered.
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup().addContainerGap()
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE).addContainerGap()));
		gl_panel_1.setVerticalGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup().addContainerGap()
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE).addContainerGap()));

		lblQrcode = new JLabel("");
		panel.add(lblQrcode, BorderLayout.CENTER);
		lblQrcode.setBackground(Color.WHITE);
		lblQrcode.setHorizontalAlignment(SwingConstants.CENTER);
		// A generic Pix icon is shown until alterarQrCode puts in the real QR code image.
		lblQrcode.setIcon(new ImageIcon(AguardePix.class
				.getResource("/br/com/galrivik/imagens/icon/pix_256.png")));
		panel_1.setLayout(gl_panel_1);
		contentPanel.setLayout(gl_contentPanel);

		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 984, Short.MAX_VALUE).addGap(0)));
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING,
				groupLayout.createSequentialGroup()
						.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE).addGap(0)));
		getContentPane().setLayout(groupLayout);
		
		// These run last because both write to lblValor and lblTempoRestante, which exist only
		// after the layout code above.
		carregarInfo(pix);
		iniciarContagemRegressiva();
	}

	/**
	 * Método que lê a imagem do QR Code a partir de um arquivo
	 * 
	 * @param file arquivo da imagem
	 * @return o ImageIcon lido, ou null em caso de erro de leitura
	 */
	private static ImageIcon lerImagem(File file) {
		try {
			// Lê a imagem do caminho especificado
			BufferedImage image = ImageIO.read(file);
			// Cria um ImageIcon a partir da BufferedImage
			return new ImageIcon(image);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Método que atualiza a imagem do QR Code
	 * 
	 * @param file arquivo da nova imagem
	 */
	public void alterarQrCode(File file) {
		// The icon is kept in the field as well as on the label, so a later print sends the same
		// image; when reading fails, both become null and the label shows no icon.
		imageIcon = lerImagem(file);
		lblQrcode.setIcon(imageIcon);
	}

	/**
	 * Inicia a contagem regressiva de 180 segundos em uma thread separada
	 */
	public void iniciarContagemRegressiva() {
		// Cria uma nova thread para a contagem regressiva
		Thread threadContagem = new Thread(() -> {
			// Counts from 180 down to 1, so the label shows 3:00 first and 0:01 last; the loop
			// ends at zero without showing 0:00 and does nothing else when time runs out.
			int segundosRestantes = 180; // Tempo inicial em segundos
			// Loop de contagem regressiva
			while (segundosRestantes > 0) {
				// Atualiza o JLabel com o tempo restante
				atualizarLabelTempo(segundosRestantes);
				// Espera 1 segundo
				try {
					// An interrupt only prints its trace; the loop then decrements and keeps
					// counting.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Decrementa o tempo restante
				segundosRestantes--;
			}
		});

		// Inicia a thread
		threadContagem.start();
	}

	/**
	 * Método que atualiza o JLabel com os minutos e segundos restantes na thread da
	 * GUI
	 * 
	 * @param segundos
	 */
	private void atualizarLabelTempo(int segundos) {
		// Example: 125 seconds gives 2 minutes and 5 seconds, shown as 2:05 thanks to the %02d
		// padding.
		int minutos = segundos / 60;
		int segundosRestantes = segundos % 60;
		// Atualiza o JLabel no Event Dispatch Thread para evitar problemas de thread
		// safety no Swing
		SwingUtilities.invokeLater(() -> {
			lblTempoRestante.setText(String.format("Tempo Restante: %d:%02d", minutos, segundosRestantes));
		});
	}

	private void carregarInfo(Pix pix) {
		// Formats with two decimals and replaces a dot with a comma, so 12.5 is shown as R$ 12,50
		// even when the default locale writes a dot.
		lblValor.setText("R$ "+String.format("%.2f", pix.getValor()).replace(".", ","));
	}
	
	private void imprimir(Pix pix) {
		
		// The print job gets its own thread so the key or button handler returns at once; any
		// failure opens a modal alert with the stack text instead of propagating.
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				Imprimir imprimir = new Imprimir();
				try {
					List<Pix> pixList = new ArrayList<>();
					pixList.add(pix);
					// The report receives the Pix both on its own and as a one-element list,
					// together with the QR icon stored by alterarQrCode.
					imprimir.imprimirQrCodePix80mm("QrCodePix80mm.jasper", pix, pixList, true,imageIcon);
				} catch (Exception e) {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("Erro ao imprimir comanda: \n" + Stack.getStack(e, null));
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
			}
		});

		// This second thread starts the print job, shows the waiting frame, and blocks in join
		// until the job ends before disposing the frame, so the frame is never handled by the
		// print thread itself.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				// With DO_NOTHING_ON_CLOSE and no decorations, the user cannot close the notice
				// while printing runs.
				aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join();
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}

	/**
	 * Sets the free text shown in the read-only area under the amount.
	 */
	public void setTaInfo(String string) {
		taInfo.setText(string);
	}
	
	/**
	 * Returns the same label that alterarQrCode updates.
	 */
	public JLabel getLblQrcode() {
		return lblQrcode;
	}

	public void setLblQrcode(JLabel lblQrcode) {
		this.lblQrcode = lblQrcode;
	}
}
