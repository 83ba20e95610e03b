package br.com.galrivik.view.panel;

public class PanelPix extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelPix() {
		super("PIX");
	}
}
