/*
 * Main-menu tab that shows only its "Ordens de carregamento" heading.
 */
package br.com.galrivik.view.panel;

public class PanelOrdemCarregamento extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelOrdemCarregamento() {
		super("Ordens de carregamento");
	}
}
