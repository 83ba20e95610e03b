package br.com.galrivik.atualizacao;

import br.com.galrivik.repository.NfesCabecalhos;
import br.com.galrivik.security.Logado;

import java.util.Calendar;
import java.util.Date;

/**
 * Plano gratuito: até 15 notas fiscais (NF-e e NFC-e autorizadas) por mês para a empresa.
 */
public class Limitado {

	public static final int LIMITE_NOTAS_MES = 15;

	/** true quando a empresa logada já emitiu o limite de notas do mês corrente. */
	public boolean verificarNotasEmitidas() {
		// This is midnight of day 1 of the current month in the default time zone. The limit
		// counts as reached at 15 or more notes, not above 15.
		Calendar inicio = Calendar.getInstance();
		inicio.set(Calendar.DAY_OF_MONTH, 1);
		inicio.set(Calendar.HOUR_OF_DAY, 0);
		inicio.set(Calendar.MINUTE, 0);
		inicio.set(Calendar.SECOND, 0);
		inicio.set(Calendar.MILLISECOND, 0);
		return new NfesCabecalhos().quantidadeAutorizadas(Logado.getEmpresa(), inicio.getTime(), new Date()) >= LIMITE_NOTAS_MES;
	}
}
