/*
 * Checks the monthly invoice limit of a limited company. NfeTeste.preparar builds the invoice
 * scenario and the logged-in company is flagged limited; the test then saves authorized invoices
 * directly and asks Limitado.verificarNotasEmitidas whether the limit is reached. It finally emits
 * through the issuing window and expects only the limit alert.
 */
package br.com.galrivik.atualizacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.nfe.NfeTeste;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Plano gratuito: 15 notas autorizadas no mês esgotam o limite e a janela de emissão não envia. */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class LimitadoTest {

	@BeforeAll
	static void preparar() throws Exception {
		NfeTeste.preparar();
		Logado.getEmpresa().setLimitado(true);
	}

	@AfterAll
	static void encerrar() throws Exception {
		NfeTeste.encerrar();
	}

	/**
	 * Saves an authorized invoice with the given number and issue date straight through
	 * Persistencia, without emitting it.
	 */
	private static void nota(int numero, Date emissao) {
		NfeCabecalho n = new NfeCabecalho();
		n.setEmpresa(Logado.getEmpresa());
		n.setNumeroNota(numero);
		n.setAutorizada(true);
		n.setDataEmissao(emissao);
		Persistencia.guardar(n, "nota");
	}

	@Test
	void quinzeNotasNoMesEsgotamOLimite() throws Exception {
		Calendar mesPassado = Calendar.getInstance();
		mesPassado.add(Calendar.MONTH, -1);
		// An invoice from last month must not count: with it plus 14 from this month the check
		// still returns false, and the 15th from this month makes it true.
		nota(100, mesPassado.getTime());
		for (int i = 1; i <= 14; i++) {
			nota(i, new Date());
		}
		assertFalse(new Limitado().verificarNotasEmitidas());
		nota(15, new Date());
		assertTrue(new Limitado().verificarNotasEmitidas());

		List<String> alertas = NfeTeste.emitirNfe(NfeTeste.venda(1));
		assertTrue(alertas.stream().anyMatch(m -> m.contains("15 notas por mês")), alertas.toString());
		// 16 is the 15 invoices of this month plus the one from last month, so the blocked
		// emission saved no new invoice.
		assertEquals(16, NfeTeste.notas().size());
	}
}
