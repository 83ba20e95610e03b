// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400_eventos;

public class EvCancCTe {

	protected String descEvento;
	protected String nProt;
	protected String xJust;

	public void setDescEvento(String v) { descEvento = v; }
	public void setNProt(String v) { nProt = v; }
	public void setXJust(String v) { xJust = v; }
}
