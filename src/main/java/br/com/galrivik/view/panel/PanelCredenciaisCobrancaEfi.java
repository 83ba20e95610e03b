/*
 * Edits Efí billing API credentials through ControleCredenciaisCobranca, which holds the record
 * under edit. editar copies a record into the fields, and salvar copies the fields back into that
 * held record, saves it and calls novo. novo reloads the table with a fresh model and starts a
 * blank record. Rows reach editar through the table's selection listener.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleCredenciaisCobranca;
import br.com.galrivik.model.cobranca.efi.CredenciaisCobrancaEfi;
import br.com.galrivik.tablemodel.TableModelCredenciaisCobranca;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Credenciais da API de cobranças da Efí: client id e secret, ambiente e certificado .p12
 * (exigido fora do sandbox).
 */
public class PanelCredenciaisCobrancaEfi extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	private final ControleCredenciaisCobranca controle = new ControleCredenciaisCobranca();
	/**
	 * Rebuilt by each carregar and null until the constructor's novo() runs.
	 */
	private TableModelCredenciaisCobranca tableModel;
	private final JTextField tfNome = campo("Nome");
	private final JTextField tfClientId = campo("Client ID");
	private final JTextField tfClientSecret = campo("Client Secret");
	private final JCheckBox ckSandbox = marcador("Sandbox");
	/**
	 * Holds only a path typed or picked since the last editar, because editar empties it; it never
	 * shows the stored certificate.
	 */
	private final JTextField tfCertificado = campoArquivo("Certificado (.p12)");

	public PanelCredenciaisCobrancaEfi() {
		super("Credenciais Cobrança EFI", new TableModelCredenciaisCobranca());
		botao("Novo", this::novo);
		botao("Salvar", this::salvar);
		botao("Excluir", this::excluir);
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
				editar(tableModel.getCredenciaisCobranca(linhaSelecionada()));
			}
		});
		novo();
	}

	private void carregar() {
		controle.localizar();
		tableModel = new TableModelCredenciaisCobranca();
		controle.getCredenciaisCobrancaList().forEach(tableModel::addCredenciaisCobranca);
		table.setModel(tableModel);
	}

	private void novo() {
		carregar();
		editar(new CredenciaisCobrancaEfi());
	}

	private void editar(CredenciaisCobrancaEfi c) {
		controle.setCredenciaisCobrancaEdicao(c);
		tfNome.setText(c.getNome());
		tfClientId.setText(c.getClientId());
		tfClientSecret.setText(c.getClientSecret());
		ckSandbox.setSelected(c.isSandbox());
		// The stored certificate is not put in the field. Clearing it keeps a path chosen for one
		// record from being applied to the next record.
		tfCertificado.setText("");
	}

	private void salvar() {
		if (tfNome.getText().isBlank()) {
			// Only the name is required; the other text fields are trimmed and saved even when
			// blank.
			throw new IllegalArgumentException("Informe o nome das credenciais.");
		}
		CredenciaisCobrancaEfi c = controle.getCredenciaisCobrancaEdicao();
		c.setNome(tfNome.getText().trim());
		c.setClientId(tfClientId.getText().trim());
		c.setClientSecret(tfClientSecret.getText().trim());
		c.setSandbox(ckSandbox.isSelected());
		// The current certificate is passed to lerArquivo along with the path field, and the
		// result replaces it. Because editar empties the field, it is blank unless a file was
		// chosen for this record.
		c.setCerticado(lerArquivo(tfCertificado, c.getCerticado()));
		controle.salvar();
		// novo reloads the list and resets the form to a new record, so saving again creates
		// another record instead of changing this one.
		novo();
	}

	private void excluir() {
		CredenciaisCobrancaEfi c = tableModel.getCredenciaisCobranca(linhaSelecionada());
		if (PanelLista.confirmar("Excluir as credenciais " + c.getNome() + "?")) {
			controle.excluir(c);
			novo();
		}
	}
}
