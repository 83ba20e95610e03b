/*
 * Shows the Oni assistant's message with a question field and a button below it. A question typed
 * there goes to the artificial-intelligence client on a background thread, and the answer replaces
 * the message. The constructor moves the inherited OK button into the new question panel.
 * perguntar() shows a waiting text, runs the request through a SwingWorker and then restores the
 * field and button.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.util.OpenAIClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Mensagem do assistente Oni, com um campo para perguntar ao serviço de inteligência artificial:
 * a resposta substitui a mensagem.
 */
public class AlertaInteligenciaArtificial extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	private final JTextField tfPergunta = new JTextField();
	private final JButton btnPerguntar = new JButton("Perguntar");

	public AlertaInteligenciaArtificial() {
		super("ONI", Color.CYAN, "/br/com/galrivik/imagens/gif/oni01_48.gif");
		setBounds(100, 100, 621, 340);
		// A Swing component has a single parent, so the OK button is taken out of the content
		// panel before it is placed under the question row.
		contentPanel.remove(okButton);
		JPanel pnlPergunta = new JPanel(new BorderLayout(5, 5));
		pnlPergunta.setBackground(Color.DARK_GRAY);
		pnlPergunta.add(tfPergunta, BorderLayout.CENTER);
		pnlPergunta.add(btnPerguntar, BorderLayout.EAST);
		pnlPergunta.add(okButton, BorderLayout.SOUTH);
		contentPanel.add(pnlPergunta, BorderLayout.SOUTH);
		// Enter in the field and a click on the button both start the same question.
		tfPergunta.addActionListener(e -> perguntar());
		btnPerguntar.addActionListener(e -> perguntar());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				tfPergunta.requestFocus();
			}
		});
	}

	private void perguntar() {
		String pergunta = tfPergunta.getText().trim();
		// A blank or whitespace-only question sends nothing and leaves the message as it is.
		if (pergunta.isEmpty()) {
			return;
		}
		// The button stays disabled until done() runs, so a click cannot start a second request
		// while one is pending. Enter in the field still calls perguntar().
		btnPerguntar.setEnabled(false);
		setTpMensagem("Pensando...");
		// doInBackground runs off the Swing thread, and done() runs back on it, so the dialog
		// stays responsive while waiting.
		new SwingWorker<String, Object>() {
			@Override
			protected String doInBackground() {
				try {
					return new OpenAIClient().sendRequest(pergunta, 500, ParametrosSistema.getFonteIa());
				} catch (Exception e) {
					// A failed request becomes text, so done() shows the reason in place of an
					// answer.
					return "Não consegui falar com o serviço de inteligência artificial: " + e.getMessage();
				}
			}

			@Override
			protected void done() {
				try {
					setTpMensagem(get());
				} catch (Exception e) {
					setTpMensagem(e.getMessage());
				}
				tfPergunta.setText("");
				btnPerguntar.setEnabled(true);
			}
		}.execute();
	}
}
