// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.util;

import br.com.swconsultoria.cte.util.ServicoDfe;
import br.com.swconsultoria.mdfe.exception.MdfeException;
import org.w3c.dom.Element;

public class ObjetoMdfeUtil {

	public static <T> Element objectToElement(Object objeto, Class<T> classe, String nome) throws MdfeException {
		try {
			return ServicoDfe.elemento(objeto, classe, XmlMdfeUtil.NAMESPACE, nome);
		} catch (Exception e) {
			throw new MdfeException("Erro ao converter " + nome + " em elemento: " + e.getMessage(), e);
		}
	}
}
