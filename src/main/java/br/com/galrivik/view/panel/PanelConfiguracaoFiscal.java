package br.com.galrivik.view.panel;

public class PanelConfiguracaoFiscal extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConfiguracaoFiscal() {
		super("Confg. fiscal");
	}
}
