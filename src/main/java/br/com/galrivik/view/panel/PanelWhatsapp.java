/*
 * Main-menu tab that shows only its "Whatsapp" heading, nothing else.
 */
package br.com.galrivik.view.panel;

public class PanelWhatsapp extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelWhatsapp() {
		super("Whatsapp");
	}
}
