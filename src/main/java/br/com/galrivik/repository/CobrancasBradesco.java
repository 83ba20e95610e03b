package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.bradesco.CobrancaBradesco;
import br.com.galrivik.repository.filter.CobrancaFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CobrancasBradesco implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Cobranças da empresa logada cuja razão social do cliente contém o texto do filtro e, quando o
	 * filtro traz credenciais, só as delas; as mais novas primeiro.
	 */
	public List<CobrancaBradesco> filtrados(CobrancaFilter filtro) {
		// filtro itself must not be null, unlike in CobrancasEfi. A null client text becomes "%%".
		String cliente = "%" + (filtro.getCliente() == null ? "" : filtro.getCliente()) + "%";
		// COALESCE gives a charge without a client an empty name, so it still matches when the
		// text is empty.
		String hql = "SELECT c FROM CobrancaBradesco c LEFT JOIN c.cliente cl WHERE c.empresa = :empresa "
				+ "AND COALESCE(cl.razaoSocial, '') LIKE :cliente";
		if (filtro.getCredenciaisId() == null) {
			return Persistencia.lista(CobrancaBradesco.class, hql + " ORDER BY c.dataCriacao DESC", "empresa",
					Logado.getEmpresa(), "cliente", cliente);
		}
		// The credentials clause needs its own name/value pair, and the ORDER BY must come after
		// it.
		return Persistencia.lista(CobrancaBradesco.class, hql + " AND c.credenciaisCobranca.id = :credenciais "
				+ "ORDER BY c.dataCriacao DESC", "empresa", Logado.getEmpresa(), "cliente", cliente, "credenciais",
				filtro.getCredenciaisId());
	}
}
