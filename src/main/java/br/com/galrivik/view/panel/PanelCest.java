package br.com.galrivik.view.panel;

public class PanelCest extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCest() {
		super("CEST's");
	}
}
