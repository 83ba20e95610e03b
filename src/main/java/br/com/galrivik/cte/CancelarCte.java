/*
 * Cancels an issued CT-e by building a cancellation event by hand, sending it and reporting the
 * outcome in a modal dialog. The event ID, type, sequence and company CNPJ come from the given
 * Empresa and chave, and the protocol and justification are placed in an EvCancCTe payload. When
 * the response status is EVENTO_VINCULADO, the given CteCabecalho is marked as cancelled and
 * saved. The proc XML joining the request and the response is printed. Errors are printed and
 * never rethrown, so the caller cannot tell from the return whether the cancellation succeeded.
 */
package br.com.galrivik.cte;

import br.com.swconsultoria.cte.Cte;
import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.cte.dom.enuns.StatusCteEnum;
import br.com.swconsultoria.cte.exception.CteException;
import br.com.swconsultoria.cte.schema_400_eventos.EvCancCTe;
import br.com.swconsultoria.cte.schema_400_eventos.TEvento;
import br.com.swconsultoria.cte.schema_400_eventos.TProcEvento;
import br.com.swconsultoria.cte.schema_400_eventos.TRetEvento;
import br.com.swconsultoria.cte.util.ObjetoCTeUtil;
import br.com.swconsultoria.cte.util.XmlCteUtil;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.time.LocalDateTime;

import javax.xml.bind.JAXBException;

public class CancelarCte {

	private CtesCabecalhos ctesCabecalhos = new CtesCabecalhos();

	public void cancelar(Empresa empresa, String chave, String protocolo, String justificativa, CteCabecalho cte) {
		try {

			// Pega Configurações
			ConfiguracoesCte config = ConfiguracoesCteEmpresa.iniciaConfiguracoes(empresa);

			// Monta ID
			String cnpj = empresa.getCnpj().replace(".", "").replace("/", "").replace("-", "");
			String numeroSeqCancelamento = "001";
			String eventoCancelamento = "110111";
			// The ID is the concatenation "ID" + "110111" + chave + "001". For a key K this gives
			// "ID110111K001", and the same "110111" is reused as the event type below.
			String id = "ID" + eventoCancelamento + chave + numeroSeqCancelamento;

			// Monta o Evento
			TEvento enviEvento = new TEvento();
			enviEvento.setVersao("4.00");

			// Informe os Dados do Evento
			TEvento.InfEvento infoEvento = new TEvento.InfEvento();
			infoEvento.setId(id);
			infoEvento.setCOrgao(config.getEstado().getCodigoUF());
			infoEvento.setTpAmb(config.getAmbiente().getCodigo());
			infoEvento.setCNPJ(cnpj);
			infoEvento.setChCTe(chave);
			infoEvento.setDhEvento(XmlCteUtil.dataCte(LocalDateTime.now()));
			infoEvento.setTpEvento(eventoCancelamento);
			// Integer.valueOf("001").toString() yields "1", so the sequence field carries "1"
			// while the ID carries the padded "001".
			infoEvento.setNSeqEvento(Integer.valueOf(numeroSeqCancelamento).toString());

			// Informe os Dados do Cancelamento
			EvCancCTe eventoCancela = new EvCancCTe();
			eventoCancela.setDescEvento("Cancelamento");
			eventoCancela.setNProt(protocolo);
			eventoCancela.setXJust(justificativa);

			TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
			detEvento.setVersaoEvento("4.00");
			// Marshals the cancellation payload into a DOM element named "evCancCTe" for the
			// event's generic content slot.
			detEvento.setAny(ObjetoCTeUtil.objectToElement(eventoCancela, EvCancCTe.class, "evCancCTe"));

			infoEvento.setDetEvento(detEvento);

			enviEvento.setInfEvento(infoEvento);

			// Envia o Evento de Cancelamento
			TRetEvento retorno = Cte.cancelarCte(config, enviEvento, true);
			// On a rejection, only the attention dialog is shown, and the local CT-e record is
			// left unchanged.
			if (!retorno.getInfEvento().getCStat().equals(StatusCteEnum.EVENTO_VINCULADO.getCodigo())) {
				System.out.println("Erro Status:" + retorno.getInfEvento().getCStat());
				System.out.println("Erro Motivo:" + retorno.getInfEvento().getXMotivo());
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(
						"Status:" + retorno.getInfEvento().getCStat() + "\nMotivo:" + retorno.getInfEvento().getXMotivo()
								+ "\nData:" + retorno.getInfEvento().getDhRegEvento());
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			} else {
				TProcEvento procEvento = new TProcEvento();
				procEvento.setVersao("4.00");
				procEvento.setEventoCTe(enviEvento);
				procEvento.setRetEventoCTe(retorno);

				if (retorno.getInfEvento().getCStat().equals(StatusCteEnum.EVENTO_VINCULADO.getCodigo())) {
					// When no record is passed, the cancellation is sent but nothing is saved
					// locally.
					if (cte != null) {
						cte.setCancelada(true);
						// Persists the cancelled flag through the repository's silent save.
						ctesCabecalhos.guardarSilencioso(cte);
					}

					System.out.println("Status:" + retorno.getInfEvento().getCStat());
					System.out.println("Motivo:" + retorno.getInfEvento().getXMotivo());
					System.out.println("Data:" + retorno.getInfEvento().getDhRegEvento());

					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("Status:" + retorno.getInfEvento().getCStat() + "\nMotivo:"
							+ retorno.getInfEvento().getXMotivo() + "\nData:" + retorno.getInfEvento().getDhRegEvento());
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}

				// The proc XML is only printed here, not stored.
				System.out.println("Xml Final Cancelamento Proc: " + XmlCteUtil.objectToXml(procEvento));
			}

		} catch (CteException | JAXBException e) {
			System.out.println("Erro:" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
