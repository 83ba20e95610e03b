/*
 * List of NF-e operation nature types, filtered by the search text through the repository. It
 * registers no form or buttons. pesquisar runs after the repository field is initialised, so
 * buscar has it ready.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe;
import br.com.galrivik.repository.TiposNaturezasOperacaosNfes;
import br.com.galrivik.tablemodel.TableModelTipoNaturezaOperacaoNfe;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelTipoNaturezaOperacaoNfe extends PanelLista<TipoNaturezaOperacaoNfe> {

	private static final long serialVersionUID = 1L;

	private final TiposNaturezasOperacaosNfes tiposNaturezasOperacaosNfes = new TiposNaturezasOperacaosNfes();

	public PanelTipoNaturezaOperacaoNfe() {
		super("Naturezas de operações", new TableModelTipoNaturezaOperacaoNfe(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<TipoNaturezaOperacaoNfe> buscar(String texto) {
		return tiposNaturezasOperacaosNfes.filtrados(texto);
	}
}
