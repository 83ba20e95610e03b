package br.com.galrivik.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Texto de uma exceção para as mensagens de erro: a mensagem informada (quando houver) seguida da
 * pilha completa.
 */
public class Stack {

	public static String getStack(Throwable e, String mensagem) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		// A null message adds nothing; otherwise the message is followed by a newline and the
		// trace.
		return (mensagem == null ? "" : mensagem + "\n") + sw;
	}
}
