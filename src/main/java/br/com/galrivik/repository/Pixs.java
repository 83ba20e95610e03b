package br.com.galrivik.repository;

import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class Pixs implements Serializable {

	private static final long serialVersionUID = 1L;

	public Pix guardarSemConfirmacao(Pix pix) {
		return Persistencia.guardar(pix, "pix");
	}

	/** Cobranças Pix da empresa logada com o texto no status ou no txid (vazio: todas), as mais novas primeiro. */
	public List<Pix> filtrados(String texto) {
		// An empty text short-circuits to all of the company's charges; id DESC breaks ties
		// between equal dataCriacao values.
		return Persistencia.lista(Pix.class, "FROM Pix WHERE empresa = :empresa AND (:texto = '' OR lower(status) LIKE :parte "
				+ "OR lower(txId) LIKE :parte) ORDER BY dataCriacao DESC, id DESC", "empresa", Logado.getEmpresa(), "texto",
				texto, "parte", "%" + texto.toLowerCase() + "%");
	}
}
