package br.com.galrivik.repository;

import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.security.Logado;

import java.io.Serializable;
import java.util.List;

public class VendasCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Vendas da empresa logada com o texto no número da venda ou no nome do cliente (vazio: todas),
	 * da mais nova.
	 */
	public List<VendaCabecalho> filtrados(String texto) {
		// The LEFT JOIN keeps vendas without a cliente. The id must equal texto exactly, so "12"
		// finds venda 12 but not 112, while the razão social match is partial.
		return Persistencia.lista(VendaCabecalho.class, "SELECT v FROM VendaCabecalho v LEFT JOIN v.cliente c "
				+ "WHERE v.empresa = :empresa AND (:texto = '' OR str(v.id) = :texto OR lower(c.razaoSocial) LIKE :parte) "
				+ "ORDER BY v.id DESC", "empresa", Logado.getEmpresa(), "texto", texto, "parte",
				"%" + texto.toLowerCase() + "%");
	}

	public VendaCabecalho porId(Long id) {
		return Persistencia.porId(VendaCabecalho.class, id);
	}

	public VendaCabecalho salvarAlteracoesSilencioso(VendaCabecalho vendaCabecalho) {
		return Persistencia.guardar(vendaCabecalho, "venda");
	}
}
