package br.com.galrivik.view.panel;

public class PanelEstoque extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelEstoque() {
		super("Estoques");
	}
}
