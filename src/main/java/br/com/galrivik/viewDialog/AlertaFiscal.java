/*
 * Fiscal-return alert: the AlertaAtencao dialog with its own title, yellow color and icon.
 */
package br.com.galrivik.viewDialog;

import java.awt.Color;

public class AlertaFiscal extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	public AlertaFiscal() {
		super("RETORNO FISCAL!", Color.YELLOW, "/br/com/galrivik/imagens/icon/fiscal_256.png");
	}
}
