package br.com.galrivik.view.panel;

public class PanelCarga extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCarga() {
		super("Cargas");
	}
}
