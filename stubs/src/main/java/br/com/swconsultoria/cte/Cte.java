// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte;

import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.cte.exception.CteException;
import br.com.swconsultoria.cte.schema_400.TCTe;
import br.com.swconsultoria.cte.schema_400.TRetCTe;
import br.com.swconsultoria.cte.schema_400.TRetConsSitCTe;
import br.com.swconsultoria.cte.schema_400_eventos.TEvento;
import br.com.swconsultoria.cte.schema_400_eventos.TRetEvento;
import br.com.swconsultoria.cte.util.ServicoDfe;
import br.com.swconsultoria.cte.util.XmlCteUtil;

/**
 * CT-e 4.00 services, POSTed as SOAP 1.2 to ConfiguracoesCte.getUrlBase() + /cte/recepcaoSinc,
 * /cte/evento or /cte/consulta. The XSD schemas are not part of the stand-in, so "valida" does not
 * validate.
 */
public class Cte {

	private static final String WSDL = "http://www.portalfiscal.inf.br/cte/wsdl/";

	/** Signs infCte (the signature is kept on the returned object, the same one). */
	public static TCTe montaCte(ConfiguracoesCte config, TCTe cte, boolean valida) throws CteException {
		try {
			cte.setSignature(null);
			cte.setSignature(ServicoDfe.assinar(config.getCertificado(), ServicoDfe.xml(cte, true), "infCte"));
			return cte;
		} catch (Exception e) {
			throw new CteException("Erro ao assinar o CT-e: " + e.getMessage(), e);
		}
	}

	/** Body: cteDadosMsg with the signed CTe in GZip + Base64; answer: retCTe. */
	public static TRetCTe enviarCte(ConfiguracoesCte config, TCTe cte) throws CteException {
		try {
			String corpo = "<cteDadosMsg xmlns=\"" + WSDL + "CTeRecepcaoSincV4\">"
					+ ServicoDfe.gzipBase64(ServicoDfe.xml(cte, true)) + "</cteDadosMsg>";
			return ServicoDfe.enviar(config.getCertificado(), config.getUrlBase() + "/cte/recepcaoSinc",
					WSDL + "CTeRecepcaoSincV4/cteRecepcao", null, corpo, "retCTe", TRetCTe.class);
		} catch (Exception e) {
			throw new CteException("Erro ao enviar o CT-e: " + e.getMessage(), e);
		}
	}

	public static TRetEvento cancelarCte(ConfiguracoesCte config, TEvento evento, boolean valida) throws CteException {
		return enviarEvento(config, evento);
	}

	public static TRetEvento cceCte(ConfiguracoesCte config, TEvento evento, boolean valida) throws CteException {
		return enviarEvento(config, evento);
	}

	/** Signs infEvento (kept on the given object) and sends eventoCTe; answer: retEventoCTe. */
	private static TRetEvento enviarEvento(ConfiguracoesCte config, TEvento evento) throws CteException {
		try {
			evento.setSignature(null);
			evento.setSignature(ServicoDfe.assinar(config.getCertificado(), ServicoDfe.xml(evento, true), "infEvento"));
			String corpo = "<cteDadosMsg xmlns=\"" + WSDL + "CTeRecepcaoEventoV4\">" + ServicoDfe.xml(evento, true)
					+ "</cteDadosMsg>";
			return ServicoDfe.enviar(config.getCertificado(), config.getUrlBase() + "/cte/evento",
					WSDL + "CTeRecepcaoEventoV4/cteRecepcaoEvento", null, corpo, "retEventoCTe", TRetEvento.class);
		} catch (Exception e) {
			throw new CteException("Erro ao enviar o evento do CT-e: " + e.getMessage(), e);
		}
	}

	/** Sends consSitCTe; answer: retConsSitCTe. */
	public static TRetConsSitCTe consultaXml(ConfiguracoesCte config, String chave) throws CteException {
		if (chave == null || !chave.matches("\\d{44}")) {
			throw new CteException("Chave de acesso inválida: " + chave);
		}
		try {
			String corpo = "<cteDadosMsg xmlns=\"" + WSDL + "CTeConsultaV4\"><consSitCTe versao=\"4.00\" xmlns=\""
					+ XmlCteUtil.NAMESPACE + "\"><tpAmb>" + config.getAmbiente().getCodigo()
					+ "</tpAmb><xServ>CONSULTAR</xServ><chCTe>" + chave + "</chCTe></consSitCTe></cteDadosMsg>";
			return ServicoDfe.enviar(config.getCertificado(), config.getUrlBase() + "/cte/consulta",
					WSDL + "CTeConsultaV4/cteConsultaCT", null, corpo, "retConsSitCTe", TRetConsSitCTe.class);
		} catch (Exception e) {
			throw new CteException("Erro ao consultar o CT-e: " + e.getMessage(), e);
		}
	}
}
