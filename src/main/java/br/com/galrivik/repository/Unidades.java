package br.com.galrivik.repository;

import br.com.galrivik.model.Unidade;

import java.io.Serializable;

public class Unidades implements Serializable {

	private static final long serialVersionUID = 1L;

	public Unidade porId(Long id) {
		return Persistencia.porId(Unidade.class, id);
	}
}
