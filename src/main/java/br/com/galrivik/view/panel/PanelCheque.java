package br.com.galrivik.view.panel;

public class PanelCheque extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCheque() {
		super("Cheques");
	}
}
