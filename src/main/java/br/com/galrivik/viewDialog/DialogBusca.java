/*
 * Generic search dialog around a PanelLista, which supplies the table and the search. Double-click
 * or "Selecionar" copies the panel's current selection and closes; an empty selection only shows
 * an alert. "Cancelar", Esc or closing the window leave the result as the initial empty list.
 * Subclasses build the panel, optionally set text and run the first search, and expose
 * getSelecionados() through a typed getter.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.view.panel.PanelLista;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Janela de busca: lista com pesquisa; "Selecionar" (ou duplo clique) devolve as linhas
 * selecionadas, Esc/"Cancelar" fecha sem seleção (lista vazia).
 */
public abstract class DialogBusca<T> extends JDialog {

	private static final long serialVersionUID = 1L;

	private final PanelLista<T> lista;
	/**
	 * Starts empty, so a dialog closed without selecting yields an empty list, not null.
	 */
	private List<T> selecionados = new ArrayList<>();

	protected DialogBusca(String titulo, PanelLista<T> lista, boolean multiplaSelecao) {
		this.lista = lista;
		setTitle(titulo);
		setBounds(100, 100, 900, 550);
		// The flag only sets the table's selection mode; selecionar() takes whatever the panel
		// reports as selected.
		lista.getTabela().setSelectionMode(multiplaSelecao ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		lista.getTabela().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					selecionar();
				}
			}
		});
		JButton btnSelecionar = new JButton("Selecionar");
		btnSelecionar.addActionListener(e -> selecionar());
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(e -> dispose());
		JPanel pnBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnBotoes.add(btnSelecionar);
		pnBotoes.add(btnCancelar);
		getContentPane().add(lista, BorderLayout.CENTER);
		getContentPane().add(pnBotoes, BorderLayout.SOUTH);
		// WHEN_IN_FOCUSED_WINDOW makes Esc work whichever child has focus, including the search
		// field.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "esc");
		getRootPane().getActionMap().put("esc", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				dispose();
			}
		});
	}

	private void selecionar() {
		// With nothing selected the dialog stays open and the result keeps its previous value.
		if (lista.getSelecionados().isEmpty()) {
			PanelLista.alerta("Selecione um registro na tabela!");
			return;
		}
		// The list from the panel replaces the result.
		selecionados = lista.getSelecionados();
		dispose();
	}

	/**
	 * Protected: subclasses choose the public shape, such as the first element or null for single
	 * selection.
	 */
	protected List<T> getSelecionados() {
		return selecionados;
	}

	public PanelLista<T> getLista() {
		return lista;
	}
}
