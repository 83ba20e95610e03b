/*
 * A titled panel with no content beyond the title it passes up.
 */
package br.com.galrivik.view.panel;

public class PanelConfiguracaoFarmaceutico extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConfiguracaoFarmaceutico() {
		super("Config. farmacêutico");
	}
}
