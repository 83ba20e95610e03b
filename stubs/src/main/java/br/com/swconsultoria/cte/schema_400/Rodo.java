// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

public class Rodo {

	protected String RNTRC;

	public void setRNTRC(String v) { RNTRC = v; }
}
