/*
 * Lists Efí charges filtered by the client text, with Pesquisar and Excluir buttons. Each search
 * sets the controller's filter, runs its query and copies the result into a new table model, which
 * replaces the table's model. That model is kept so Excluir can map the selected row back to its
 * charge.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleCobrancaEfi;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.tableRenderer.TableRenderCobranca;
import br.com.galrivik.tablemodel.TableModelCobrancaEfi;

import javax.swing.JTextField;

/**
 * Cobranças Efí da empresa (pagas em verde, canceladas em cinza, vencidas em salmão), com
 * pesquisa pelo cliente e exclusão (junto com as contas a receber ligadas).
 */
public class PanelCobrancaEfi extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	private final ControleCobrancaEfi controle = new ControleCobrancaEfi();
	/**
	 * Set by pesquisar, which the constructor calls, so Excluir reads the model now shown rather
	 * than the one given to the superclass.
	 */
	private TableModelCobrancaEfi tableModel;
	private final JTextField tfCliente = campoBarra("Cliente");

	public PanelCobrancaEfi() {
		super("Cobranças EFI", new TableModelCobrancaEfi());
		botao("Pesquisar", this::pesquisar);
		botao("Excluir", this::excluir);
		table.setDefaultRenderer(Object.class, new TableRenderCobranca());
		pesquisar();
	}

	private void pesquisar() {
		controle.getCobrancaFilter().setCliente(tfCliente.getText().trim());
		controle.localizar();
		tableModel = new TableModelCobrancaEfi();
		controle.getCobrancaList().forEach(tableModel::addCobranca);
		table.setModel(tableModel);
	}

	private void excluir() {
		// With no row selected, linhaSelecionada throws and the message is shown as an alert.
		CobrancaEfi c = tableModel.getCobranca(linhaSelecionada());
		if (PanelLista.confirmar("Excluir a cobrança " + c.getId() + " e as contas a receber ligadas a ela?")) {
			controle.excluir(c);
			// Reloads the table so the deleted charge disappears from it.
			pesquisar();
		}
	}
}
