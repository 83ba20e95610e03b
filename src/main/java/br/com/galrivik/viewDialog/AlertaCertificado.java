/*
 * Orange certificate warning on AlertaAtencao's layout; it sets no message text itself.
 */
package br.com.galrivik.viewDialog;

import java.awt.Color;

public class AlertaCertificado extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	public AlertaCertificado() {
		super("CERTIFICADO DIGITAL!", Color.ORANGE, "/br/com/galrivik/imagens/icon/certificado_256.png");
	}
}
