/*
 * Checks that ControleNcm and ControleCest copy the NCM and CEST tables from the web database
 * configured through CenarioServicos into the local one. Each test writes rows straight into the
 * web database with HibernateUtilWeb, runs the copy and then its follow-up step, and reads the
 * outcome back through Persistencia.
 */
package br.com.galrivik.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.util.jpa.HibernateUtilWeb;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** NCM and CEST tables brought from the web server (ControleNcm and ControleCest). */
@Timeout(120)
class ControleNcmTest {

	@BeforeAll
	static void entrar() throws Exception {
		CenarioServicos.entrar();
		CenarioServicos.configurar(CenarioServicos.servidorWeb());
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioServicos.sair();
	}

	@Test
	void tabelaDeNcmEEquivalenciasDoServidorWeb() throws Exception {
		Ncm antigo = new Ncm();
		antigo.setCod_ncm("22021000");
		// A local NCM already holding a web code must not be duplicated: the ordered list shows it
		// kept first, with only 22029900 appended.
		Persistencia.guardar(antigo, "ncm");
		Produto produto = new Produto();
		produto.setNome("REFRIGERANTE");
		// The product holds a migration code that the web equivalence maps to 22029900.
		// equivalenciaAtualizar must set that NCM and clear the migration field.
		produto.setNcmMigracao("22029000");
		produto.setEmpresa(Logado.getEmpresa());
		produto = Persistencia.guardar(produto, "produto");
		HibernateUtilWeb.executar("INSERT INTO ncm (cod_ncm) VALUES ('22021000'), ('22029900')");
		HibernateUtilWeb.executar("INSERT INTO ncm_equivalencia VALUES ('22029000', '22029900')");

		ControleNcm controle = new ControleNcm();
		controle.sincronizarWeb();
		controle.equivalenciaAtualizar();

		assertEquals(List.of("22021000", "22029900"), Persistencia.lista(Ncm.class,
				"FROM Ncm WHERE cod_ncm LIKE '2202%' ORDER BY id_ncm").stream().map(Ncm::getCod_ncm).toList());
		Produto migrado = Persistencia.primeiro(Produto.class, "FROM Produto p JOIN FETCH p.ncm WHERE p.id = :id", "id", produto.getId());
		assertEquals("22029900", migrado.getNcm().getCod_ncm());
		assertNull(migrado.getNcmMigracao());
	}

	@Test
	void tabelaDeCestDoServidorWebERepetidosCorrigidos() throws Exception {
		HibernateUtilWeb.executar("INSERT INTO cest (cod_cest, ncm) VALUES ('0300700', '2202'), ('0300700', '2106.90'), ('1700100', '1704')");
		Cest repetido = new Cest();
		repetido.setCod_cest("1700100");
		repetido.setNcm("1704");
		// Two identical local CEST rows exist, with the product on the second. corrigirSincronismo
		// must keep only the first and move the product to it.
		Cest primeiro = Persistencia.guardar(repetido, "cest");
		repetido = new Cest();
		repetido.setCod_cest("1700100");
		repetido.setNcm("1704");
		repetido = Persistencia.guardar(repetido, "cest");
		Produto produto = new Produto();
		produto.setNome("BALA");
		produto.setCest(repetido);
		produto.setEmpresa(Logado.getEmpresa());
		produto = Persistencia.guardar(produto, "produto");

		ControleCest controle = new ControleCest();
		controle.sincronizarWeb();
		controle.corrigirSincronismo();

		// The same CEST code with two NCM values stays as two rows, while the local pair matching
		// a web row is not copied again.
		assertEquals(List.of("1700100|1704", "0300700|2202", "0300700|2106.90"), Persistencia
				.lista(Cest.class, "FROM Cest ORDER BY id_cest").stream().map(c -> c.getCod_cest() + "|" + c.getNcm()).toList());
		assertEquals(primeiro.getId_cest(), Persistencia.primeiro(Produto.class, "FROM Produto p JOIN FETCH p.cest WHERE p.id = :id",
				"id", produto.getId()).getCest().getId_cest());
	}
}
