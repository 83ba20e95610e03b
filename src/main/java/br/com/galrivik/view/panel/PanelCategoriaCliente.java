package br.com.galrivik.view.panel;

public class PanelCategoriaCliente extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCategoriaCliente() {
		super("Categorias de clientes");
	}
}
