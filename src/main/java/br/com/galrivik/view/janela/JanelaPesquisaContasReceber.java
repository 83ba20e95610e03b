package br.com.galrivik.view.janela;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.view.panel.PanelContasReceber;

import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Janela de pesquisa de contas a receber (Shift+clique no atalho da janela principal), com o
 * mesmo conteúdo da aba Contas a receber.
 */
public class JanelaPesquisaContasReceber extends JFrame {

	private static final long serialVersionUID = 1L;

	public JanelaPesquisaContasReceber(Cliente cliente) {
		setTitle("Pesquisa de contas a receber");
		setIconImage(Toolkit.getDefaultToolkit().getImage(JanelaPesquisaContasReceber.class.getResource(
				"/br/com/galrivik/imagens/icon/contasReceber_24.png")));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(1000, 600);
		// Each window gets a new panel, and cliente is passed straight to it. Closing disposes
		// only this window.
		getContentPane().add(new PanelContasReceber(cliente));
	}
}
