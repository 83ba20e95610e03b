package br.com.galrivik.view.panel;

public class PanelMarca extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelMarca() {
		super("Marcas");
	}
}
