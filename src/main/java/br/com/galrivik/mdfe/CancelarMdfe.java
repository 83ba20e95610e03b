/*
 * Sends an MDF-e cancellation event for an access key and authorization protocol and, when the
 * service links the event, marks the local record as cancelled. cancelar builds the event envelope
 * from the logged-in company's configuration and CNPJ, wraps the cancellation details as the
 * event's inner XML element and sends it through MdfeController. It then branches on the returned
 * cStat: any other code shows a warning, while the linked code shows a confirmation, prints the
 * combined event and response XML and saves the flag. The listed library, XML, certificate and
 * file errors are caught, after which mdfe is returned as received.
 */
package br.com.galrivik.mdfe;

import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.swconsultoria.mdfe.MdfeController;
import br.com.swconsultoria.mdfe.dom.ConfiguracoesMDFe;
import br.com.swconsultoria.mdfe.dom.enuns.StatusMdfeEnum;
import br.com.swconsultoria.mdfe.exception.MdfeException;
import br.com.swconsultoria.mdfe.schema_300.evCancMDFe.EvCancMDFe;
import br.com.swconsultoria.mdfe.schema_300.evCancMDFe.TEvento;
import br.com.swconsultoria.mdfe.schema_300.evCancMDFe.TProcEvento;
import br.com.swconsultoria.mdfe.schema_300.evCancMDFe.TRetEvento;
import br.com.swconsultoria.mdfe.util.ObjetoMdfeUtil;
import br.com.swconsultoria.mdfe.util.XmlMdfeUtil;
import br.com.galrivik.model.mdfe.MdfeCabecalho;
import br.com.galrivik.repository.Mdfes;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.io.FileNotFoundException;
import java.time.LocalDateTime;

import javax.xml.bind.JAXBException;

public class CancelarMdfe {

    /**
     * Only assigned inside the success branch, right before the save; it carries no state between
     * calls.
     */
    private Mdfes mdfes;

