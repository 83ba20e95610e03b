/*
 * Sale statuses, each with a readable label returned by getDescricao. The sale entities store the
 * constant name, so renaming a constant makes existing rows unreadable.
 */
package br.com.galrivik.model;

public enum StatusVenda {

	ABERTO("Aberto"), FINALIZADO("Finalizado"), CANCELADO("Cancelado"), ESTORNADO("Estornado"), ORCAMENTO("Orçamento"), APROVADO("Aprovado");

	private final String descricao;

	StatusVenda(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
