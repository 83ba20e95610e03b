/*
 * Listing model for incoming NF-e headers, with the issue date and total formatted by the base
 * helpers and an imported flag.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.NfeEntradaCabecalho;

public class TableModelConsultaNfeEntrada extends TableModelLista<NfeEntradaCabecalho> {

	private static final long serialVersionUID = 1L;

	public TableModelConsultaNfeEntrada() {
		super("Código", "Emissão", "Emitente", "Chave de acesso", "Valor", "Importada");
	}

	public NfeEntradaCabecalho getNfeEntradaCabecalho(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(NfeEntradaCabecalho n, int coluna) {
		switch (coluna) {
		case 0: return n.getId();
		case 1: return data(n.getDataEmissao());
		case 2: return n.getNomeEmitente();
		case 3: return n.getChaveAcesso();
		case 4: return moeda(n.getValorTotal());
		// Sim only when getJaImportada is exactly TRUE; null shows Não.
		default: return simNao(n.getJaImportada());
		}
	}
}
