/*
 * Main-menu tab that shows only its "Reservas" heading, nothing else.
 */
package br.com.galrivik.view.panel;

public class PanelReserva extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelReserva() {
		super("Reservas");
	}
}
