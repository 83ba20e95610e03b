package br.com.galrivik.view.panel;

public class PanelConsultaVenda extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConsultaVenda() {
		super("Vendas");
	}
}
