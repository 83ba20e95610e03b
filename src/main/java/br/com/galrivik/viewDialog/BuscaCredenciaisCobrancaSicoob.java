/*
 * Dialog that lists every Sicoob billing credential returned by the cabecalho control and lets the
 * user pick one or several. A double-click or "Selecionar" copies the selected rows into a list
 * and closes the dialog. Closing any other way leaves that list empty. The caller reads
 * getCredenciaisCobrancasSelecionadosList() after the dialog is gone.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.controle.ControleRotinaCobrancaCabecalhoSicoob;
import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.tablemodel.TableModelCredenciaisCobrancaSicoob;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Escolha de credenciais Sicoob da empresa; com selecaoMultipla mais de uma pode ser escolhida.
 */
public class BuscaCredenciaisCobrancaSicoob extends JDialog {

	private static final long serialVersionUID = 1L;

	private final TableModelCredenciaisCobrancaSicoob tableModel = new TableModelCredenciaisCobrancaSicoob();
	private final JTable table = new JTable(tableModel);
	private final List<CredenciaisCobrancaSicoob> credenciaisCobrancasSelecionadosList = new ArrayList<>();

	public BuscaCredenciaisCobrancaSicoob(boolean selecaoMultipla) {
		setTitle("Credenciais de cobrança Sicoob");
		setBounds(100, 100, 500, 350);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// All credentials are loaded once, here; the table is not refreshed while the dialog is
		// open.
		for (CredenciaisCobrancaSicoob c : new ControleRotinaCobrancaCabecalhoSicoob().buscarTodasCredenciaisCorbrancas()) {
			tableModel.addCredenciaisCobranca(c);
		}
		// The flag only switches the table's selection mode; selecionar() reads every selected row
		// in either mode.
		table.setSelectionMode(selecaoMultipla ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on a row confirms the current selection, just like the button.
				if (e.getClickCount() == 2) {
					selecionar();
				}
			}
		});
		JButton btnSelecionar = new JButton("Selecionar");
		btnSelecionar.addActionListener(e -> selecionar());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(btnSelecionar, BorderLayout.SOUTH);
	}

	private void selecionar() {
		// convertRowIndexToModel maps a view row to its model row, so the right credential is
		// taken even if the view is sorted.
		for (int linha : table.getSelectedRows()) {
			credenciaisCobrancasSelecionadosList.add(tableModel.getCredenciaisCobranca(table.convertRowIndexToModel(linha)));
		}
		// With no row selected the dialog still closes, and the list stays empty.
		dispose();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<CredenciaisCobrancaSicoob> getCredenciaisCobrancasSelecionadosList() {
		return credenciaisCobrancasSelecionadosList;
	}
}
