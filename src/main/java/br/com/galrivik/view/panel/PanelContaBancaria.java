/*
 * Titled panel for bank accounts that only hands its title to PanelTitulado and adds no components
 * of its own.
 */
package br.com.galrivik.view.panel;

public class PanelContaBancaria extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelContaBancaria() {
		super("Contas bancária");
	}
}
