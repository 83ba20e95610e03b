package br.com.galrivik.model.mdfe;

/** tpEmit do MDF-e, na ordem dos códigos 1, 2 e 3. */
public enum TipoEmitEnum {

	/**
	 * Position gives the code (PRESTADOR_SERVICO 1, CTE_GLOBALIZADO 3), so moving a constant
	 * changes its code.
	 */
	PRESTADOR_SERVICO, CARGA_PROPRIA, CTE_GLOBALIZADO
}
