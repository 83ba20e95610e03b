/*
 * Lists Sicoob boletos filtered by the client text. It can open the registration window for a new
 * or a selected boleto, and it deletes records from this system only. Searches rebuild the table
 * model from the controller's list and keep it in tableModel. Abrir and Excluir read that model at
 * click time to map the selected row. Closing the window reruns the search.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleCobrancaSicoob;
import br.com.galrivik.model.cobranca.sicoob.CobrancaSicoob;
import br.com.galrivik.tableRenderer.TableRenderCobrancaSicoob;
import br.com.galrivik.tablemodel.TableModelCobrancaSicoob;
import br.com.galrivik.view.janela.JanelaCadastroCobrancaSicoob;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;

/**
 * Boletos Sicoob da empresa (pagos em verde, cancelados em cinza, vencidos em salmão): pesquisa
 * pelo cliente, novo boleto e abertura de um existente na janela de cadastro, e exclusão local.
 */
public class PanelCobrancaSicoob extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	private final ControleCobrancaSicoob controle = new ControleCobrancaSicoob();
	private TableModelCobrancaSicoob tableModel;
	private final JTextField tfCliente = campoBarra("Cliente");

	public PanelCobrancaSicoob() {
		super("Cobranças SICOOB", new TableModelCobrancaSicoob());
		botao("Pesquisar", this::pesquisar);
		// Passes null in place of an existing charge.
		botao("Nova cobrança", () -> abrir(null));
		// The lambda reads tableModel on each click, so it uses the model from the latest search.
		// With no row selected, linhaSelecionada throws and executar shows the message.
		botao("Abrir", () -> abrir(tableModel.getCobranca(linhaSelecionada())));
		botao("Excluir", this::excluir);
		table.setDefaultRenderer(Object.class, new TableRenderCobrancaSicoob());
		pesquisar();
	}

	private void pesquisar() {
		controle.getCobrancaFilter().setCliente(tfCliente.getText().trim());
		controle.localizar();
		tableModel = new TableModelCobrancaSicoob();
		controle.getCobrancaList().forEach(tableModel::addCobranca);
		table.setModel(tableModel);
	}

	private void abrir(CobrancaSicoob cobranca) {
		JanelaCadastroCobrancaSicoob janela = new JanelaCadastroCobrancaSicoob(cobranca, true);
		janela.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				executar(PanelCobrancaSicoob.this::pesquisar);
			}
		});
		// A null component centers the window on the screen.
		janela.setLocationRelativeTo(null);
		janela.setVisible(true);
	}

	private void excluir() {
		CobrancaSicoob c = tableModel.getCobranca(linhaSelecionada());
		if (PanelLista.confirmar("Excluir a cobrança " + c.getId() + " deste sistema? O boleto no Sicoob não é baixado.")) {
			controle.excluir(c);
			// Reloads so the removed record leaves the table.
			pesquisar();
		}
	}
}
