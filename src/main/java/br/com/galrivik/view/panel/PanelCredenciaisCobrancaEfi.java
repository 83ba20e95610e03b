package br.com.galrivik.view.panel;

public class PanelCredenciaisCobrancaEfi extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCredenciaisCobrancaEfi() {
		super("Credenciais Cobranca EFI");
	}
}
