/*
 * Groups three receivable lists for a report; the final fields keep the lists passed to the
 * constructor, and the getters return those same lists with no copy or null check.
 */
package br.com.galrivik.model.util;

import br.com.galrivik.model.ContaReceber;

import java.util.List;

/**
 * Contas a receber separadas em devidas, pagas e em atraso, para o relatório.
 */
public class ContasRelatorio {

	private final List<ContaReceber> devidas;
	private final List<ContaReceber> pagas;
	private final List<ContaReceber> emAtraso;

	public ContasRelatorio(List<ContaReceber> devidas, List<ContaReceber> pagas, List<ContaReceber> emAtraso) {
		this.devidas = devidas;
		this.pagas = pagas;
		this.emAtraso = emAtraso;
	}

	public List<ContaReceber> getDevidas() {
		return devidas;
	}

	public List<ContaReceber> getPagas() {
		return pagas;
	}

	public List<ContaReceber> getEmAtraso() {
		return emAtraso;
	}
}
