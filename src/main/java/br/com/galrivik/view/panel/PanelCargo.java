package br.com.galrivik.view.panel;

public class PanelCargo extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelCargo() {
		super("Cargos");
	}
}
