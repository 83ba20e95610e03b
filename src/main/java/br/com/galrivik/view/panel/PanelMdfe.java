/*
 * Lists the company's MDF-e and offers two actions on the selected row, both through
 * PanelLista.botao. That method alerts when no row is selected, turns a RuntimeException into an
 * alert, and then rereads the list.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.mdfe.CancelarMdfe;
import br.com.galrivik.mdfe.ConsultaMDFe;
import br.com.galrivik.model.mdfe.MdfeCabecalho;
import br.com.galrivik.repository.Mdfes;
import br.com.galrivik.tablemodel.TableModelMdfe;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableCellRenderer;

/** MDF-e da empresa, com a consulta da situação e o cancelamento na SEFAZ. */
public class PanelMdfe extends PanelLista<MdfeCabecalho> {

	private static final long serialVersionUID = 1L;

	private final Mdfes mdfes = new Mdfes();

	public PanelMdfe() {
		super("MDF-e", new TableModelMdfe(), new DefaultTableCellRenderer());
		botao("Consultar situação", mdfe -> new ConsultaMDFe().consultar(mdfe));
		botao("Cancelar", this::cancelar);
		pesquisar();
	}

	@Override
	protected List<MdfeCabecalho> buscar(String texto) {
		return mdfes.filtrados(texto);
	}

	private void cancelar(MdfeCabecalho mdfe) {
		// showInputDialog returns null on cancel, which skips the cancellation; an empty text
		// confirmed with OK still goes on, trimmed.
		String motivo = JOptionPane.showInputDialog(null, "Informe o motivo do cancelamento", "Cancelamento de MDF-e",
				JOptionPane.QUESTION_MESSAGE);
		if (motivo != null) {
			// Passes the record's own key and protocol together with the record itself.
			new CancelarMdfe().cancelar(mdfe.getChave(), mdfe.getProtocolo(), mdfe, motivo.trim());
		}
	}
}
