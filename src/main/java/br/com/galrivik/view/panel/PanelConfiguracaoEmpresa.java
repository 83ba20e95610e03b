package br.com.galrivik.view.panel;

public class PanelConfiguracaoEmpresa extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConfiguracaoEmpresa() {
		super("Config. empresa");
	}
}
