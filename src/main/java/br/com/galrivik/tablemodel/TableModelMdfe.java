/*
 * Listing model for MDF-e headers with series, number, date, start and end cities, key, protocol
 * and a derived status text.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.mdfe.MdfeCabecalho;

public class TableModelMdfe extends TableModelLista<MdfeCabecalho> {

	private static final long serialVersionUID = 1L;

	public TableModelMdfe() {
		super("Série", "Número", "Emissão", "Início", "Fim", "Chave", "Protocolo", "Situação");
	}

	@Override
	protected Object valor(MdfeCabecalho m, int coluna) {
		switch (coluna) {
		case 0: return m.getSerie();
		case 1: return m.getNumero();
		case 2: return data(m.getDhemi());
		case 3: return m.getCidadeInicio();
		case 4: return m.getCidadeFim();
		case 5: return m.getChave();
		case 6: return m.getProtocolo();
		// Checked in order: cancelled, closed, authorized. For example, a manifest both authorized
		// and closed reads Encerrado. Null flags count as false.
		default: return Boolean.TRUE.equals(m.getCancelada()) ? "Cancelado" : Boolean.TRUE.equals(m.getEncerrada()) ? "Encerrado"
				: Boolean.TRUE.equals(m.getAutorizada()) ? "Autorizado" : "Não autorizado";
		}
	}
}
