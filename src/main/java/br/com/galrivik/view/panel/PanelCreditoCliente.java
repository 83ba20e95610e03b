package br.com.galrivik.view.panel;

public class PanelCreditoCliente extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCreditoCliente() {
		super("Créditos de cliente");
	}
}
