package br.com.galrivik.view.panel;

public class PanelConfiguracaoUsuario extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConfiguracaoUsuario() {
		super("Usuários");
	}
}
