// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.util;

import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.cte.exception.CteException;
import org.w3c.dom.Element;

public class ObjetoCTeUtil {

	public static <T> Element objectToElement(Object objeto, Class<T> classe, String nome) throws CteException {
		try {
			return ServicoDfe.elemento(objeto, classe, XmlCteUtil.NAMESPACE, nome);
		} catch (Exception e) {
			throw new CteException("Erro ao converter " + nome + " em elemento: " + e.getMessage(), e);
		}
	}

	/** Address of the QR code: the authority's /cte/qrCode with the key and the environment. */
	public static String criaQRCode(String chave, ConfiguracoesCte config) {
		return config.getUrlBase() + "/cte/qrCode?chCTe=" + chave + "&tpAmb=" + config.getAmbiente().getCodigo();
	}
}
