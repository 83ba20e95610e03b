/*
 * Lists the two parties that may be responsible for insurance, each carrying a short code string.
 */
package br.com.galrivik.model.cte;

public enum ResponsavelSeguroEnum {

	EMITENTE("4"),
	TOMADOR("5");
	
	private String descricao;

	private ResponsavelSeguroEnum(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
	
}
