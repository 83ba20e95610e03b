/*
 * Opens a frame titled for fiscal settings whose whole content is a PanelConfiguracaoFiscal, sized
 * 800 by 500 and disposed on close.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.view.panel.PanelConfiguracaoFiscal;

import javax.swing.JFrame;

public class JanelaConfiguracoesFiscais extends JFrame {

	private static final long serialVersionUID = 1L;

	public JanelaConfiguracoesFiscais() {
		setTitle("Configurações fiscais");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setContentPane(new PanelConfiguracaoFiscal("Configurações fiscais"));
		setSize(800, 500);
	}
}
