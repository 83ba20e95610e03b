package br.com.galrivik.view.panel;

public class PanelNcm extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelNcm() {
		super("NCM's");
	}
}
