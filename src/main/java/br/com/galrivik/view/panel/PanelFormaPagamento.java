package br.com.galrivik.view.panel;

public class PanelFormaPagamento extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelFormaPagamento() {
		super("Formas de pagamento");
	}
}
