package br.com.galrivik.view.panel;

public class PanelUsuario extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelUsuario() {
		super("Usuarios");
	}
}
