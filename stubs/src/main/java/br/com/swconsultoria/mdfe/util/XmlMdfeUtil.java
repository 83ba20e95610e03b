// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.util;

import br.com.swconsultoria.cte.util.ServicoDfe;
import br.com.swconsultoria.cte.util.XmlCteUtil;
import br.com.swconsultoria.mdfe.exception.MdfeException;
import java.time.LocalDateTime;
import javax.xml.bind.JAXBException;

public class XmlMdfeUtil {

	public static final String NAMESPACE = "http://www.portalfiscal.inf.br/mdfe";

	public static String dataMDFe(LocalDateTime data) {
		return XmlCteUtil.dataCte(data);
	}

	public static String objectMdfeToXml(Object objeto) throws JAXBException, MdfeException {
		if (objeto == null) {
			throw new MdfeException("Objeto nulo para conversão em XML");
		}
		return ServicoDfe.xml(objeto, false);
	}
}
