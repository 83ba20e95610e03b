// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "retCTe")
public class TRetCTe {

	protected String cStat;
	protected String xMotivo;
	protected TProtCTe protCTe;

	public String getCStat() { return cStat; }
	public String getXMotivo() { return xMotivo; }
	public TProtCTe getProtCTe() { return protCTe; }
}
