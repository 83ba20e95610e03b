package br.com.galrivik.view.panel;

public class PanelUnidade extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelUnidade() {
		super("Unidades");
	}
}
