// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.schema_300.evCancMDFe;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "procEventoMDFe")
public class TProcEvento {

	protected TEvento eventoMDFe;
	protected TRetEvento retEventoMDFe;
	@XmlAttribute
	protected String versao;

	public void setVersao(String v) { versao = v; }
	public void setEventoMDFe(TEvento v) { eventoMDFe = v; }
	public void setRetEventoMDFe(TRetEvento v) { retEventoMDFe = v; }
}
