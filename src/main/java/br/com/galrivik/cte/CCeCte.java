/*
 * Runs as a standalone program that sends a correction-letter event for one CT-e, using fixed key,
 * company and correction values. It builds the event with the swconsultoria CT-e library, submits
 * it, and prints the key, status and protocol. It then prints the proc document that joins the
 * request and the response. Any failure, including a rejection status, is reported on standard
 * error as a single message.
 */
package br.com.galrivik.cte;

import br.com.swconsultoria.cte.Cte;
import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.cte.dom.Evento;
import br.com.swconsultoria.cte.dom.enuns.StatusCteEnum;
import br.com.swconsultoria.cte.exception.CteException;
import br.com.swconsultoria.cte.schema_400_eventos.EvCCeCTe;
import br.com.swconsultoria.cte.schema_400_eventos.TEvento;
import br.com.swconsultoria.cte.schema_400_eventos.TRetEvento;
import br.com.swconsultoria.cte.util.CartaCorrecaoUtil;
import br.com.galrivik.security.Logado;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;

public class CCeCte {

	public static void main(String[] args) {

		try {
			
			// Pega Configurações
			ConfiguracoesCte config = ConfiguracoesCteEmpresa.iniciaConfiguracoes(Logado.getEmpresa());

			// Informe os Dados do Evento.
			Evento cce = new Evento();
			cce.setChave("52190911222333000181570010000001181913820588");
			cce.setCnpj("11222333000181");
			cce.setDataEvento(LocalDateTime.now(ZoneId.systemDefault()));
			// The sequence number is fixed at 1 for this event.
			cce.setSequencia(1);
			
			EvCCeCTe.InfCorrecao infCorrecao = new EvCCeCTe.InfCorrecao();
			infCorrecao.setGrupoAlterado("enderReme");
			infCorrecao.setCampoAlterado("nro");
			infCorrecao.setValorAlterado("1234");
			// Sends exactly one correction, which sets field "nro" of group "enderReme" to "1234".
			cce.setListaCorrecoesCCe(Collections.singletonList(infCorrecao));
			
			// Turns the Evento and the configuration into the TEvento that is sent, with
			// timestamps in the system time zone.
			TEvento enviEvento = CartaCorrecaoUtil.montaCCe(cce,config, ZoneId.systemDefault());

			// Envio do Evento.
			TRetEvento retorno = Cte.cceCte(config, enviEvento, true);
			// Any status other than EVENTO_VINCULADO becomes a CteException carrying the code and
			// reason, so the catch prints it and nothing below runs.
			if (!StatusCteEnum.EVENTO_VINCULADO.getCodigo().equals(retorno.getInfEvento().getCStat())) {
				throw new CteException(retorno.getInfEvento().getCStat() + " - " + retorno.getInfEvento().getXMotivo());
			}

			// Verificando o Retorno
			System.out.println();
			System.out.println("# Chave: " + retorno.getInfEvento().getChCTe());
			System.out.println("# Status: " + retorno.getInfEvento().getCStat() + " - " + retorno.getInfEvento().getXMotivo());
			System.out.println("# Protocolo: " + retorno.getInfEvento().getNProt());

			// Cria o ProcEvento, junta o Request e o Retorno.
			String proc = CartaCorrecaoUtil.criaProcEventoCCe(config, enviEvento, retorno);
			System.out.println();
			System.out.println("# ProcEvento : " + proc);

		} catch (Exception e) {
			System.err.println();
			System.err.println("# Erro: " + e.getMessage());
		}

	}

}
