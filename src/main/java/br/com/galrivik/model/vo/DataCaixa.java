/*
 * Pairs a date with a Double value through plain accessors; both start null.
 */
package br.com.galrivik.model.vo;

import java.util.Date;

public class DataCaixa {

	private Date data;
	private Double valor;

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}
}
