/*
 * Holds a date range and a flag for a product-lot search; the Dates start null and are kept by
 * reference, while somenteComExpositor starts false and can't be null.
 */
package br.com.galrivik.repository.filter;

import java.io.Serializable;
import java.util.Date;

public class ProdutoLoteFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dataInicial;
	private Date dataFinal;
	private boolean somenteComExpositor;

	public Date getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}

	public Date getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(Date dataFinal) {
		this.dataFinal = dataFinal;
	}

	public boolean isSomenteComExpositor() {
		return somenteComExpositor;
	}

	public void setSomenteComExpositor(boolean somenteComExpositor) {
		this.somenteComExpositor = somenteComExpositor;
	}
}
