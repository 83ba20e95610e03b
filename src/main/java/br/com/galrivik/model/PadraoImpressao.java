/*
 * Three print format options, with no data attached to each constant.
 */
package br.com.galrivik.model;

public enum PadraoImpressao {

	CUPOM58MM, CUPOM80MM, A4
}
