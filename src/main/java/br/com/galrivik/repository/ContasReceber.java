/*
 * Persists accounts receivable and runs the queries that list them: by CobrancaEfi, open ones per
 * client, overdue ones, and a filter that adds one clause per filled field of ContaReceberFilter.
 * Saving fills in the logged company when it is missing; both guardarSemConfirma... methods just
 * call guardar.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.repository.filter.ContaReceberFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class ContasReceber implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa, a conta fica na empresa logada.
	 */
	public ContaReceber guardar(ContaReceber contaReceber) {
		if (contaReceber.getEmpresa() == null) {
			contaReceber.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(contaReceber, "conta a receber");
	}

	public ContaReceber guardarSemConfirmacao(ContaReceber contaReceber) {
		return guardar(contaReceber);
	}

	public ContaReceber guardarSemConfirmação(ContaReceber contaReceber) {
		return guardar(contaReceber);
	}

	public void remover(ContaReceber contaReceber) {
		Persistencia.remover(contaReceber, "conta a receber");
	}

	public List<ContaReceber> porCobrancaEfi(CobrancaEfi cobrancaEfi) {
		return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE cobrancaEfi = :cobranca ORDER BY id",
				"cobranca", cobrancaEfi);
	}

	/**
	 * Contas em aberto do cliente.
	 */
	public List<ContaReceber> desteCliente(Long idCliente) {
		return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE cliente.id = :cliente "
				+ "AND quitada = false ORDER BY vencimento", "cliente", idCliente);
	}

	/**
	 * Contas em aberto vencidas antes de hoje, do cliente do filtro ou, sem cliente, da empresa logada.
	 */
	public List<ContaReceber> atrasadas(ContaReceberFilter filtro) {
		// Truncating to midnight makes the bound the start of today, so an account due today is
		// not yet overdue: due yesterday at 23:00 is before today 00:00 and counts, due today at
		// 10:00 does not.
		Date hoje = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
		// With a client id the company clause is dropped and only the client id narrows the rows.
		if (filtro.getIdCliente() != null) {
			return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE cliente.id = :cliente "
					+ "AND quitada = false AND vencimento < :hoje ORDER BY vencimento", "cliente", filtro.getIdCliente(),
					"hoje", hoje);
		}
		return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE empresa = :empresa "
				+ "AND quitada = false AND vencimento < :hoje ORDER BY vencimento", "empresa", Logado.getEmpresa(),
				"hoje", hoje);
	}

	/**
	 * Contas da empresa logada, só as do cliente e do intervalo de vencimento que o filtro indica.
	 */
	public List<ContaReceber> filtrados(ContaReceberFilter filtro) {
		StringBuilder hql = new StringBuilder("FROM ContaReceber WHERE empresa = :empresa");
		// Wrapped in an ArrayList because the list from Arrays.asList has a fixed size and addAll
		// on it would throw; entries are alternating name and value pairs.
		List<Object> parametros = new ArrayList<>(Arrays.asList("empresa", Logado.getEmpresa()));
		if (filtro.getIdCliente() != null) {
			hql.append(" AND cliente.id = :cliente");
			parametros.addAll(Arrays.asList("cliente", filtro.getIdCliente()));
		}
		if (filtro.getVencimentoDe() != null) {
			hql.append(" AND vencimento >= :de");
			parametros.addAll(Arrays.asList("de", filtro.getVencimentoDe()));
		}
		if (filtro.getVencimentoAte() != null) {
			hql.append(" AND vencimento <= :ate");
			parametros.addAll(Arrays.asList("ate", filtro.getVencimentoAte()));
		}
		// For a filter with client 7 and only vencimentoDe, the query becomes "... WHERE empresa =
		// :empresa AND cliente.id = :cliente AND vencimento >= :de ORDER BY vencimento, id" with
		// six array entries; both bounds are inclusive, and id orders rows sharing a due date.
		return Persistencia.lista(ContaReceber.class, hql.append(" ORDER BY vencimento, id").toString(),
				parametros.toArray());
	}
}
