package br.com.galrivik.model.cte;

/** Unidade de medida da carga; getDescricao() dá o código infQ/cUnid do CT-e. */
public enum UnidadeCte {

	/**
	 * Codes are held per constant, not taken from position, so reordering is harmless.
	 */
	M3("00"), KG("01"), TON("02"), UNIDADE("03"), LITROS("04"), MMBTU("05");

	private final String descricao;

	UnidadeCte(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
