/*
 * Edits Bradesco billing credentials, which hold only a name, through
 * ControleCredenciaisCobrancaBradesco. The controller keeps the record under edit: selecting a row
 * or pressing Novo passes a record to editar, and salvar writes the name field into that same
 * record before saving it. novo reloads the list into a fresh table model and starts a blank
 * record, and it runs again after each save and delete.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleCredenciaisCobrancaBradesco;
import br.com.galrivik.model.cobranca.bradesco.CredenciaisCobrancaBradesco;
import br.com.galrivik.tablemodel.TableModelCredenciaisCobrancaBradesco;

import javax.swing.JTextField;

/**
 * Credenciais de cobrança Bradesco (o nome que identifica as cobranças).
 */
public class PanelCredenciaisCobrancaBradesco extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	private final ControleCredenciaisCobrancaBradesco controle = new ControleCredenciaisCobrancaBradesco();
	/**
	 * Replaced on every carregar and null until the constructor's novo() runs; row lookups through
	 * linhaSelecionada read from it.
	 */
	private TableModelCredenciaisCobrancaBradesco tableModel;
	private final JTextField tfNome = campo("Nome");

	public PanelCredenciaisCobrancaBradesco() {
		super("Credenciais Cobrança BRADESCO", new TableModelCredenciaisCobrancaBradesco());
		botao("Novo", this::novo);
		botao("Salvar", this::salvar);
		botao("Excluir", this::excluir);
		// The listener sits on the selection model, which table.setModel keeps, so it still fires
		// after carregar swaps models. Adjusting events and empty selections are ignored.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
				editar(tableModel.getCredenciaisCobranca(linhaSelecionada()));
			}
		});
		novo();
	}

	private void carregar() {
		controle.localizar();
		tableModel = new TableModelCredenciaisCobrancaBradesco();
		controle.getCredenciaisCobrancaList().forEach(tableModel::addCredenciaisCobranca);
		table.setModel(tableModel);
	}

	private void novo() {
		carregar();
		editar(new CredenciaisCobrancaBradesco());
	}

	private void editar(CredenciaisCobrancaBradesco c) {
		controle.setCredenciaisCobrancaEdicao(c);
		tfNome.setText(c.getNome());
	}

	private void salvar() {
		// A blank name throws before anything reaches the controller; the name that is stored is
		// trimmed.
		if (tfNome.getText().isBlank()) {
			throw new IllegalArgumentException("Informe o nome das credenciais.");
		}
		controle.getCredenciaisCobrancaEdicao().setNome(tfNome.getText().trim());
		controle.salvar();
		novo();
	}

	private void excluir() {
		CredenciaisCobrancaBradesco c = tableModel.getCredenciaisCobranca(linhaSelecionada());
		// Deletes only after confirmation, then reloads the list and starts a blank record.
		if (PanelLista.confirmar("Excluir as credenciais " + c.getNome() + "?")) {
			controle.excluir(c);
			novo();
		}
	}
}
