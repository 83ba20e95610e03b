package br.com.galrivik.repository;

import br.com.galrivik.model.VendaCabecalho;

import java.io.Serializable;

public class VendasCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	public VendaCabecalho porId(Long id) {
		return Persistencia.porId(VendaCabecalho.class, id);
	}

	public VendaCabecalho salvarAlteracoesSilencioso(VendaCabecalho vendaCabecalho) {
		return Persistencia.guardar(vendaCabecalho, "venda");
	}
}
