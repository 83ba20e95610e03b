/*
 * Two sale types, VAREJO and ATACADO. VendaCabecalho stores the constant name as text.
 */
package br.com.galrivik.model;

public enum TipoVenda {

	VAREJO, ATACADO
}
