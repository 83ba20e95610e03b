package br.com.galrivik.view.panel;

public class PanelConfiguracaoContador extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConfiguracaoContador() {
		super("Config. da contabilidade");
	}
}
