package br.com.galrivik.repository;

import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.repository.filter.ContaReceberFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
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
		Date hoje = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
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
	 * Contas da empresa logada, só as do cliente quando o filtro o indica.
	 */
	public List<ContaReceber> filtrados(ContaReceberFilter filtro) {
		if (filtro.getIdCliente() != null) {
			return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE empresa = :empresa "
					+ "AND cliente.id = :cliente ORDER BY vencimento", "empresa", Logado.getEmpresa(), "cliente",
					filtro.getIdCliente());
		}
		return Persistencia.lista(ContaReceber.class, "FROM ContaReceber WHERE empresa = :empresa ORDER BY vencimento",
				"empresa", Logado.getEmpresa());
	}
}
