package br.com.galrivik.model.cte;

/** Tomador do serviço; getDescricao() dá o código toma3/toma do CT-e. */
public enum Tomador {

	/**
	 * Each code sits beside its constant, so reordering constants changes no code.
	 */
	REMETENTE("0"), EXPEDIDOR("1"), RECEBEDOR("2"), DESTINATARIO("3");

	private final String descricao;

	Tomador(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
