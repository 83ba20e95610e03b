package br.com.galrivik.model.mdfe;

/** tpCar do veículo, na ordem dos códigos 00 a 05. */
public enum TipoCarEnum {

	/**
	 * Position gives the code (NAO_APLICAVEL 00, SIDER 05), so moving a constant changes the code
	 * it stands for.
	 */
	NAO_APLICAVEL, ABERTA, FECHADA_BAU, GRANELERA, PORTA_CONTAINER, SIDER
}
