package br.com.galrivik.repository;

import br.com.galrivik.model.CaixaCabecalho;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class CaixaCabecalhos implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Caixa aberto mais recente do usuário na empresa logada, ou null.
	 */
	public CaixaCabecalho buscaCaixaCabecalhoAbertoPorUsuario(Usuario usuario) {
		// Limited to the logged company. If the user has more than one open register, the one
		// opened last wins.
		return Persistencia.primeiro(CaixaCabecalho.class, "FROM CaixaCabecalho WHERE usuario = :usuario AND aberto = true "
				+ "AND empresa = :empresa ORDER BY dataAbertura DESC", "usuario", usuario, "empresa", Logado.getEmpresa());
	}

	/**
	 * True exactly when buscaCaixaCabecalhoAbertoPorUsuario finds a register, so it uses the same
	 * company filter.
	 */
	public boolean verificaCaixaCabecalhoAbertoPorUsuario(Usuario usuario) {
		return buscaCaixaCabecalhoAbertoPorUsuario(usuario) != null;
	}

	/**
	 * Caixas abertos e fechados da empresa logada, do mais recente ao mais antigo.
	 */
	public List<CaixaCabecalho> daEmpresa() {
		return Persistencia.lista(CaixaCabecalho.class, "FROM CaixaCabecalho WHERE empresa = :empresa "
				+ "ORDER BY dataAbertura DESC", "empresa", Logado.getEmpresa());
	}

	public CaixaCabecalho guardar(CaixaCabecalho caixaCabecalho) {
		return Persistencia.guardar(caixaCabecalho, "caixa");
	}
}
