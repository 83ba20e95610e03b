/*
 * Vehicle search built on DialogBusca with single selection. Its table model maps columns 0 to 3
 * to id, name, plate and owner. Its search runs one query that matches the typed text in any of
 * those three text fields, ordered by name.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.Veiculo;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.tablemodel.TableModelLista;
import br.com.galrivik.view.panel.PanelLista;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Busca de veículo por nome, placa ou proprietário; quem abre lê getVeiculoSelecionado() (null sem
 * escolha).
 */
public class BuscaVeiculo extends DialogBusca<Veiculo> {

	private static final long serialVersionUID = 1L;

	public BuscaVeiculo() {
		super("Buscar veículo", new PanelLista<Veiculo>("Buscar veículo", new TableModelLista<Veiculo>("Id", "Veículo",
				"Placa", "Proprietário") {
			private static final long serialVersionUID = 1L;

			@Override
			protected Object valor(Veiculo v, int coluna) {
				// Any column index other than 0, 1 or 2 returns the owner's name.
				return coluna == 0 ? v.getId() : coluna == 1 ? v.getNome() : coluna == 2 ? v.getPlaca() : v.getNomeProprietario();
			}
		}, new DefaultTableCellRenderer()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<Veiculo> buscar(String texto) {
				// The text is upper-cased and wrapped in %, for example "abc" becomes "%ABC%".
				// Compared with upper(...), this makes a case-insensitive substring match on name,
				// plate or owner.
				return Persistencia.lista(Veiculo.class, "FROM Veiculo WHERE upper(nome) LIKE :t OR upper(placa) LIKE :t "
						+ "OR upper(nomeProprietario) LIKE :t ORDER BY nome", "t", "%" + texto.toUpperCase() + "%");
			}
		}, false);
		getLista().pesquisar();
	}

	public Veiculo getVeiculoSelecionado() {
		// Single selection means at most one element is expected; the first is returned.
		return getSelecionados().isEmpty() ? null : getSelecionados().get(0);
	}
}
