/*
 * Lists production headers with a plain DefaultTableCellRenderer. Each search, including the first
 * one run by the constructor, is answered by ProducoesCabecalho.filtrados with the typed text.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.ProducaoCabecalho;
import br.com.galrivik.repository.ProducoesCabecalho;
import br.com.galrivik.tablemodel.TableModelConsultaProducao;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelConsultaProducao extends PanelLista<ProducaoCabecalho> {

	private static final long serialVersionUID = 1L;

	private final ProducoesCabecalho producoesCabecalho = new ProducoesCabecalho();

	public PanelConsultaProducao() {
		super("Produções", new TableModelConsultaProducao(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<ProducaoCabecalho> buscar(String texto) {
		return producoesCabecalho.filtrados(texto);
	}
}
