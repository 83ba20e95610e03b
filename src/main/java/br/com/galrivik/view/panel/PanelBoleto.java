/*
 * Lists boletos in PanelLista: each search text goes to Boletos.filtrados and TableRenderBoletos
 * draws the rows; cadastro is not called.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Boleto;
import br.com.galrivik.repository.Boletos;
import br.com.galrivik.tableRenderer.TableRenderBoletos;
import br.com.galrivik.tablemodel.TableModelBoleto;

import java.util.List;

public class PanelBoleto extends PanelLista<Boleto> {

	private static final long serialVersionUID = 1L;

	private final Boletos boletos = new Boletos();

	public PanelBoleto() {
		super("Boletos", new TableModelBoleto(), new TableRenderBoletos());
		// Loads the rows once at creation.
		pesquisar();
	}

	@Override
	protected List<Boleto> buscar(String texto) {
		return boletos.filtrados(texto);
	}
}
