package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.repository.filter.CobrancaFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CobrancasEfi implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Sem empresa ou data de criação, a cobrança recebe a empresa logada e a data atual.
	 */
	public CobrancaEfi guardar(CobrancaEfi cobranca) {
		// Each field is filled only when null, so a charge that already has a company or date
		// keeps it.
		if (cobranca.getEmpresa() == null) {
			cobranca.setEmpresa(Logado.getEmpresa());
		}
		if (cobranca.getDataCriacao() == null) {
			cobranca.setDataCriacao(new Date());
		}
		return Persistencia.guardar(cobranca, "cobrança");
	}

	/**
	 * Both variants go through guardar and get the same defaults.
	 */
	public CobrancaEfi guardarSemConfirmacao(CobrancaEfi cobranca) {
		return guardar(cobranca);
	}

	public CobrancaEfi atualizarSemConfirmacao(CobrancaEfi cobranca) {
		return guardar(cobranca);
	}

	public void remover(CobrancaEfi cobranca) {
		Persistencia.remover(cobranca, "cobrança");
	}

	/**
	 * Cobranças da empresa logada cuja razão social do cliente contém o texto do filtro, as mais
	 * novas primeiro.
	 */
	public List<CobrancaEfi> filtrados(CobrancaFilter filtro) {
		// A null filter is accepted here and lists all of the company's charges. A charge without
		// a client matches only empty text.
		return Persistencia.lista(CobrancaEfi.class, "SELECT c FROM CobrancaEfi c LEFT JOIN c.cliente cl "
				+ "WHERE c.empresa = :empresa AND COALESCE(cl.razaoSocial, '') LIKE :cliente ORDER BY c.dataCriacao DESC",
				"empresa", Logado.getEmpresa(), "cliente",
				"%" + (filtro == null || filtro.getCliente() == null ? "" : filtro.getCliente()) + "%");
	}

	/**
	 * Cobranças da empresa logada já registradas no banco (com chargeId) e ainda não canceladas nem
	 * quitadas.
	 */
	public List<CobrancaEfi> pendentesAtualizacao() {
		// A charge with no chargeId is never listed, whatever its state.
		return Persistencia.lista(CobrancaEfi.class, "FROM CobrancaEfi WHERE empresa = :empresa "
				+ "AND chargeId IS NOT NULL AND cancelado = false AND quitado = false ORDER BY id", "empresa",
				Logado.getEmpresa());
	}
}
