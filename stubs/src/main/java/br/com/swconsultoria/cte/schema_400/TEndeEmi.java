// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

/**
 * Unlike the real class, no getters here.
 */
public class TEndeEmi {

	protected String xLgr;
	protected String nro;
	protected String xCpl;
	protected String xBairro;
	protected String cMun;
	protected String xMun;
	protected String CEP;
	protected TUFSemEX UF;
	protected String fone;

	public void setXLgr(String v) { xLgr = v; }
	public void setNro(String v) { nro = v; }
	public void setXCpl(String v) { xCpl = v; }
	public void setXBairro(String v) { xBairro = v; }
	public void setCMun(String v) { cMun = v; }
	public void setXMun(String v) { xMun = v; }
	public void setCEP(String v) { CEP = v; }
	public void setUF(TUFSemEX v) { UF = v; }
	public void setFone(String v) { fone = v; }
}
