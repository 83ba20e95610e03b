// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.util;

import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;
import java.time.LocalDateTime;

/** Same 44-digit layout as the NF-e key (cUF, AAMM, CNPJ, mod, serie, numero, tpEmis, cCT, cDV mod 11). */
public class ChaveUtil extends br.com.swconsultoria.nfe.util.ChaveUtil {

	public ChaveUtil(EstadosEnum estado, String cnpj, String modelo, int serie, int numero, String tipoEmissao,
			String codigo, LocalDateTime data) {
		super(estado, cnpj, modelo, serie, numero, tipoEmissao, codigo, data);
	}

	public String getChaveCT() {
		return "CTe" + getChaveNF().substring(3);
	}
}
