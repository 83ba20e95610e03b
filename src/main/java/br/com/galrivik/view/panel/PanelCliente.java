package br.com.galrivik.view.panel;

public class PanelCliente extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCliente() {
		super("Clientes");
	}
}
