// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.schema_300.retConsSitMDFe;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "retConsSitMDFe")
public class TRetConsSitMDFe {

	protected String cStat;
	protected String xMotivo;

	public String getCStat() { return cStat; }
	public String getXMotivo() { return xMotivo; }
}
