package br.com.galrivik.view.panel;

public class PanelRota extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelRota() {
		super("Rotas");
	}
}
