package br.com.galrivik.view.panel;

public class PanelCredenciaisCobrancaSicoob extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCredenciaisCobrancaSicoob() {
		super("Credenciais Cobranca SICOOB");
	}
}
