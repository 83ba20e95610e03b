/*
 * Queries the status of an MDF-e by its access key and, in two of three methods, mirrors that
 * status onto the local record. consultar and consultarSemRetorno share the same steps: load the
 * company configuration, call MdfeController.consultarXml, update the authorized, cancelled and
 * closed flags and save through the shared Mdfes repository. consultar also shows the returned
 * status in a dialog, while consultarSemRetorno shows nothing on success. consultarSemMdfe takes a
 * bare key, only displays the status and saves nothing. Library and certificate failures open an
 * error dialog in all three.
 */
package br.com.galrivik.mdfe;

import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.swconsultoria.mdfe.MdfeController;
import br.com.swconsultoria.mdfe.dom.ConfiguracoesMDFe;
import br.com.swconsultoria.mdfe.dom.enuns.StatusMdfeEnum;
import br.com.swconsultoria.mdfe.exception.MdfeException;
import br.com.swconsultoria.mdfe.schema_300.retConsSitMDFe.TRetConsSitMDFe;
import br.com.galrivik.model.mdfe.MdfeCabecalho;
import br.com.galrivik.repository.Mdfes;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaFiscal;

import java.io.FileNotFoundException;

public class ConsultaMDFe {

    /**
     * Created with each ConsultaMDFe and reused by every save in consultar and
     * consultarSemRetorno.
     */
    private Mdfes mdfes = new Mdfes();

    /**
     * mdfeCabecalho must not be null and must carry its key, since getChave is read before the
     * query.
     */
    public void consultar(MdfeCabecalho mdfeCabecalho) {

        try {

            ConfiguracoesMDFe config = ConfigMdfe.iniciaConfiguracoes(Logado.getEmpresa());

            String chave = mdfeCabecalho.getChave();
            System.out.println("CHAVE: " + chave);
            TRetConsSitMDFe retorno = MdfeController.consultarXml(config, chave);

            System.out.println("Status:" + retorno.getCStat());
            System.out.println("Motivo:" + retorno.getXMotivo());
            // autorizada is only ever set true here, never reset, so a record keeps it even when a
            // later query returns cancelled or closed. The three checks are independent: with the
            // authorized code the record is saved three times, with any other code twice.
            if (retorno.getCStat().equals(StatusMdfeEnum.AUTORIZADO.getCode())) {
                mdfeCabecalho.setAutorizada(true);
                mdfes.guardarSilencioso(mdfeCabecalho);
            }
            // Unlike autorizada, cancelada is rewritten on every successful query: true for the
            // cancelled code, false for anything else.
            if (retorno.getCStat().equals(StatusMdfeEnum.CANCELADO.getCode())) {
                mdfeCabecalho.setCancelada(true);
                mdfes.guardarSilencioso(mdfeCabecalho);
            } else {
                mdfeCabecalho.setCancelada(false);
                mdfes.guardarSilencioso(mdfeCabecalho);
            }
            // The closed status sets encerrada true and every other status clears it.
            if (retorno.getCStat().equals(StatusMdfeEnum.ENCERRADO.getCode())) {
                mdfeCabecalho.setEncerrada(true);
                mdfes.guardarSilencioso(mdfeCabecalho);
            } else {
                mdfeCabecalho.setEncerrada(false);
                mdfes.guardarSilencioso(mdfeCabecalho);
            }
            // The dialog shows cStat and xMotivo on two lines whatever the status.
            AlertaFiscal alerta = new AlertaFiscal();
            alerta.setTpMensagem("Status: " + retorno.getCStat() + "\n Retorno: " + retorno.getXMotivo());
            alerta.setModal(true);
            alerta.setLocationRelativeTo(null);
            alerta.setVisible(true);
        } catch (MdfeException | CertificadoException e) {
            // A failed query leaves the flags untouched and shows the error with the text from
            // Stack.getStack.
            System.out.println("Erro:" + e.getMessage());
            AlertaErro alerta = new AlertaErro();
            alerta.setTpMensagem("ERRO! não foi possivel realizar a solicitação do status da MDF-e!: " + Stack.getStack(e, null));
            alerta.setModal(true);
            alerta.setLocationRelativeTo(null);
            alerta.setVisible(true);
        } catch (FileNotFoundException e) {
            // No dialog on this path, only the Stack.getStack call and a stack trace on the
            // console.
            Stack.getStack(e, "Erro - E973242243");
            e.printStackTrace();
        }

    }

