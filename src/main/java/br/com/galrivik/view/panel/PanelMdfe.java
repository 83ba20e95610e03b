package br.com.galrivik.view.panel;

public class PanelMdfe extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelMdfe() {
		super("MDF-e");
	}
}
