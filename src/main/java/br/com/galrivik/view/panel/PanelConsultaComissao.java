/*
 * Titled panel for commissions that only passes its title to PanelTitulado and adds no components
 * of its own.
 */
package br.com.galrivik.view.panel;

public class PanelConsultaComissao extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConsultaComissao() {
		super("Comissões");
	}
}
