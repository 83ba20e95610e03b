package br.com.galrivik.view.panel;

public class PanelFornecedor extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelFornecedor() {
		super("Fornecedores");
	}
}
