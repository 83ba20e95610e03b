package br.com.galrivik.view.panel;

public class PanelCredenciaisCobrancaBradesco extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCredenciaisCobrancaBradesco() {
		super("Credenciais Cobranca BRADESCO");
	}
}
