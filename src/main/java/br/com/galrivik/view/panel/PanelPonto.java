/*
 * Main-menu tab that shows only its "Ponto" heading, nothing else.
 */
package br.com.galrivik.view.panel;

public class PanelPonto extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelPonto() {
		super("Ponto");
	}
}
