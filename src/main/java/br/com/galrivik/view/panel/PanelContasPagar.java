package br.com.galrivik.view.panel;

public class PanelContasPagar extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelContasPagar() {
		super("Contas a pagar");
	}
}
