package br.com.galrivik.view.panel;

public class PanelCobrancaBradesco extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCobrancaBradesco() {
		super("Cobranças BRADESCO");
	}
}
