// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.exception;

public class CteException extends Exception {

	private static final long serialVersionUID = 1L;

	public CteException(String mensagem) {
		super(mensagem);
	}

	public CteException(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
