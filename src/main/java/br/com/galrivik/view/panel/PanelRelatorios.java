/*
 * Main-menu tab that shows only its "Relatórios" heading, nothing else.
 */
package br.com.galrivik.view.panel;

public class PanelRelatorios extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelRelatorios() {
		super("Relatórios");
	}
}
