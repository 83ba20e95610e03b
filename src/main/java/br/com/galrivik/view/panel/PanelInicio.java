/*
 * Start tab titled "Inicio" with no content beyond what PanelTitulado provides.
 */
package br.com.galrivik.view.panel;

public class PanelInicio extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelInicio() {
		super("Inicio");
	}
}
