package br.com.galrivik.view.panel;

public class PanelCaixa extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCaixa() {
		super("Caixas");
	}
}
