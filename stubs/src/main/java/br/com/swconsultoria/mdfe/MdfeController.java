// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe;

import br.com.swconsultoria.cte.util.ServicoDfe;
import br.com.swconsultoria.mdfe.dom.ConfiguracoesMDFe;
import br.com.swconsultoria.mdfe.exception.MdfeException;
import br.com.swconsultoria.mdfe.schema_300.evCancMDFe.TEvento;
import br.com.swconsultoria.mdfe.schema_300.evCancMDFe.TRetEvento;
import br.com.swconsultoria.mdfe.schema_300.retConsSitMDFe.TRetConsSitMDFe;
import br.com.swconsultoria.mdfe.util.XmlMdfeUtil;

/**
 * MDF-e 3.00 services, POSTed as SOAP 1.2 (header mdfeCabecMsg) to ConfiguracoesMDFe.getUrlBase() +
 * /mdfe/evento or /mdfe/consulta. The XSD schemas are not part of the stand-in, so "valida" does not
 * validate.
 */
public class MdfeController {

	private static final String WSDL = "http://www.portalfiscal.inf.br/mdfe/wsdl/";

	/** Signs infEvento (kept on the given object) and sends eventoMDFe; answer: retEventoMDFe. */
	public static TRetEvento cancelar(ConfiguracoesMDFe config, TEvento evento, boolean valida) throws MdfeException {
		try {
			evento.setSignature(null);
			evento.setSignature(ServicoDfe.assinar(config.getCertificado(), ServicoDfe.xml(evento, true), "infEvento"));
			return enviar(config, "MDFeRecepcaoEvento", "mdfeRecepcaoEvento", "/mdfe/evento",
					ServicoDfe.xml(evento, true), "retEventoMDFe", TRetEvento.class);
		} catch (MdfeException e) {
			throw e;
		} catch (Exception e) {
			throw new MdfeException("Erro ao enviar o evento do MDF-e: " + e.getMessage(), e);
		}
	}

	/** Sends consSitMDFe; answer: retConsSitMDFe. */
	public static TRetConsSitMDFe consultarXml(ConfiguracoesMDFe config, String chave) throws MdfeException {
		if (chave == null || !chave.matches("\\d{44}")) {
			throw new MdfeException("Chave de acesso inválida: " + chave);
		}
		return enviar(config, "MDFeConsulta", "mdfeConsultaMDF", "/mdfe/consulta",
				"<consSitMDFe versao=\"3.00\" xmlns=\"" + XmlMdfeUtil.NAMESPACE + "\"><tpAmb>"
						+ config.getAmbiente().getCodigo() + "</tpAmb><xServ>CONSULTAR</xServ><chMDFe>" + chave
						+ "</chMDFe></consSitMDFe>",
				"retConsSitMDFe", TRetConsSitMDFe.class);
	}

	private static <T> T enviar(ConfiguracoesMDFe config, String servico, String operacao, String caminho,
			String dados, String retorno, Class<T> tipo) throws MdfeException {
		String ns = WSDL + servico;
		String cabecalho = "<mdfeCabecMsg xmlns=\"" + ns + "\"><cUF>" + config.getEstado().getCodigoUF()
				+ "</cUF><versaoDados>3.00</versaoDados></mdfeCabecMsg>";
		try {
			return ServicoDfe.enviar(config.getCertificado(), config.getUrlBase() + caminho, ns + "/" + operacao,
					cabecalho, "<mdfeDadosMsg xmlns=\"" + ns + "\">" + dados + "</mdfeDadosMsg>", retorno, tipo);
		} catch (Exception e) {
			throw new MdfeException("Erro no serviço " + servico + " do MDF-e: " + e.getMessage(), e);
		}
	}
}
