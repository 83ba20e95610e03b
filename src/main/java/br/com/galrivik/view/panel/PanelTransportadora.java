package br.com.galrivik.view.panel;

public class PanelTransportadora extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelTransportadora() {
		super("Transportadoras");
	}
}
