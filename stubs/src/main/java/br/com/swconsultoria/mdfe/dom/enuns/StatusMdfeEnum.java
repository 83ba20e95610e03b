// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.dom.enuns;

public enum StatusMdfeEnum {
	AUTORIZADO("100"), CANCELADO("101"), EVENTO_VINCULADO("135"), ENCERRADO("132");

	private final String code;

	StatusMdfeEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
