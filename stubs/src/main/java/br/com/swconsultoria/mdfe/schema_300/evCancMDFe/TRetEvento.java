// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.schema_300.evCancMDFe;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "retEventoMDFe")
public class TRetEvento {

	protected InfEvento infEvento;
	@XmlAttribute
	protected String versao;

	/**
	 * Only these four getters exist, whereas the generated class has one for every field, such as
	 * nProt.
	 */
	public InfEvento getInfEvento() { return infEvento; }

	@XmlType(name = "")
	public static class InfEvento {
		protected String tpAmb;
		protected String verAplic;
		protected String cOrgao;
		protected String cStat;
		protected String xMotivo;
		protected String chMDFe;
		protected String tpEvento;
		protected String xEvento;
		protected String nSeqEvento;
		protected String dhRegEvento;
		protected String nProt;
		@XmlAttribute(name = "Id")
		protected String id;

		public String getCStat() { return cStat; }
		public String getXMotivo() { return xMotivo; }
		public String getDhRegEvento() { return dhRegEvento; }
	}
}
