/*
 * Checks that ControleSincronismo brings mobile sales and cash rows from the web database into the
 * local one and sends changed local records back. It also checks that ObservaAtualizacao does the
 * same on its own once created. Web rows are inserted with HibernateUtilWeb and tied to the
 * company by CenarioServicos.CNPJ, and results are read from both databases.
 */
package br.com.galrivik.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalhoMobile;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.util.ObservaAtualizacao;
import br.com.galrivik.util.jpa.HibernateUtilWeb;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class ControleSincronismoTest {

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
	void trazVendasECaixasMoveisEEnviaOsAlterados() throws Exception {
		Cliente cliente = new Cliente();
		cliente.setRazaoSocial("CLIENTE MÓVEL");
		cliente.setCpf("123.456.789-09");
		cliente.setEmpresa(Logado.getEmpresa());
		cliente = new Clientes().guardar(cliente);
		// Two sales are inserted: one for this company's CNPJ with the saved client, and one for
		// another CNPJ with no client, which must not be imported.
		HibernateUtilWeb.executar("INSERT INTO venda_mobile (cnpj_empresa, cliente_id, data_venda, valor_total, status) "
				+ "VALUES (?, ?, '2026-03-02 10:30:00', 150.5, 'APROVADO'), ('99.999.999/0001-99', NULL, NOW(), 1, 'ABERTO')",
				CenarioServicos.CNPJ, cliente.getId());
		// Two cash rows for this company; the second is a withdrawal, and the import must keep
		// that flag.
		HibernateUtilWeb.executar("INSERT INTO caixa_mobile (cnpj_empresa, nome, valor, data, retirada) "
				+ "VALUES (?, 'Recebimento rota', 80, '2026-03-02 11:00:00', false), (?, 'Sangria', 20, NOW(), true)",
				CenarioServicos.CNPJ, CenarioServicos.CNPJ);

		ControleSincronismo sincronismo = new ControleSincronismo();
		sincronismo.sincronizarVendasMoveis();
		sincronismo.sincronizarCaixasMoveis();
		// After this call the client appears in cliente_web under its local id, and its local sinc
		// flag is true.
		sincronismo.atualizarTodosSincFalse();

		List<VendaCabecalhoMobile> vendas = Persistencia.lista(VendaCabecalhoMobile.class, "FROM VendaCabecalhoMobile v JOIN FETCH v.cliente");
		assertEquals(1, vendas.size());
		assertEquals("CLIENTE MÓVEL", vendas.get(0).getCliente().getRazaoSocial());
		assertEquals(StatusVenda.APROVADO, vendas.get(0).getStatus());
		assertEquals(150.5, vendas.get(0).getValorTotal());
		List<Caixa> caixas = Persistencia.lista(Caixa.class, "FROM Caixa WHERE sinc = true AND valor IN (80.0, 20.0) ORDER BY id");
		assertEquals(List.of("Recebimento rota", "Sangria"), caixas.stream().map(Caixa::getNome).toList());
		assertTrue(caixas.get(1).getRetirada());
		// Every web sale of this company ends up marked importada, and running the sale import
		// again adds no second copy.
		assertEquals(0L, ((Number) HibernateUtilWeb.consultar("SELECT COUNT(*) FROM venda_mobile WHERE importada = false "
				+ "AND cnpj_empresa = ?", CenarioServicos.CNPJ).get(0)[0]).longValue());
		assertEquals("CLIENTE MÓVEL", HibernateUtilWeb.consultar("SELECT razao_social FROM cliente_web WHERE id_local = ?",
				cliente.getId()).get(0)[0]);
		assertTrue(new Clientes().porId(cliente.getId()).getSinc());

		sincronismo.sincronizarVendasMoveis();
		assertEquals(1, Persistencia.lista(VendaCabecalhoMobile.class, "FROM VendaCabecalhoMobile").size());
	}

	@Test
	void observacaoAutomaticaSincronizaAoIniciar() throws Exception {
		HibernateUtilWeb.executar("INSERT INTO caixa_mobile (cnpj_empresa, nome, valor, data) VALUES (?, 'Automático', 5, NOW())",
				CenarioServicos.CNPJ);
		ObservaAtualizacao observa = new ObservaAtualizacao();
		// Polls up to 100 times at 100 ms, about 10 s, for the thread to import the row, then
		// interrupts it. Exactly one copy must exist.
		for (int i = 0; i < 100 && Persistencia.lista(Caixa.class, "FROM Caixa WHERE nome = 'Automático'").isEmpty(); i++) {
			Thread.sleep(100);
		}
		observa.interrupt();
		assertEquals(1, Persistencia.lista(Caixa.class, "FROM Caixa WHERE nome = 'Automático'").size());
	}
}
