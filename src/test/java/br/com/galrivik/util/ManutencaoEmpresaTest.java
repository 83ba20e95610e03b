package br.com.galrivik.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.administracao.AdministracaoEmpresas;
import br.com.galrivik.security.Logado;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class ManutencaoEmpresaTest {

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
	void servidorDeLicencaRecusaAteOTesteLiberarAConta() throws Exception {
		// With no record the company ends inactive, yet the time of the web contact is still
		// stored.
		ManutencaoEmpresa.verificaSitucaoEmpresa();
		assertFalse(Logado.getEmpresa().getAtiva());
		assertNotNull(Logado.getEmpresa().getDataUltimaConexaoWeb());

		AdministracaoEmpresa conta = new AdministracaoEmpresa();
		conta.setCnpj(CenarioServicos.CNPJ);
		// A record that exists but is not active still leaves the company inactive.
		conta.setComando(0);
		conta = new AdministracaoEmpresas().guardarSemConfirmacao(conta);
		ManutencaoEmpresa.verificaSitucaoEmpresa();
		assertFalse(Logado.getEmpresa().getAtiva());

		conta.setAtiva(true);
		conta.setDataBloqueio(new SimpleDateFormat("dd/MM/yyyy").parse("20/12/2030"));
		new AdministracaoEmpresas().guardarSemConfirmacao(conta);
		ManutencaoEmpresa.verificaSitucaoEmpresa();
		// Read back from the database so the check covers what was saved.
		Empresa gravada = Persistencia.porId(Empresa.class, Logado.getEmpresa().getId());
		assertTrue(gravada.getAtiva());
		assertEquals("20/12/2030", new SimpleDateFormat("dd/MM/yyyy").format(gravada.getDataBloqueio()));
	}
}
