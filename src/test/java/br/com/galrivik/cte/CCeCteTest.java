/*
 * Runs CCeCte.main on the data and SEFAZ server prepared by CenarioCte and captures what it writes
 * to System.err, where the SEFAZ answer is printed.
 */
package br.com.galrivik.cte;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class CCeCteTest {

	@BeforeAll
	static void banco() throws Exception {
		CenarioCte.entrar();
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioCte.sair();
	}

	/** A chave fixa da carta tem o dígito verificador errado: a SEFAZ recusa e a resposta é impressa. */
	@Test
	void enviaACartaDeCorrecaoEImprimeARespostaDaSefaz() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// Uses an auto-flushing UTF-8 stream that is read back with the same charset; finally
		// restores the original stream even if main throws.
		System.setErr(new PrintStream(saida, true, "UTF-8"));
		try {
			CCeCte.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		String texto = saida.toString("UTF-8");
		assertTrue(texto.contains("# Erro: 236 - Rejeicao: Chave de Acesso com digito verificador invalido"), texto);
	}
}
