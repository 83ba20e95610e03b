/*
 * Passes the heading "Agências" to PanelTitulado and adds nothing else.
 */
package br.com.galrivik.view.panel;

public class PanelAgencia extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelAgencia() {
		super("Agências");
	}
}
