/*
 * Passes the heading "Bancos" to PanelTitulado and adds nothing else.
 */
package br.com.galrivik.view.panel;

public class PanelBancos extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelBancos() {
		super("Bancos");
	}
}
