/*
 * Three access levels, each carrying a display description; the SEM_ACESSO description uses a
 * space where the constant has an underscore.
 */
package br.com.galrivik.model;

public enum Permissao {

	SEM_ACESSO("SEM ACESSO"), LEITURA("LEITURA"), TOTAL("TOTAL");

	private final String descricao;

	Permissao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