    /**
     * chave and protocolo go into the event; mdfe may be null, in which case the cancellation is
     * still sent but nothing is saved. The return is the same object passed in, with cancelada set
     * true only when the event was linked.
     */
    public MdfeCabecalho cancelar(String chave, String protocolo, MdfeCabecalho mdfe, String justificativa) {

        try {

            // Configuration and CNPJ both come from the logged-in company; the CNPJ's punctuation
            // is stripped next, so "11.222.333/0001-44" becomes "11222333000144".
            ConfiguracoesMDFe config = ConfigMdfe.iniciaConfiguracoes(Logado.getEmpresa());

            // Retirar qualquer caracter especial do CNPJ
            String cnpj = Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "");

            // O número sequencial do evento é 01 no cancelamento
            String numeroSeqCancelamento = "01";

            // Montando o Id do Evento, concatenando os valores acima
            String id = "ID" + "110111" + chave + numeroSeqCancelamento;

            //Criando a Estrutura do Envio do Evento
            TEvento enviEvento = new TEvento();
            enviEvento.setVersao("3.00");

            //Montando os Dados do envio do Evento
            TEvento.InfEvento infoEvento = new TEvento.InfEvento();
            // The Id is "ID", then event type 110111, then the key, then sequence "01"; with a
            // 44-digit key it is 54 characters long.
            infoEvento.setId(id);
            infoEvento.setCOrgao(config.getEstado().getCodigoUF()); //UF aonde o evento será enviado
            infoEvento.setTpAmb(config.getAmbiente().getCodigo());
            infoEvento.setCNPJ(cnpj); //CNPJ
            infoEvento.setChMDFe(chave); // CHAVE NUMERO DO MDF-e
            infoEvento.setDhEvento(XmlMdfeUtil.dataMDFe(LocalDateTime.now())); //Data do Evento
            infoEvento.setTpEvento("110111"); //Tipo do Evento (cancelamento)
            // Integer.valueOf drops the leading zero, so the "01" used in the Id becomes "1" here.
            infoEvento.setNSeqEvento(Integer.valueOf(numeroSeqCancelamento).toString());  //Sequencial do Evento

            //Montando o Objeto com os dados do evento
            EvCancMDFe eventoCancela = new EvCancMDFe();
            eventoCancela.setDescEvento("Cancelamento");
            eventoCancela.setNProt(protocolo); //Numero do protocolo de autorização do MDF-e
            eventoCancela.setXJust(justificativa);  //Justificativa

            //Setando o Evento no Envio
            TEvento.InfEvento.DetEvento detEvento = new TEvento.InfEvento.DetEvento();
            detEvento.setVersaoEvento("3.00");
            // The cancellation details become a DOM element named evCancMDFe placed in detEvento's
            // generic any slot, so the envelope type is shared by all event kinds.
            detEvento.setAny(ObjetoMdfeUtil.objectToElement(eventoCancela, EvCancMDFe.class, "evCancMDFe"));
            infoEvento.setDetEvento(detEvento);

            //setando o evento no mdf-e
            enviEvento.setInfEvento(infoEvento);

            //Envio
            System.out.println(XmlMdfeUtil.objectMdfeToXml(enviEvento));
            // The request XML is printed before this call, so it appears on standard output even
            // when sending fails.
            TRetEvento retorno = MdfeController.cancelar(config, enviEvento, false);

            // Only the linked-event code counts as success; any other cStat shows the service's
            // message and leaves mdfe unchanged.
            if (!retorno.getInfEvento().getCStat().equals(StatusMdfeEnum.EVENTO_VINCULADO.getCode())) {
                AlertaAtencao atencao = new AlertaAtencao();
                atencao.setTpMensagem("Status: " + retorno.getInfEvento().getCStat() + " - " + retorno.getInfEvento().getXMotivo());
                atencao.setLocationRelativeTo(null);
                atencao.setVisible(true);
                System.out.println("Erro Status:" + retorno.getInfEvento().getCStat());
                System.out.println("Erro Motivo:" + retorno.getInfEvento().getXMotivo());
            } else {
                AlertaConfirmacao atencao = new AlertaConfirmacao();
                atencao.setTpMensagem("Status: " + retorno.getInfEvento().getCStat() + " - " + retorno.getInfEvento().getXMotivo() + " - Data: " + retorno.getInfEvento().getDhRegEvento());
                atencao.setLocationRelativeTo(null);
                atencao.setVisible(true);
                System.out.println("Status:" + retorno.getInfEvento().getCStat());
                System.out.println("Motivo:" + retorno.getInfEvento().getXMotivo());
                System.out.println("Data:" + retorno.getInfEvento().getDhRegEvento());

                //Gerando o Proc do Cancelamento
                TProcEvento procEvento = new TProcEvento();
                // The proc document pairs the sent event with the service response; here it is
                // only printed, not stored.
                procEvento.setVersao("3.00");
                procEvento.setEventoMDFe(enviEvento);
                procEvento.setRetEventoMDFe(retorno);
                System.out.println("Xml Final Cancelamento Proc: " + XmlMdfeUtil.objectMdfeToXml(procEvento));
                if (mdfe != null) {
                    // The flag is saved through guardarSilencioso on a fresh repository instance.
                    mdfe.setCancelada(true);
                    mdfes = new Mdfes();
                    mdfes.guardarSilencioso(mdfe);
                }
            }

        } catch (MdfeException | JAXBException | CertificadoException e) {
            // Errors reach only standard output and Stack.getStack; no dialog is shown and mdfe is
            // returned unchanged.
            Stack.getStack(e, "Erro - E97323443");
            System.out.println("Erro:" + e.getMessage());
        } catch (FileNotFoundException e) {
            Stack.getStack(e, "Erro - E9342324243");
            e.printStackTrace();
        }

        return mdfe;
    }

}
