// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import org.w3c.dom.Element;

@XmlRootElement(name = "CTe")
public class TCTe {

	protected InfCte infCte;
	protected InfCTeSupl infCTeSupl;
	@XmlAnyElement
	protected Element signature;

	public InfCte getInfCte() { return infCte; }
	public void setInfCte(InfCte v) { infCte = v; }
	public void setInfCTeSupl(InfCTeSupl v) { infCTeSupl = v; }
	public void setSignature(Element v) { signature = v; }

	public static class InfCTeSupl {
		protected String qrCodCTe;

		public void setQrCodCTe(String v) { qrCodCTe = v; }
	}

	public static class InfCte {
		protected Ide ide;
		protected Compl compl;
		protected Emit emit;
		protected Rem rem;
		protected Dest dest;
		protected VPrest vPrest;
		protected Imp imp;
		protected InfCTeNorm infCTeNorm;
		@XmlAttribute
		protected String versao;
		@XmlAttribute(name = "Id")
		protected String id;

		public String getId() { return id; }
		public void setId(String v) { id = v; }
		public void setVersao(String v) { versao = v; }
		public void setIde(Ide v) { ide = v; }
		public void setCompl(Compl v) { compl = v; }
		public void setEmit(Emit v) { emit = v; }
		public void setRem(Rem v) { rem = v; }
		public void setDest(Dest v) { dest = v; }
		public void setVPrest(VPrest v) { vPrest = v; }
		public void setImp(Imp v) { imp = v; }
		public void setInfCTeNorm(InfCTeNorm v) { infCTeNorm = v; }

		public static class Ide {
			protected String cUF;
			protected String cCT;
			protected String CFOP;
			protected String natOp;
			protected String mod;
			protected String serie;
			protected String nCT;
			protected String dhEmi;
			protected String tpImp;
			protected String tpEmis;
			protected String cDV;
			protected String tpAmb;
			protected String tpCTe;
			protected String procEmi;
			protected String verProc;
			protected String cMunEnv;
			protected String xMunEnv;
			protected TUf UFEnv;
			protected String modal;
			protected String tpServ;
			protected String cMunIni;
			protected String xMunIni;
			protected TUf UFIni;
			protected String cMunFim;
			protected String xMunFim;
			protected TUf UFFim;
			protected String retira;
			protected String indIEToma;
			protected Toma3 toma3;

			public void setCUF(String v) { cUF = v; }
			public void setCCT(String v) { cCT = v; }
			public void setCFOP(String v) { CFOP = v; }
			public void setNatOp(String v) { natOp = v; }
			public void setMod(String v) { mod = v; }
			public void setSerie(String v) { serie = v; }
			public void setNCT(String v) { nCT = v; }
			public void setDhEmi(String v) { dhEmi = v; }
			public void setTpImp(String v) { tpImp = v; }
			public void setTpEmis(String v) { tpEmis = v; }
			public void setCDV(String v) { cDV = v; }
			public void setTpAmb(String v) { tpAmb = v; }
			public void setTpCTe(String v) { tpCTe = v; }
			public void setProcEmi(String v) { procEmi = v; }
			public void setVerProc(String v) { verProc = v; }
			public void setCMunEnv(String v) { cMunEnv = v; }
			public void setXMunEnv(String v) { xMunEnv = v; }
			public void setUFEnv(TUf v) { UFEnv = v; }
			public void setModal(String v) { modal = v; }
			public void setTpServ(String v) { tpServ = v; }
			public void setCMunIni(String v) { cMunIni = v; }
			public void setXMunIni(String v) { xMunIni = v; }
			public void setUFIni(TUf v) { UFIni = v; }
			public void setCMunFim(String v) { cMunFim = v; }
			public void setXMunFim(String v) { xMunFim = v; }
			public void setUFFim(TUf v) { UFFim = v; }
			public void setRetira(String v) { retira = v; }
			public void setIndIEToma(String v) { indIEToma = v; }
			public void setToma3(Toma3 v) { toma3 = v; }

