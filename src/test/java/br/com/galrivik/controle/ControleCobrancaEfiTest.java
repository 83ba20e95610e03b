package br.com.galrivik.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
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
		CobrancaEfi paga = cobranca(efi.novaCobranca(120), credenciais, cliente);
		ContaReceber conta = new ContaReceber();
		conta.setCliente(cliente);
		conta.setValorDocumento(120.0);
		conta.setValorDevido(120.0);
		conta.setCobrancaEfi(paga);
		conta.setEmpresa(Logado.getEmpresa());
		conta = ListasTeste.salvar(conta);
		CobrancaEfi aguardando = cobranca(efi.novaCobranca(50), credenciais, cliente);
		CobrancaEfi desconhecida = cobranca("999999", credenciais, cliente);
		CobrancaEfi recusada = cobranca(efi.novaCobranca(10), credenciais("errado"), cliente);
		efi.pagar(paga.getChargeId());

		new ControleCobrancaEfi().atualizarCobrancasBackEnd();

		paga = Persistencia.porId(CobrancaEfi.class, paga.getId());
		assertEquals("paid", paga.getStatus());
		assertTrue(paga.isQuitado());
		conta = Persistencia.porId(ContaReceber.class, conta.getId());
		assertTrue(conta.getQuitada());
		assertEquals(0.0, conta.getValorDevido());
		List<Caixa> caixas = Persistencia.lista(Caixa.class, "FROM Caixa WHERE contaReceber = :c", "c", conta);
		assertEquals(1, caixas.size());
		assertEquals(120.0, caixas.get(0).getValor());
		assertEquals("waiting", Persistencia.porId(CobrancaEfi.class, aguardando.getId()).getStatus());
		assertFalse(Persistencia.porId(CobrancaEfi.class, aguardando.getId()).isQuitado());
		assertEquals("api_error_3500034", Persistencia.porId(CobrancaEfi.class, desconhecida.getId()).getStatus());
		assertEquals("system_error", Persistencia.porId(CobrancaEfi.class, recusada.getId()).getStatus());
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
