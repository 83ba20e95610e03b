/*
 * Shows incoming NF-e headers in the main list and, in a second table below it, the items of the
 * selected header. The list comes from NfesEntradaCabecalhos.filtrados. Each change of selection
 * asks NfesEntradaDetalhes.porCabecalho again for that header's items and hands them to
 * modeloItens, so the items are fetched per selection and not kept between selections.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.nfe.NfeEntradaCabecalho;
import br.com.galrivik.repository.NfesEntradaCabecalhos;
import br.com.galrivik.repository.NfesEntradaDetalhes;
import br.com.galrivik.tableRenderer.TableRenderItensNfeImport;
import br.com.galrivik.tableRenderer.TableRenderNfeEntradaManifestada;
import br.com.galrivik.tablemodel.TableModelConsultaNfeEntrada;
import br.com.galrivik.tablemodel.TableModelItensNfeEntradaDetalhes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * NF-e de entrada; embaixo, os itens da nota selecionada (em salmão os que não casaram com um produto).
 */
public class PanelConsultaNfeEntrada extends PanelLista<NfeEntradaCabecalho> {

	private static final long serialVersionUID = 1L;

	private final NfesEntradaCabecalhos nfesEntradaCabecalhos = new NfesEntradaCabecalhos();
	private final NfesEntradaDetalhes nfesEntradaDetalhes = new NfesEntradaDetalhes();
	private final TableModelItensNfeEntradaDetalhes modeloItens = new TableModelItensNfeEntradaDetalhes();
	private final JTable tabelaItens = new JTable(modeloItens);

	public PanelConsultaNfeEntrada() {
		super("Nfe's de entrada", new TableModelConsultaNfeEntrada(), new TableRenderNfeEntradaManifestada());
		// Object.class covers every column whose class has no more specific renderer, so
		// TableRenderItensNfeImport draws those cells of the item rows.
		tabelaItens.setDefaultRenderer(Object.class, new TableRenderItensNfeImport());
		tabelaItens.setRowHeight(22);
		JScrollPane spItens = new JScrollPane(tabelaItens);
		spItens.setPreferredSize(new Dimension(100, 200));
		add(spItens, BorderLayout.SOUTH);
		getTabela().getSelectionModel().addListSelectionListener(e -> {
			NfeEntradaCabecalho nota = getSelecionado();
			// With no header selected, null goes to setLista and the repository is not queried.
			modeloItens.setLista(nota == null ? null : nfesEntradaDetalhes.porCabecalho(nota));
		});
		// The listener is attached before the first search, so the items follow any selection made
		// from the first load on.
		pesquisar();
	}

	@Override
	protected List<NfeEntradaCabecalho> buscar(String texto) {
		return nfesEntradaCabecalhos.filtrados(texto);
	}
}
