/*
 * Searchable list of PIX records with no form or row buttons of its own. Rows come from the Pixs
 * repository, filtered by the search text.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.repository.Pixs;
import br.com.galrivik.tablemodel.TableModelPix;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelPix extends PanelLista<Pix> {

	private static final long serialVersionUID = 1L;

	private final Pixs pixs = new Pixs();

	public PanelPix() {
		super("PIX", new TableModelPix(), new DefaultTableCellRenderer());
		// pesquisar runs in the constructor body, after the pixs initializer, so buscar never sees
		// a null repository.
		pesquisar();
	}

	@Override
	protected List<Pix> buscar(String texto) {
		return pixs.filtrados(texto);
	}
}
