/*
 * Titled panel whose heading shows the given day as dd/MM/yyyy; a null date falls back to today.
 */
package br.com.galrivik.view.panel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PanelAgenda extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelAgenda(Date data) {
		super("Agenda - " + new SimpleDateFormat("dd/MM/yyyy").format(data == null ? new Date() : data));
	}
}
