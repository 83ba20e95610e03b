/*
 * Builds the configuration with ConfiguracoesNfeEmpresa and asks SEFAZ for the NF-e service
 * status. It shows cStat and xMotivo, with the UF and ambiente, in an AlertaFiscal dialog, then
 * returns cStat.
 */
package br.com.galrivik.nfe;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.viewDialog.AlertaFiscal;
import br.com.swconsultoria.nfe.Nfe;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.enuns.DocumentoEnum;
import br.com.swconsultoria.nfe.schema_4.consStatServ.TRetConsStatServ;

/**
 * Consulta o status do serviço da NF-e na SEFAZ da UF da empresa e mostra o retorno.
 */
public class StatusServicoNfe {

	public String verificar(Empresa empresa) throws Exception {
		ConfiguracoesNfe config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(empresa);
		TRetConsStatServ retorno = Nfe.statusServico(config, DocumentoEnum.NFE);
		AlertaFiscal alerta = new AlertaFiscal();
		alerta.setTpMensagem("Status do serviço da NF-e (" + config.getEstado() + ", " + config.getAmbiente() + ") - Status: "
				+ retorno.getCStat() + "\nMotivo: " + retorno.getXMotivo());
		alerta.setModal(true);
		alerta.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until it closes, and only then is the code
		// returned.
		alerta.setVisible(true);
		return retorno.getCStat();
	}
}
