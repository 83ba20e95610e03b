package br.com.galrivik.view.panel;

public class PanelFluxoCaixa extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelFluxoCaixa() {
		super("Fluxos de caixa");
	}
}
