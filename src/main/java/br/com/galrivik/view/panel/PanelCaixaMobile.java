package br.com.galrivik.view.panel;

public class PanelCaixaMobile extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCaixaMobile() {
		super("Caixas Mobile");
	}
}
