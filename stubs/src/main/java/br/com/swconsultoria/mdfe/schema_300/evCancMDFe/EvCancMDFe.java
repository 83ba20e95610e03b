// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.schema_300.evCancMDFe;

public class EvCancMDFe {

	protected String descEvento;
	protected String nProt;
	protected String xJust;

	public void setDescEvento(String v) { descEvento = v; }
	public void setNProt(String v) { nProt = v; }
	public void setXJust(String v) { xJust = v; }
}
