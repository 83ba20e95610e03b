package br.com.galrivik.view.panel;

public class PanelConsultaNfeEntrada extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	public PanelConsultaNfeEntrada() {
		super("Nfe's de entrada");
	}
}
