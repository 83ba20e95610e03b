// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

/**
 * Unlike the real class, no getters here.
 */
public class TEndereco {

	protected String xLgr;
	protected String nro;
	protected String xBairro;
	protected String cMun;
	protected String xMun;
	protected String CEP;
	protected TUf UF;
	protected String cPais;
	protected String xPais;

	public void setXLgr(String v) { xLgr = v; }
	public void setNro(String v) { nro = v; }
	public void setXBairro(String v) { xBairro = v; }
	public void setCMun(String v) { cMun = v; }
	public void setXMun(String v) { xMun = v; }
	public void setCEP(String v) { CEP = v; }
	public void setUF(TUf v) { UF = v; }
	public void setCPais(String v) { cPais = v; }
	public void setXPais(String v) { xPais = v; }
}
