// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.schema_400;

public enum TUFSemEX {
	AC, AL, AM, AP, BA, CE, DF, ES, GO, MA, MG, MS, MT, PA, PB, PE, PI, PR, RJ, RN, RO, RR, RS, SC, SE, SP, TO
}
