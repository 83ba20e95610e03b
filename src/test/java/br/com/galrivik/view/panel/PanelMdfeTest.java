/*
 * Checks the MDF-e list panel. Two records are saved whose keys and protocols are first registered
 * in a ServicosMdfe on CenarioCte.sefaz, and the panel must list them with number 8 first. A
 * status query on the other record must report status 100 and turn its situation to "Autorizado".
 * A cancellation with one justification must be rejected with the schema message, and a second try
 * with another justification must be confirmed, showing "Cancelado" and storing the record as
 * cancelled. CenarioCte.entrar and sair bracket the whole class.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.cte.CenarioCte.botao;
import static br.com.galrivik.cte.CenarioCte.esperar;
import static br.com.galrivik.cte.CenarioCte.fechar;
import static br.com.galrivik.cte.CenarioCte.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.cte.CenarioCte;
import br.com.galrivik.model.mdfe.MdfeCabecalho;
import br.com.galrivik.repository.Mdfes;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaFiscal;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;
import br.com.swconsultoria.nfe.util.ChaveUtil;

import java.time.LocalDateTime;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.sefaz.ServicosMdfe;

@Timeout(120)
class PanelMdfeTest {

	@BeforeAll
	static void banco() throws Exception {
		CenarioCte.entrar();
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioCte.sair();
	}

	@Test
	void listaConsultaECancelaMdfe() throws Exception {
		ServicosMdfe autorizados = new ServicosMdfe();
		autorizados.registrar(CenarioCte.sefaz);
		mdfe(7, autorizados);
		mdfe(8, autorizados);

		PanelMdfe panel = BancoTeste.noEdt(PanelMdfe::new);
		JTable tabela = panel.getTabela();
		assertEquals(2, tabela.getRowCount());
		// The boxed 8 only equals the cell if the table holds an Integer there.
		assertEquals(8, tabela.getValueAt(0, 1));

		// Row 1 holds number 7, since number 8 is listed first.
		SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(1, 1));
		SwingUtilities.invokeLater(botao(panel, "Consultar situação")::doClick);
		AlertaFiscal situacao = esperar(AlertaFiscal.class, a -> true);
		assertTrue(situacao.getTpMensagem().getText().startsWith("Status: 100"), situacao.getTpMensagem().getText());
		fechar(situacao);
		esperarSituacao(tabela, 1, "Autorizado");

		SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(botao(panel, "Cancelar")::doClick);
		// responder supplies the justification the cancellation asks for; this one must be
		// rejected with the schema message.
		responder("Carga errada");
		AlertaAtencao recusa = esperar(AlertaAtencao.class, a -> true);
		assertTrue(recusa.getTpMensagem().getText().startsWith("Status: 215 - Rejeicao: Falha no Schema XML"),
				recusa.getTpMensagem().getText());
		fechar(recusa);

		SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(botao(panel, "Cancelar")::doClick);
		responder("Carga transferida para outro veiculo");
		// The predicate lets the wait ignore any confirmation alert whose text does not start with
		// "Status: 135".
		fechar(esperar(AlertaConfirmacao.class, a -> a.getTpMensagem().getText().startsWith("Status: 135")));
		esperarSituacao(tabela, 0, "Cancelado");
		assertTrue(new Mdfes().filtrados("").get(0).getCancelada());
	}

	private static void mdfe(int numero, ServicosMdfe autorizados) {
		// The first three characters of getChaveNF are dropped, and the rest is used both as the
		// stored key and as the key registered with the service.
		String chave = new ChaveUtil(EstadosEnum.GO, CenarioCte.CNPJ, "58", 1, numero, "1", "1234567" + numero,
				LocalDateTime.now()).getChaveNF().substring(3);
		String protocolo = "15225000000000" + numero;
		// The key and protocol are registered before the record is saved, so the service knows
		// them when the panel queries or cancels.
		autorizados.autorizado(chave, protocolo);
		MdfeCabecalho mdfe = new MdfeCabecalho();
		mdfe.setNumero(numero);
		mdfe.setChave(chave);
		mdfe.setProtocolo(protocolo);
		mdfe.setDhemi(new Date());
		mdfe.setUfInicio(CenarioCte.goias);
		mdfe.setUfFim(CenarioCte.goias);
		mdfe.setCidadeInicio(CenarioCte.goiania);
		mdfe.setCidadeFim(CenarioCte.goiania);
		Persistencia.guardar(mdfe, "mdfe");
	}

	private static void esperarSituacao(JTable tabela, int linha, String situacao) throws Exception {
		// Column 7 holds the situation; it is polled up to 100 × 100 ms = 10 s, and the assertion
		// after the loop reports the last value if it never matched.
		for (int i = 0; i < 100 && !situacao.equals(tabela.getValueAt(linha, 7)); i++) {
			Thread.sleep(100);
		}
		assertEquals(situacao, tabela.getValueAt(linha, 7));
	}
}
