/*
 * Records sent e-mails for the logged company and queries them. It can check whether the
 * accountant already received a message this month, and it can list the company's history newest
 * first. The month check uses the first Contador row and Persistencia.primeiro; the list uses
 * Persistencia.lista.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Contador;
import br.com.galrivik.model.HistoricoEnvioEmail;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.StringUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class HistoricoEnvioEmails implements Serializable {

	private static final long serialVersionUID = 1L;

	public HistoricoEnvioEmail guardar(HistoricoEnvioEmail historicoEnvioEmail) {
		// Persistencia.guardar merges inside a transaction. On failure it rolls back and throws
		// RuntimeException, and the returned copy is the one to keep.
		return Persistencia.guardar(historicoEnvioEmail, "histórico de e-mail");
	}

	/**
	 * Se a empresa logada já mandou e-mail neste mês ao e-mail (ou ao alternativo) do contador.
	 */
	public boolean verificaEnvioContabilidadeMesAtual() {
		// With no accountant registered there is no address to match, so the answer is false.
		Contador contador = new Contadores().buscarPrimeiro();
		if (contador == null) {
			return false;
		}
		// Truncation to the month drops day and time in the default time zone, so any moment
		// mid-month becomes midnight on the first day of that month.
		Date inicioMes = DateUtils.truncate(new Date(), Calendar.MONTH);
		// The main address is checked first and then the alternate one. Blank addresses are
		// skipped, and the first match ends the loop.
		for (String email : new String[] { contador.getEmail(), contador.getEmailAlternativo() }) {
			// The address is trimmed, has its accents removed, is lowercased and is wrapped in %.
			// It therefore matches anywhere inside a destinatario field that lists several
			// recipients. The stored destinatario is only lowercased.
			if (StringUtils.isNotBlank(email) && Persistencia.primeiro(HistoricoEnvioEmail.class,
					"FROM HistoricoEnvioEmail WHERE empresa = :empresa AND dataEnvio >= :inicio "
							+ "AND lower(destinatario) LIKE :email",
					"empresa", Logado.getEmpresa(), "inicio", inicioMes,
					"email", "%" + StringUtil.retirarAcentos(email.trim()).toLowerCase() + "%") != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * E-mails enviados pela empresa logada com o texto no destinatário ou no remetente (vazio: todos), os
	 * mais novos primeiro.
	 */
	public List<HistoricoEnvioEmail> filtrados(String texto) {
		// Both columns share the :parte pattern. id DESC breaks ties between e-mails with the same
		// dataEnvio.
		return Persistencia.lista(HistoricoEnvioEmail.class, "FROM HistoricoEnvioEmail WHERE empresa = :empresa "
				+ "AND (:texto = '' OR lower(destinatario) LIKE :parte OR lower(remetente) LIKE :parte) "
				+ "ORDER BY dataEnvio DESC, id DESC", "empresa", Logado.getEmpresa(), "texto", texto, "parte",
				"%" + texto.toLowerCase() + "%");
	}
}
