package br.com.galrivik.view.panel;

public class PanelFuncionario extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelFuncionario() {
		super("Funcionarios");
	}
}
