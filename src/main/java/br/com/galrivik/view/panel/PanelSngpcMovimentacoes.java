/*
 * Main-menu tab that shows only its "SNGPC" heading, nothing else.
 */
package br.com.galrivik.view.panel;

public class PanelSngpcMovimentacoes extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelSngpcMovimentacoes() {
		super("SNGPC");
	}
}
