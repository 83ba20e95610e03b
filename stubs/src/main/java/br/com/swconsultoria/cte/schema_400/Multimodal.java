// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

public class Multimodal {

	public static class Seg {
		protected InfSeg infSeg;
		protected String nApol;

		public void setInfSeg(InfSeg v) { infSeg = v; }
		public void setNApol(String v) { nApol = v; }

		public static class InfSeg {
			protected String xSeg;

			public void setXSeg(String v) { xSeg = v; }
		}
	}
}
