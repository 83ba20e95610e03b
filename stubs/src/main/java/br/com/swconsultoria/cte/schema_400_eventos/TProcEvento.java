// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400_eventos;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "procEventoCTe")
public class TProcEvento {

	protected TEvento eventoCTe;
	protected TRetEvento retEventoCTe;
	@XmlAttribute
	protected String versao;

	public void setVersao(String v) { versao = v; }
	public void setEventoCTe(TEvento v) { eventoCTe = v; }
	public void setRetEventoCTe(TRetEvento v) { retEventoCTe = v; }
}
