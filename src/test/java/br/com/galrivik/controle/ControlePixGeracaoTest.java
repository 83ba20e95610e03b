/*
 * Drives ControlePixGeracao against a local Pix server whose address is put in efi.pix.url,
 * covering a refused token, an unknown charge and a charge checked before payment. The finally
 * block stops the server and ends the CenarioServicos setup even when an assertion fails.
 */
package br.com.galrivik.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.util.CenarioServicos;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.efi.Efi;

@Timeout(60)
class ControlePixGeracaoTest {

	@Test
	void tokenRecusadoCobrancaDesconhecidaEExpiracaoSemPagamento() throws Exception {
		Efi efi = new Efi(0, "cid", "csec");
		try {
			CenarioServicos.configurar(Map.of("efi.pix.url", efi.getUrl()));
			ControlePixGeracao controle = new ControlePixGeracao();
			Pix pix = pix("errado");
			assertTrue(assertThrows(RuntimeException.class, () -> controle.criarPix(pix)).getMessage()
					.contains("Client_id or Client_secret are wrong"));

			Pix desconhecido = pix("csec");
			desconhecido.setTxId("naoexiste");
			assertTrue(assertThrows(RuntimeException.class, () -> controle.verificarPagamento(desconhecido)).getMessage()
					.contains("Nenhuma cobrança encontrada"));

			Pix expira = controle.criarPix(pix("csec"));
			// Only the local copy's expiration is shortened to "1"; verificarPagamento still
			// reports the charge ATIVA and unpaid.
			expira.setExpiracao("1");
			expira = controle.verificarPagamento(expira);
			assertEquals("ATIVA", expira.getStatus());
			assertEquals(false, expira.isQuitado());
		} finally {
			efi.parar();
			CenarioServicos.sair();
		}
	}

	/**
	 * Builds an unsaved Pix of 0.5 with expiration "60" for client id cid. Only the secret varies:
	 * csec is accepted, while any other secret makes the token request fail.
	 */
	private static Pix pix(String segredo) {
		CredenciaisPix c = new CredenciaisPix();
		c.setClientId("cid");
		c.setClientSecret(segredo);
		c.setChave("loja@pix.example");
		Pix pix = new Pix();
		pix.setCredenciaisPix(c);
		pix.setValor(0.5);
		pix.setExpiracao("60");
		pix.setDataCriacao(new Date());
		return pix;
	}
}
