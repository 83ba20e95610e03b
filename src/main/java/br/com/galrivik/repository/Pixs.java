package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.efi.Pix;

import java.io.Serializable;

public class Pixs implements Serializable {

	private static final long serialVersionUID = 1L;

	public Pix guardarSemConfirmacao(Pix pix) {
		return Persistencia.guardar(pix, "pix");
	}
}
