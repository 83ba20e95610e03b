package br.com.galrivik.view.panel;

public class PanelCobrancaSicoob extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCobrancaSicoob() {
		super("Cobranças SICOOB");
	}
}
