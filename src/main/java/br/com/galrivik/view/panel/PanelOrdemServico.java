/*
 * Main-menu tab that shows only its "Ordens de serviço" heading.
 */
package br.com.galrivik.view.panel;

public class PanelOrdemServico extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelOrdemServico() {
		super("Ordens de serviço");
	}
}
