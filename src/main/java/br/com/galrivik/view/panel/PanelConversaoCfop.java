package br.com.galrivik.view.panel;

public class PanelConversaoCfop extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConversaoCfop() {
		super("Conversão CFOP");
	}
}
