package br.com.galrivik.model.mdfe;

/** tpTransp do MDF-e, na ordem dos códigos 1, 2 e 3. */
public enum TipoTranspEnum {

	/**
	 * Position gives the code (ETC 1, TAC 2, CTC 3), so keep this order.
	 */
	ETC, TAC, CTC
}
