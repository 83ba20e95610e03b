package br.com.galrivik.view.panel;

public class PanelBoleto extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelBoleto() {
		super("Boletos");
	}
}
