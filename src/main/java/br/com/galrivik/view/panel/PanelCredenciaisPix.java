package br.com.galrivik.view.panel;

public class PanelCredenciaisPix extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCredenciaisPix() {
		super("Credenciais PIX");
	}
}
