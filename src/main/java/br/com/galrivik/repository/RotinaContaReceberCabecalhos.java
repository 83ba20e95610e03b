/*
 * Lists the logged company's receivable routines in id order, either all of them or only the
 * active ones, through Persistencia.lista.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.RotinaContaReceberCabecalho;
import br.com.galrivik.repository.filter.RotinaContaReceberCabecalhoFilter;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class RotinaContaReceberCabecalhos implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<RotinaContaReceberCabecalho> filtrados(RotinaContaReceberCabecalhoFilter filtro) {
		// This variant includes inactive routines too.
		return Persistencia.lista(RotinaContaReceberCabecalho.class, "FROM RotinaContaReceberCabecalho "
				+ "WHERE empresa = :empresa ORDER BY id", "empresa", Logado.getEmpresa());
	}

	public List<RotinaContaReceberCabecalho> filtradosAtivos(RotinaContaReceberCabecalhoFilter filtro) {
		// ativo = true excludes both routines marked inactive and those with a null ativo.
		return Persistencia.lista(RotinaContaReceberCabecalho.class, "FROM RotinaContaReceberCabecalho "
				+ "WHERE empresa = :empresa AND ativo = true ORDER BY id", "empresa", Logado.getEmpresa());
	}
}
