// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

import javax.xml.bind.annotation.XmlElement;

public class TImp {

	@XmlElement(name = "ICMS00")
	protected ICMS00 icms00;
	@XmlElement(name = "ICMS20")
	protected ICMS20 icms20;
	@XmlElement(name = "ICMS45")
	protected ICMS45 icms45;
	@XmlElement(name = "ICMS60")
	protected ICMS60 icms60;
	@XmlElement(name = "ICMS90")
	protected ICMS90 icms90;

	public void setICMS00(ICMS00 v) { icms00 = v; }
	public void setICMS20(ICMS20 v) { icms20 = v; }
	public void setICMS45(ICMS45 v) { icms45 = v; }
	public void setICMS60(ICMS60 v) { icms60 = v; }
	public void setICMS90(ICMS90 v) { icms90 = v; }

	public static class ICMS45 {
		protected String CST;

		public void setCST(String v) { CST = v; }
	}

	public static class ICMS60 extends ICMS45 {
	}

	public static class ICMS00 extends ICMS45 {
		protected String vBC;
		protected String pICMS;
		protected String vICMS;

		public void setVBC(String v) { vBC = v; }
		public void setPICMS(String v) { pICMS = v; }
		public void setVICMS(String v) { vICMS = v; }
	}

	/**
	 * Unlike java-cte, whose ICMS20 and ICMS90 groups also carry pRedBC, these subclasses add no
	 * field to ICMS00.
	 */
	public static class ICMS20 extends ICMS00 {
	}

	public static class ICMS90 extends ICMS00 {
	}
}
