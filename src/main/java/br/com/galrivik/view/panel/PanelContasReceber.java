package br.com.galrivik.view.panel;

import br.com.galrivik.model.Cliente;

public class PanelContasReceber extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelContasReceber(Cliente cliente) {
		super("Contas a receber");
	}
}
