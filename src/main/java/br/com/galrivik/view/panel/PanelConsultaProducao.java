package br.com.galrivik.view.panel;

public class PanelConsultaProducao extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConsultaProducao() {
		super("Produções");
	}
}
