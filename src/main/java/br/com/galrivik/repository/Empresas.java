/*
 * Loads a company by id and saves it, both through Persistencia, passing the label "empresa" when
 * saving.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Empresa;

import java.io.Serializable;

public class Empresas implements Serializable {

	private static final long serialVersionUID = 1L;

	public Empresa porId(Long id) {
		return Persistencia.porId(Empresa.class, id);
	}

	public Empresa guardar(Empresa empresa) {
		return Persistencia.guardar(empresa, "empresa");
	}
}