			public static class Toma3 {
				protected String toma;

				public void setToma(String v) { toma = v; }
			}
		}

		public static class Compl {
			protected String xObs;

			public void setXObs(String v) { xObs = v; }
		}

		public static class Emit {
			protected String CNPJ;
			protected String IE;
			protected String xNome;
			protected String xFant;
			protected TEndeEmi enderEmit;
			protected String CRT;

			public void setCNPJ(String v) { CNPJ = v; }
			public void setIE(String v) { IE = v; }
			public void setXNome(String v) { xNome = v; }
			public void setXFant(String v) { xFant = v; }
			public void setEnderEmit(TEndeEmi v) { enderEmit = v; }
			public void setCRT(String v) { CRT = v; }
		}

		public static class Rem {
			protected String CNPJ;
			protected String CPF;
			protected String IE;
			protected String xNome;
			protected TEndereco enderReme;
			protected String email;

			public void setCNPJ(String v) { CNPJ = v; }
			public void setCPF(String v) { CPF = v; }
			public void setIE(String v) { IE = v; }
			public void setXNome(String v) { xNome = v; }
			public void setEnderReme(TEndereco v) { enderReme = v; }
			public void setEmail(String v) { email = v; }
		}

		public static class Dest {
			protected String CNPJ;
			protected String CPF;
			protected String IE;
			protected String xNome;
			protected TEndereco enderDest;
			protected String email;

			public void setCNPJ(String v) { CNPJ = v; }
			public void setCPF(String v) { CPF = v; }
			public void setIE(String v) { IE = v; }
			public void setXNome(String v) { xNome = v; }
			public void setEnderDest(TEndereco v) { enderDest = v; }
			public void setEmail(String v) { email = v; }
		}

		public static class VPrest {
			protected String vTPrest;
			protected String vRec;
			@XmlElement(name = "Comp")
			protected List<Comp> comp;

			public void setVTPrest(String v) { vTPrest = v; }
			public void setVRec(String v) { vRec = v; }

			public List<Comp> getComp() {
				if (comp == null) {
					comp = new ArrayList<>();
				}
				return comp;
			}

			public static class Comp {
				protected String xNome;
				protected String vComp;

				public void setXNome(String v) { xNome = v; }
				public void setVComp(String v) { vComp = v; }
			}
		}

		public static class Imp {
			@XmlElement(name = "ICMS")
			protected TImp icms;

			public void setICMS(TImp v) { icms = v; }
		}

		public static class InfCTeNorm {
			protected InfCarga infCarga;
			protected InfDoc infDoc;
			protected InfModal infModal;

			public void setInfCarga(InfCarga v) { infCarga = v; }
			public void setInfDoc(InfDoc v) { infDoc = v; }
			public void setInfModal(InfModal v) { infModal = v; }

			public static class InfCarga {
				protected String vCarga;
				protected String proPred;
				protected List<InfQ> infQ;

				public void setVCarga(String v) { vCarga = v; }
				public void setProPred(String v) { proPred = v; }

				public List<InfQ> getInfQ() {
					if (infQ == null) {
						infQ = new ArrayList<>();
					}
					return infQ;
				}

				public static class InfQ {
					protected String cUnid;
					protected String tpMed;
					protected String qCarga;

					public void setCUnid(String v) { cUnid = v; }
					public void setTpMed(String v) { tpMed = v; }
					public void setQCarga(String v) { qCarga = v; }
				}
			}

			public static class InfDoc {
				protected List<InfNFe> infNFe;

				public List<InfNFe> getInfNFe() {
					if (infNFe == null) {
						infNFe = new ArrayList<>();
					}
					return infNFe;
				}

				public static class InfNFe {
					protected String chave;

					public void setChave(String v) { chave = v; }
				}
			}

			public static class InfModal {
				@XmlAnyElement
				protected Element any;
				@XmlAttribute
				protected String versaoModal;

				public void setVersaoModal(String v) { versaoModal = v; }
				public void setAny(Element v) { any = v; }
			}
		}
	}
}
