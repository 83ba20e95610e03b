/*
 * Listing model for production orders, showing the linked sale's number and client alongside the
 * production's own date, user and status.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.ProducaoCabecalho;

public class TableModelConsultaProducao extends TableModelLista<ProducaoCabecalho> {

	private static final long serialVersionUID = 1L;

	public TableModelConsultaProducao() {
		super("Número", "Data", "Venda", "Cliente", "Usuário", "Status");
	}

	@Override
	protected Object valor(ProducaoCabecalho p, int coluna) {
		switch (coluna) {
		case 0: return p.getId();
		case 1: return data(p.getDataInicio());
		// A production without a linked sale gives null in both the Venda and Cliente columns
		// instead of throwing.
		case 2: return p.getVendaCabecalho() == null ? null : p.getVendaCabecalho().getId();
		case 3: return p.getVendaCabecalho() == null ? null : p.getVendaCabecalho().getCliente();
		case 4: return p.getUsuario();
		default: return p.getStatusProducao();
		}
	}
}