    /**
     * Same query, flag updates and saves as consultar, without the status dialog; errors still
     * open an error dialog.
     */
    public void consultarSemRetorno(MdfeCabecalho mdfeCabecalho) {

        try {

            ConfiguracoesMDFe config = ConfigMdfe.iniciaConfiguracoes(Logado.getEmpresa());

            String chave = mdfeCabecalho.getChave();
            System.out.println("CHAVE: " + chave);
            TRetConsSitMDFe retorno = MdfeController.consultarXml(config, chave);
            System.out.println("Status:" + retorno.getCStat());
            System.out.println("Motivo:" + retorno.getXMotivo());
            if (retorno.getCStat().equals(StatusMdfeEnum.AUTORIZADO.getCode())) {
                mdfeCabecalho.setAutorizada(true);
                mdfes.guardarSilencioso(mdfeCabecalho);
            }
            if (retorno.getCStat().equals(StatusMdfeEnum.CANCELADO.getCode())) {
                mdfeCabecalho.setCancelada(true);
                mdfes.guardarSilencioso(mdfeCabecalho);
            } else {
                mdfeCabecalho.setCancelada(false);
                mdfes.guardarSilencioso(mdfeCabecalho);
            }
            if (retorno.getCStat().equals(StatusMdfeEnum.ENCERRADO.getCode())) {
                mdfeCabecalho.setEncerrada(true);
                mdfes.guardarSilencioso(mdfeCabecalho);
            } else {
                mdfeCabecalho.setEncerrada(false);
                mdfes.guardarSilencioso(mdfeCabecalho);
            }
        } catch (MdfeException | CertificadoException e) {
            System.out.println("Erro:" + e.getMessage());
            AlertaErro alerta = new AlertaErro();
            alerta.setTpMensagem("ERRO! não foi possivel realizar a solicitação do status da MDF-e!: " + Stack.getStack(e, null));
            alerta.setModal(true);
            alerta.setLocationRelativeTo(null);
            alerta.setVisible(true);
        } catch (FileNotFoundException e) {
            Stack.getStack(e, "Erro - E972fdsh243");
            e.printStackTrace();
        }

    }

    /**
     * Works from the key alone, so it can check a document with no local record; nothing is saved.
     */
    public void consultarSemMdfe(String chave) {

        try {

            ConfiguracoesMDFe config = ConfigMdfe.iniciaConfiguracoes(Logado.getEmpresa());

            System.out.println("CHAVE: " + chave);
            TRetConsSitMDFe retorno = MdfeController.consultarXml(config, chave);

            System.out.println("Status:" + retorno.getCStat());
            System.out.println("Motivo:" + retorno.getXMotivo());
            AlertaFiscal alerta = new AlertaFiscal();
            alerta.setTpMensagem("Status: " + retorno.getCStat() + "\n Retorno: " + retorno.getXMotivo());
            alerta.setModal(true);
            alerta.setLocationRelativeTo(null);
            alerta.setVisible(true);
        } catch (MdfeException | CertificadoException e) {
            System.out.println("Erro:" + e.getMessage());
            AlertaErro alerta = new AlertaErro();
            alerta.setTpMensagem("ERRO! não foi possivel realizar a solicitação do status da MDF-e!: " + Stack.getStack(e, null));
            alerta.setModal(true);
            alerta.setLocationRelativeTo(null);
            alerta.setVisible(true);
        } catch (FileNotFoundException e) {
            Stack.getStack(e, "Erro - E973242243");
            e.printStackTrace();
        }

    }

}
