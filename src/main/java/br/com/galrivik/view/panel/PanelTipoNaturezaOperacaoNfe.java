package br.com.galrivik.view.panel;

public class PanelTipoNaturezaOperacaoNfe extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelTipoNaturezaOperacaoNfe() {
		super("Naturezas de operações");
	}
}
