package br.com.galrivik.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.efi.Efi;

@Timeout(120)
class ControleCobrancaEfiTest {

	private Efi efi;

	@BeforeEach
	void entrar() throws Exception {
		CenarioServicos.entrar();
		efi = new Efi(0, "cid", "csec");
		CenarioServicos.configurar(Map.of("efi.cobrancas.url", efi.getUrl()));
	}

	@AfterEach
	void sair() throws Exception {
		efi.parar();
		CenarioServicos.sair();
	}

	@Test
	void atualizacaoQuitaAContaDaCobrancaPagaEMarcaOsErros() throws Exception {
		Cliente cliente = ListasTeste.cliente("Cliente Efi", true);
		CredenciaisCobrancaEfi credenciais = credenciais("csec");
		// two instalments of one sale, both paid: the refresh threads settle each one
		VendaCabecalho venda = ListasTeste.venda(cliente, null, StatusVenda.FINALIZADO);
		CobrancaEfi paga = cobranca(efi.novaCobranca(120), credenciais, cliente);
		CobrancaEfi paga2 = cobranca(efi.novaCobranca(80), credenciais, cliente);
		// The two accounts of the same sale hold 120 and 80, the values the cash entries are later
		// expected to carry.
		ContaReceber conta = conta(paga, venda, 120.0);
		ContaReceber conta2 = conta(paga2, venda, 80.0);
		CobrancaEfi aguardando = cobranca(efi.novaCobranca(50), credenciais, cliente);
		CobrancaEfi desconhecida = cobranca("999999", credenciais, cliente);
		CobrancaEfi recusada = cobranca(efi.novaCobranca(10), credenciais("errado"), cliente);
		efi.pagar(paga.getChargeId());
		efi.pagar(paga2.getChargeId());

		new ControleCobrancaEfi().atualizarCobrancasBackEnd();

		paga = Persistencia.porId(CobrancaEfi.class, paga.getId());
		assertEquals("paid", paga.getStatus());
		assertTrue(paga.isQuitado());
		assertTrue(Persistencia.porId(CobrancaEfi.class, paga2.getId()).isQuitado());
		for (ContaReceber c : List.of(conta, conta2)) {
			c = Persistencia.porId(ContaReceber.class, c.getId());
			assertTrue(c.getQuitada());
			// A settled account owes nothing: valorDevido drops from the full value to 0.0.
			assertEquals(0.0, c.getValorDevido());
		}
		// Each paid account gives one cash entry linked to the sale; ordering by value puts 120
		// before 80. The values match the accounts, not the 10.0 stored on the local charges.
		List<Caixa> caixas = Persistencia.lista(Caixa.class, "FROM Caixa WHERE vendaCabecalho = :v ORDER BY valor DESC",
				"v", venda);
		assertEquals(2, caixas.size());
		assertEquals(120.0, caixas.get(0).getValor());
		assertEquals(80.0, caixas.get(1).getValor());
		// An unpaid charge keeps its waiting status and stays unsettled.
		assertEquals("waiting", Persistencia.porId(CobrancaEfi.class, aguardando.getId()).getStatus());
		assertFalse(Persistencia.porId(CobrancaEfi.class, aguardando.getId()).isQuitado());
		assertEquals("api_error_3500034", Persistencia.porId(CobrancaEfi.class, desconhecida.getId()).getStatus());
		assertEquals("system_error", Persistencia.porId(CobrancaEfi.class, recusada.getId()).getStatus());
	}

	/**
	 * An account of the charge's client, tied to the sale and to the charge, with the whole value
	 * still owed.
	 */
	private ContaReceber conta(CobrancaEfi cobranca, VendaCabecalho venda, double valor) {
		ContaReceber conta = new ContaReceber();
		conta.setCliente(cobranca.getCliente());
		conta.setVendaCabecalho(venda);
		conta.setValorDocumento(valor);
		conta.setValorDevido(valor);
		conta.setCobrancaEfi(cobranca);
		conta.setEmpresa(Logado.getEmpresa());
		return ListasTeste.salvar(conta);
	}

	private CredenciaisCobrancaEfi credenciais(String segredo) {
		CredenciaisCobrancaEfi c = new CredenciaisCobrancaEfi();
		c.setNome("Efi " + segredo);
		c.setClientId("cid");
		c.setClientSecret(segredo);
		c.setSandbox(true);
		c.setEmpresa(Logado.getEmpresa());
		return ListasTeste.salvar(c);
	}

	private CobrancaEfi cobranca(String chargeId, CredenciaisCobrancaEfi credenciais, Cliente cliente) {
		CobrancaEfi c = new CobrancaEfi();
		c.setChargeId(chargeId);
		c.setCredenciaisCobranca(credenciais);
		c.setCliente(cliente);
		c.setValor(10.0);
		c.setStatus("waiting");
		c.setEmpresa(Logado.getEmpresa());
		return ListasTeste.salvar(c);
	}
}
