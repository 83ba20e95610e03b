// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.exception;

public class MdfeException extends Exception {

	private static final long serialVersionUID = 1L;

	public MdfeException(String mensagem) {
		super(mensagem);
	}

	public MdfeException(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
