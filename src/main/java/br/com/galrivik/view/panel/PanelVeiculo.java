package br.com.galrivik.view.panel;

public class PanelVeiculo extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelVeiculo() {
		super("Veiculos");
	}
}
