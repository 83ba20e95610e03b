// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400_eventos;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import org.w3c.dom.Element;

@XmlRootElement(name = "eventoCTe")
public class TEvento {

	protected InfEvento infEvento;
	@XmlAnyElement
	protected Element signature;
	@XmlAttribute
	protected String versao;

	public void setVersao(String v) { versao = v; }
	public void setInfEvento(InfEvento v) { infEvento = v; }
	public void setSignature(Element v) { signature = v; }

	@XmlType(name = "")
	public static class InfEvento {
		protected String cOrgao;
		protected String tpAmb;
		protected String CNPJ;
		protected String chCTe;
		protected String dhEvento;
		protected String tpEvento;
		protected String nSeqEvento;
		protected DetEvento detEvento;
		@XmlAttribute(name = "Id")
		protected String id;

		public void setId(String v) { id = v; }
		public void setCOrgao(String v) { cOrgao = v; }
		public void setTpAmb(String v) { tpAmb = v; }
		public void setCNPJ(String v) { CNPJ = v; }
		public void setChCTe(String v) { chCTe = v; }
		public void setDhEvento(String v) { dhEvento = v; }
		public void setTpEvento(String v) { tpEvento = v; }
		public void setNSeqEvento(String v) { nSeqEvento = v; }
		public void setDetEvento(DetEvento v) { detEvento = v; }

		public static class DetEvento {
			@XmlAnyElement
			protected Element any;
			@XmlAttribute
			protected String versaoEvento;

			public void setVersaoEvento(String v) { versaoEvento = v; }
			public void setAny(Element v) { any = v; }
		}
	}
}
