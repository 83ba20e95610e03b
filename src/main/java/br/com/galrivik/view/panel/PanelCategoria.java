package br.com.galrivik.view.panel;

public class PanelCategoria extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCategoria() {
		super("Categorias de produtos");
	}
}
