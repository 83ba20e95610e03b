package br.com.galrivik.viewDialog;

import java.awt.Color;

/**
 * Aviso do plano gratuito: sem mensagem própria, diz que a função pede o plano completo.
 */
public class AlertaGratuito extends AlertaAtencao {

	private static final long serialVersionUID = 1L;

	private static final String MENSAGEM_PADRAO = "Esta função não está disponível no plano gratuito. "
			+ "Contrate o plano completo para utilizá-la.";

	public AlertaGratuito() {
		super("PLANO GRATUITO!", Color.CYAN, "/br/com/galrivik/imagens/icon/gratuito_256.png");
		// Passing null puts MENSAGEM_PADRAO in place, so the alert never opens without text.
		setTpMensagem(null);
	}

	@Override
	public void setTpMensagem(String tpMensagem) {
		// Null, empty or whitespace-only text falls back to MENSAGEM_PADRAO.
		super.setTpMensagem(tpMensagem == null || tpMensagem.isBlank() ? MENSAGEM_PADRAO : tpMensagem);
	}
}
