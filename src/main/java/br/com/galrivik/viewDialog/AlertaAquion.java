package br.com.galrivik.viewDialog;

import java.awt.Color;

/**
 * Aviso do parceiro do sistema, mostrado às empresas do plano gratuito e às contas inativas.
 */
public class AlertaAquion extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	public AlertaAquion() {
		// Same dialog as AlertaAtencao, with its own title, cyan colour and icon.
		super("PARCEIRO", Color.CYAN, "/br/com/galrivik/imagens/icon/parceiro_256.png");
		setTpMensagem("Fale com o parceiro do sistema para contratar o plano completo ou regularizar a sua conta.");
	}
}
