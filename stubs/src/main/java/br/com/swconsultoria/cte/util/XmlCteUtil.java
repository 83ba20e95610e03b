// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.util;

import br.com.swconsultoria.cte.exception.CteException;
import br.com.swconsultoria.cte.schema_400.TCTe;
import br.com.swconsultoria.cte.schema_400.TProtCTe;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import javax.xml.bind.JAXBException;

public class XmlCteUtil {

	public static final String NAMESPACE = "http://www.portalfiscal.inf.br/cte";

	/** AAAA-MM-DDThh:mm:ss±hh:mm in the system's zone. */
	public static String dataCte(LocalDateTime data) {
		return dataCte(data, ZoneId.systemDefault());
	}

	public static String dataCte(LocalDateTime data, ZoneId zona) {
		return data.atZone(zona).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
	}

	public static String objectToXml(Object objeto) throws JAXBException, CteException {
		if (objeto == null) {
			throw new CteException("Objeto nulo para conversão em XML");
		}
		return ServicoDfe.xml(objeto, false);
	}

	public static String criaCteProc(TCTe cte, TProtCTe protocolo) throws JAXBException, CteException {
		if (cte == null || protocolo == null) {
			throw new CteException("CT-e ou protocolo ausente para montar o cteProc");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cteProc versao=\"4.00\" xmlns=\"" + NAMESPACE + "\">"
				+ ServicoDfe.xml(cte, true) + ServicoDfe.xml(protocolo, true) + "</cteProc>";
	}
}
