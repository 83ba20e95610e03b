/*
 * Edits the accountants. The table lists them, and selecting a row copies it into the four form
 * fields. Salvar writes those fields into the record being edited and stores it. contadorEdicao is
 * the shared state: editar sets it to the selected row or to a blank Contador. Novo, Salvar and
 * Excluir all end by reloading the list and starting a blank record.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Contador;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.tablemodel.TableModelContador;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Contadores que recebem o pacote mensal de XML e relatórios: CNPJ ou CPF, e-mail e e-mail
 * alternativo. O envio usa o primeiro da lista (o de menor código).
 */
public class PanelConfiguracaoContador extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	private final Contadores contadores = new Contadores();
	/**
	 * The cast holds because the superclass received a TableModelContador; this model is refilled
	 * through setLista and never replaced.
	 */
	private final TableModelContador tableModel = (TableModelContador) table.getModel();
	/**
	 * Either a listed row or a new Contador; salvar writes the form into this object before
	 * storing it.
	 */
	private Contador contadorEdicao;
	private final JTextField tfCnpj = campo("CNPJ");
	private final JTextField tfCpf = campo("CPF");
	private final JTextField tfEmail = campo("E-mail");
	private final JTextField tfEmailAlternativo = campo("E-mail alternativo");

	public PanelConfiguracaoContador() {
		super("Config. da contabilidade", new TableModelContador());
		botao("Novo", this::novo);
		botao("Salvar", this::salvar);
		botao("Excluir", this::excluir);
		barra.add(new JLabel("O pacote mensal vai para o primeiro contador da lista."));
		table.getSelectionModel().addListSelectionListener(e -> {
			// Events with no selected row are skipped, because linhaSelecionada would throw and
			// this listener is not wrapped in executar.
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
				editar(tableModel.getLinha(linhaSelecionada()));
			}
		});
		novo();
	}

	private void novo() {
		// Reloads the list from the repository before clearing the form, so saves and removals
		// show up.
		tableModel.setLista(contadores.buscarContadores());
		editar(new Contador());
	}

	private void editar(Contador c) {
		contadorEdicao = c;
		tfCnpj.setText(c.getCnpj());
		tfCpf.setText(c.getCpf());
		tfEmail.setText(c.getEmail());
		tfEmailAlternativo.setText(c.getEmailAlternativo());
	}

	private void salvar() {
		// Only the e-mail is required; CNPJ, CPF and the alternative e-mail may be left blank.
		if (tfEmail.getText().isBlank()) {
			throw new IllegalArgumentException("Informe o e-mail do contador.");
		}
		contadorEdicao.setCnpj(tfCnpj.getText().trim());
		contadorEdicao.setCpf(tfCpf.getText().trim());
		contadorEdicao.setEmail(tfEmail.getText().trim());
		contadorEdicao.setEmailAlternativo(tfEmailAlternativo.getText().trim());
		contadores.guardar(contadorEdicao);
		novo();
	}

	private void excluir() {
		Contador c = tableModel.getLinha(linhaSelecionada());
		if (PanelLista.confirmar("Excluir o contador " + c.getEmail() + "?")) {
			contadores.remover(c);
			novo();
		}
	}
}
