/*
 * Lists Bradesco charges, filtered by the client text and, when a row is selected in the left
 * credentials table, by that credential's id. The constructor loads the credentials once through
 * the controller. It then reruns the search each time the credentials selection settles. Every
 * search fills a fresh table model from the repository's filtered list and swaps it into the
 * table, so rows from an earlier search are dropped.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleCredenciaisCobrancaBradesco;
import br.com.galrivik.model.cobranca.bradesco.CobrancaBradesco;
import br.com.galrivik.repository.CobrancasBradesco;
import br.com.galrivik.repository.filter.CobrancaFilter;
import br.com.galrivik.tableRenderer.TableRenderCobrancaBradesco;
import br.com.galrivik.tablemodel.TableModelCobrancaBradesco;
import br.com.galrivik.tablemodel.TableModelImportarCredenciaisCobrancaBradesco;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cobranças Bradesco da empresa (pagas em verde, canceladas em cinza, vencidas em salmão), com
 * pesquisa pelo cliente; as credenciais à esquerda restringem a lista às cobranças delas.
 */
public class PanelCobrancaBradesco extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The search repository is created once per panel and queried on every search.
	 */
	private final CobrancasBradesco cobrancas = new CobrancasBradesco();
	/**
	 * Reused across searches; pesquisar overwrites both of its criteria each time, so nothing
	 * carries over from an earlier search.
	 */
	private final CobrancaFilter filtro = new CobrancaFilter();
	private final TableModelImportarCredenciaisCobrancaBradesco credenciaisModel = new TableModelImportarCredenciaisCobrancaBradesco();
	private final JTable tableCredenciais = new JTable(credenciaisModel);
	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * this label and field land in the bar ahead of the Pesquisar button.
	 */
	private final JTextField tfCliente = campoBarra("Cliente");

	public PanelCobrancaBradesco() {
		super("Cobranças BRADESCO", new TableModelCobrancaBradesco());
		botao("Pesquisar", this::pesquisar);
		// The renderer belongs to the table rather than its model, so it stays in place when
		// pesquisar swaps the model.
		table.setDefaultRenderer(Object.class, new TableRenderCobrancaBradesco());
		ControleCredenciaisCobrancaBradesco credenciais = new ControleCredenciaisCobrancaBradesco();
		credenciais.localizar();
		credenciais.getCredenciaisCobrancaList().forEach(credenciaisModel::addCredenciaisCobranca);
		tableCredenciais.getSelectionModel().addListSelectionListener(e -> {
			// Skipping adjusting events gives one search per selection change. executar turns a
			// failure into an alert, since this search does not run from a button.
			if (!e.getValueIsAdjusting()) {
				executar(this::pesquisar);
			}
		});
		JScrollPane scroll = new JScrollPane(tableCredenciais);
		// Only the 250-pixel width counts here, because the west region of BorderLayout stretches
		// the height.
		scroll.setPreferredSize(new Dimension(250, 0));
		add(scroll, BorderLayout.WEST);
		// The first search runs with no credential selected, so it is filtered by the client text
		// alone.
		pesquisar();
	}

	private void pesquisar() {
		int linha = tableCredenciais.getSelectedRow();
		// With no selected credential the id is null; otherwise the id comes from the credentials
		// row at the selected index.
		filtro.setCredenciaisId(linha < 0 ? null : credenciaisModel.getCredenciaisCobranca(linha).getId());
		filtro.setCliente(tfCliente.getText().trim());
		TableModelCobrancaBradesco tableModel = new TableModelCobrancaBradesco();
		for (CobrancaBradesco c : cobrancas.filtrados(filtro)) {
			tableModel.addCobranca(c);
		}
		table.setModel(tableModel);
	}
}
