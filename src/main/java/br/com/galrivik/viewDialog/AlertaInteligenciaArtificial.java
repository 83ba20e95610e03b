package br.com.galrivik.viewDialog;

import java.awt.Color;

/**
 * Mensagem do assistente Oni.
 */
public class AlertaInteligenciaArtificial extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	public AlertaInteligenciaArtificial() {
		super("ONI", Color.CYAN, "/br/com/galrivik/imagens/gif/oni01_48.gif");
	}
}
