package br.com.galrivik.view.panel;

public class PanelCategoriaVenda extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCategoriaVenda() {
		super("Categorias de vendas");
	}
}
