/*
 * Tab titled "Espelho global" with no content beyond what PanelTitulado provides.
 */
package br.com.galrivik.view.panel;

public class PanelEspelhoGlobal extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelEspelhoGlobal() {
		super("Espelho global");
	}
}
