/*
 * Confirmation alert: the AlertaAtencao dialog with its own title, green color and icon.
 */
package br.com.galrivik.viewDialog;

import java.awt.Color;

public class AlertaConfirmacao extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	public AlertaConfirmacao() {
		super("CONFIRMAÇÃO!", Color.GREEN, "/br/com/galrivik/imagens/icon/confirmacao_256.png");
	}
}
