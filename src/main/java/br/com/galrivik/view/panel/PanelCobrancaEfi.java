package br.com.galrivik.view.panel;

public class PanelCobrancaEfi extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCobrancaEfi() {
		super("Cobranças EFI");
	}
}
