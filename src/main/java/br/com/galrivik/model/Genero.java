/*
 * Closed set of three gender values, with no extra data per constant.
 */
package br.com.galrivik.model;

public enum Genero {

	MASCULINO, FEMININO, LGBTQIA
}
