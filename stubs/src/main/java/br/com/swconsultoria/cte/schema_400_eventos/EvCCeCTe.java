// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400_eventos;

import java.util.ArrayList;
import java.util.List;

public class EvCCeCTe {

	protected String descEvento;
	protected List<InfCorrecao> infCorrecao = new ArrayList<>();
	protected String xCondUso;

	public void setDescEvento(String v) { descEvento = v; }
	public List<InfCorrecao> getInfCorrecao() { return infCorrecao; }
	public void setXCondUso(String v) { xCondUso = v; }

	public static class InfCorrecao {
		protected String grupoAlterado;
		protected String campoAlterado;
		protected String valorAlterado;

		public void setGrupoAlterado(String v) { grupoAlterado = v; }
		public void setCampoAlterado(String v) { campoAlterado = v; }
		public void setValorAlterado(String v) { valorAlterado = v; }
	}
}
