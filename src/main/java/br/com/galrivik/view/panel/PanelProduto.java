package br.com.galrivik.view.panel;

public class PanelProduto extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelProduto() {
		super("Produtos");
	}
}
