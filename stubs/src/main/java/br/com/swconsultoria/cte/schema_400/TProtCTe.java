// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "protCTe")
public class TProtCTe {

	protected InfProt infProt;
	@XmlAttribute
	protected String versao;

	public InfProt getInfProt() { return infProt; }

	/** The protocol number, shown by the status query. */
	@Override
	public String toString() {
		// Empty if infProt or nProt is null; java-cte's generated class keeps Object's default
		// toString.
		return infProt == null || infProt.nProt == null ? "" : infProt.nProt;
	}

	public static class InfProt {
		protected String tpAmb;
		protected String verAplic;
		protected String chCTe;
		protected String dhRecbto;
		protected String nProt;
		protected String digVal;
		protected String cStat;
		protected String xMotivo;
		@XmlAttribute(name = "Id")
		protected String id;

		public String getCStat() { return cStat; }
		public String getXMotivo() { return xMotivo; }
		public String getDhRecbto() { return dhRecbto; }
		public String getNProt() { return nProt; }
		public String getChCTe() { return chCTe; }
	}
}
