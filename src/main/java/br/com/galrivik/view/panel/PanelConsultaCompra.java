package br.com.galrivik.view.panel;

public class PanelConsultaCompra extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConsultaCompra() {
		super("Compra");
	}
}
