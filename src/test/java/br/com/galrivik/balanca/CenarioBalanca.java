package br.com.galrivik.balanca;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The scale stand-in (stubs/balanca/balanca.py, a pseudo-terminal linked as /dev/ttyS90) as a
 * child process answering ENQ with the given digits.
 */
public class CenarioBalanca implements AutoCloseable {

	private final Process processo;
	private final BufferedReader saida;
	private final Writer entrada;

	public CenarioBalanca(String resposta) throws Exception {
		// stderr goes to the test's output, so script errors appear in the build log.
		processo = new ProcessBuilder("python3", "stubs/balanca/balanca.py", resposta)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		saida = new BufferedReader(new InputStreamReader(processo.getInputStream()));
		entrada = new OutputStreamWriter(processo.getOutputStream());
		// Waits for the "pronto" line, so the port exists before any test reads from it.
		esperar("pronto");
	}

	/** Changes the answer to ENQ; "" leaves the request unanswered. */
	public void responder(String resposta) throws Exception {
		entrada.write(resposta + "\n");
		entrada.flush();
		// Waits for the "resposta" acknowledgement, so the next read sees the new answer.
		esperar("resposta");
	}

	private void esperar(String inicio) throws Exception {
		String linha = saida.readLine();
		// A null line means the child process ended before it answered.
		if (linha == null || !linha.startsWith(inicio)) {
			throw new IllegalStateException("balança: " + linha);
		}
	}

	@Override
	public void close() throws Exception {
		// waitFor ensures the process has ended before the next scenario starts.
		processo.destroy();
		processo.waitFor();
	}
}
