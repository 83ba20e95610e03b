package br.com.galrivik.controle;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.repository.Ncms;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.util.jpa.HibernateUtilWeb;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tabela de NCMs mantida pelo servidor web (tabelas ncm e ncm_equivalencia do banco web).
 */
public class ControleNcm {

	/** Inclui na tabela local os NCMs do servidor web que ela ainda não tem. */
	public void sincronizarWeb() {
		Set<String> locais = new HashSet<>();
		for (Ncm ncm : Persistencia.lista(Ncm.class, "FROM Ncm")) {
			locais.add(ncm.getCod_ncm());
		}
		for (Object[] linha : HibernateUtilWeb.consultar("SELECT cod_ncm FROM ncm ORDER BY id_ncm")) {
			// add returns false for codes already stored locally and for codes repeated in this
			// web result, so each code is inserted once.
			if (locais.add((String) linha[0])) {
				Ncm ncm = new Ncm();
				ncm.setCod_ncm((String) linha[0]);
				Persistencia.guardar(ncm, "NCM");
			}
		}
	}

	/**
	 * Produtos da empresa com NCM a migrar (ncmMigracao) recebem o NCM que o servidor web dá como
	 * equivalente ao antigo (ou o próprio código, quando não há equivalência) se ele existir na
	 * tabela local.
	 */
	public void equivalenciaAtualizar() {
		Map<String, String> equivalencias = new HashMap<>();
		for (Object[] linha : HibernateUtilWeb.consultar("SELECT ncm_antigo, ncm_novo FROM ncm_equivalencia")) {
			// For a repeated ncm_antigo, the last row read wins. The query has no ORDER BY, so
			// which row is last is not fixed.
			equivalencias.put((String) linha[0], (String) linha[1]);
		}
		Ncms ncms = new Ncms();
		Produtos produtos = new Produtos();
		for (Produto produto : produtos.buscarTodosProdutosNcmNullMigracao()) {
			// Without an equivalence, the product's own code is tried. With no matching local NCM,
			// the product is left as is for a later run.
			Ncm ncm = ncms.porCodUnico(equivalencias.getOrDefault(produto.getNcmMigracao(), produto.getNcmMigracao()));
			if (ncm != null) {
				produto.setNcm(ncm);
				// Clearing the migration code keeps the product out of the next search for
				// products to migrate.
				produto.setNcmMigracao(null);
				produtos.guardarSemConfrimacao(produto);
			}
		}
	}
}
