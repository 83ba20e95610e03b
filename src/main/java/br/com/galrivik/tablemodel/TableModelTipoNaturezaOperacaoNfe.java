/*
 * Two-column table model for NF-e operation nature types: column 0 shows the code, and any other
 * index shows the description.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe;

public class TableModelTipoNaturezaOperacaoNfe extends TableModelLista<TipoNaturezaOperacaoNfe> {

	private static final long serialVersionUID = 1L;

	public TableModelTipoNaturezaOperacaoNfe() {
		super("Código", "Descrição");
	}

	@Override
	protected Object valor(TipoNaturezaOperacaoNfe t, int coluna) {
		switch (coluna) {
		case 0: return t.getCodigo();
		default: return t.getDescricao();
		}
	}
}
