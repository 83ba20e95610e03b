package br.com.galrivik.model.mdfe;

/** tpRod do veículo, na ordem dos códigos 01 a 06. */
public enum TipoRodEnum {

	/**
	 * Position gives the code (TRUCK 01, OUTROS 06), so reordering changes what each constant
	 * stands for.
	 */
	TRUCK, TOCO, CAVALO, VAN, UTILITARIO, OUTROS
}
