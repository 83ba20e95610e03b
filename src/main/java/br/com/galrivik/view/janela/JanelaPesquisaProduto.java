package br.com.galrivik.view.janela;

import br.com.galrivik.view.panel.PanelProduto;

import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Pesquisa rápida de produtos (Shift+clique no atalho do menu principal), com a lista da aba.
 */
public class JanelaPesquisaProduto extends JFrame {

	private static final long serialVersionUID = 1L;

	public JanelaPesquisaProduto() {
		setTitle("Pesquisa de produtos");
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(JanelaPesquisaProduto.class.getResource("/br/com/galrivik/imagens/img/logo_atlantis_25X25.png")));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(100, 100, 1000, 600);
		// Closing disposes only this window. It holds its own new PanelProduto, separate from any
		// other instance.
		setContentPane(new PanelProduto());
	}
}
