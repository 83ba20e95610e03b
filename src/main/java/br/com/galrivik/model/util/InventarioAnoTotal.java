/*
 * Pairs a year, kept as text, with a Double total; both start null.
 */
package br.com.galrivik.model.util;

public class InventarioAnoTotal {

	private String ano;
	private Double total;

	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}
}
