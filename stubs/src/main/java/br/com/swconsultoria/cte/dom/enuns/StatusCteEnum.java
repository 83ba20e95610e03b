// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.dom.enuns;

public enum StatusCteEnum {
	AUTORIZADO("100"), EVENTO_VINCULADO("135");

	private final String codigo;

	StatusCteEnum(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
