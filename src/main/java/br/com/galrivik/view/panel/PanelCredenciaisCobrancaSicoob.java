/*
 * Swing tab that lists the stored Sicoob collection credentials and edits one at a time in the
 * fields below. The controller holds the fetched list and the record being edited. carregar
 * rebuilds the table model from controle.localizar(), and editar copies a record into the fields
 * and makes it the controller's edition target. Novo, Salvar and Excluir each end in novo(), which
 * reloads the list and starts a blank record; selecting a row loads that row instead.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleCredenciaisCobrancaSicoob;
import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.tablemodel.TableModelCredenciaisCobrancaSicoob;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Credenciais da API de boletos Sicoob: arquivo do certificado (PKCS12) e a sua senha, ambiente,
 * convênio, carteira e variação.
 */
public class PanelCredenciaisCobrancaSicoob extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every action: it holds the fetched list and the record in edition, which salvar
	 * writes into.
	 */
	private final ControleCredenciaisCobrancaSicoob controle = new ControleCredenciaisCobrancaSicoob();
	/**
	 * Replaced by a fresh model on each carregar; the selection listener and excluir read this
	 * field, so they use the latest model. It stays null until the constructor's final novo().
	 */
	private TableModelCredenciaisCobrancaSicoob tableModel;
	private final JTextField tfNome = campo("Nome");
	private final JTextField tfCertificado = campoArquivo("Certificado (.p12/.pfx)");
	private final JTextField tfSenha = campo("Senha do certificado");
	private final JCheckBox ckSandbox = marcador("Sandbox");
	private final JTextField tfConvenio = campo("Número do convênio");
	private final JTextField tfCarteira = campo("Número da carteira");
	private final JTextField tfVariacao = campo("Variação da carteira");

	public PanelCredenciaisCobrancaSicoob() {
		super("Credenciais Cobrança SICOOB", new TableModelCredenciaisCobrancaSicoob());
		botao("Novo", this::novo);
		botao("Salvar", this::salvar);
		botao("Excluir", this::excluir);
		// The listener sits on the selection model, which JTable keeps across setModel, so it
		// survives each reload.
		table.getSelectionModel().addListSelectionListener(e -> {
			// Skips intermediate drag events and the event fired when the selection is cleared,
			// where getSelectedRow() is -1.
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
				editar(tableModel.getCredenciaisCobranca(linhaSelecionada()));
			}
		});
		// Must come last: it assigns tableModel, which the listener and buttons read.
		novo();
	}

	private void carregar() {
		controle.localizar();
		tableModel = new TableModelCredenciaisCobrancaSicoob();
		controle.getCredenciaisCobrancaList().forEach(tableModel::addCredenciaisCobranca);
		table.setModel(tableModel);
	}

	private void novo() {
		carregar();
		editar(new CredenciaisCobrancaSicoob());
	}

	private void editar(CredenciaisCobrancaSicoob c) {
		controle.setCredenciaisCobrancaEdicao(c);
		tfNome.setText(c.getNome());
		tfCertificado.setText(c.getCertificate());
		tfSenha.setText(c.getClientSecret());
		ckSandbox.setSelected(c.isSandbox());
		// Null numbers show as empty text instead of "null".
		tfConvenio.setText(c.getNumeroConvenio() == null ? "" : c.getNumeroConvenio().toString());
		tfCarteira.setText(c.getNumeroCarteira() == null ? "" : c.getNumeroCarteira().toString());
		tfVariacao.setText(c.getVariacaoCarteira() == null ? "" : c.getVariacaoCarteira().toString());
	}

	private void salvar() {
		// Name and certificate path are required; password, sandbox and the three numbers may be
		// left empty.
		if (tfNome.getText().isBlank() || tfCertificado.getText().isBlank()) {
			throw new IllegalArgumentException("Informe o nome das credenciais e o arquivo do certificado.");
		}
		CredenciaisCobrancaSicoob c = controle.getCredenciaisCobrancaEdicao();
		c.setNome(tfNome.getText().trim());
		c.setCertificate(tfCertificado.getText().trim());
		// The password is stored as typed, untrimmed, while name and certificate path are trimmed.
		c.setClientSecret(tfSenha.getText());
		c.setSandbox(ckSandbox.isSelected());
		c.setNumeroConvenio(inteiro(tfConvenio));
		c.setNumeroCarteira(inteiro(tfCarteira));
		c.setVariacaoCarteira(inteiro(tfVariacao));
		// Saved before novo(), so the reloaded list already includes the change.
		controle.salvar();
		novo();
	}

	private void excluir() {
		CredenciaisCobrancaSicoob c = tableModel.getCredenciaisCobranca(linhaSelecionada());
		// Deletes only when the question dialog reports the affirmative option.
		if (PanelLista.confirmar("Excluir as credenciais " + c.getNome() + "?")) {
			controle.excluir(c);
			novo();
		}
	}
}
