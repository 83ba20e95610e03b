package br.com.galrivik.view.panel;

public class PanelHistoricoEnvioEmail extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelHistoricoEnvioEmail() {
		super("Histórico envio e-mail's");
	}
}
