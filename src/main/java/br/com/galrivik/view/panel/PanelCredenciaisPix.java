/*
 * Swing tab that lists the Efí Pix credentials, edits one at a time and can fire a test charge
 * with the selected one. carregar rebuilds the table model from the controller's list, and editar
 * loads a record into the fields and sets it as the controller's edition target. Every save or
 * delete ends in novo(), which reloads the list and starts a blank record.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.controle.ControleCredenciaisPix;
import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.tablemodel.TableModelCredenciaisPix;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Credenciais da API Pix da Efí (client id e secret, chave Pix, ambiente, certificado .p12) e a
 * cobrança de teste de R$ 0,50 com a credencial selecionada.
 */
public class PanelCredenciaisPix extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	private final ControleCredenciaisPix controle = new ControleCredenciaisPix();
	private TableModelCredenciaisPix tableModel;
	private final JTextField tfNome = campo("Nome");
	private final JTextField tfClientId = campo("Client ID");
	private final JTextField tfClientSecret = campo("Client Secret");
	private final JTextField tfChave = campo("Chave PIX");
	private final JCheckBox ckSandbox = marcador("Sandbox");
	private final JTextField tfCertificado = campoArquivo("Certificado (.p12)");

	public PanelCredenciaisPix() {
		super("Credenciais PIX", new TableModelCredenciaisPix());
		botao("Novo", this::novo);
		botao("Salvar", this::salvar);
		botao("Excluir", this::excluir);
		// The test takes the credential from the selected row of the current table model, not from
		// the form, so unsaved edits are not used.
		botao("Testar PIX (R$ 0,50)", () -> controle.solicitarTeste(tableModel.getCredenciaisPix(linhaSelecionada())));
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
				editar(tableModel.getCredenciaisPix(linhaSelecionada()));
			}
		});
		novo();
	}

	private void carregar() {
		controle.localizar();
		tableModel = new TableModelCredenciaisPix();
		controle.getCredenciaisPixList().forEach(tableModel::addCredenciaisPix);
		table.setModel(tableModel);
	}

	private void novo() {
		carregar();
		editar(new CredenciaisPix());
	}

	private void editar(CredenciaisPix c) {
		controle.setCredenciaisPixEdicao(c);
		tfNome.setText(c.getNome());
		tfClientId.setText(c.getClientId());
		tfClientSecret.setText(c.getClientSecret());
		tfChave.setText(c.getChave());
		ckSandbox.setSelected(c.isSandbox());
		// The certificate is never shown; the file field starts empty for every record.
		tfCertificado.setText("");
	}

	private void salvar() {
		// Required: name and Pix key. Client id and secret may be blank, and all three are
		// trimmed.
		if (tfNome.getText().isBlank() || tfChave.getText().isBlank()) {
			throw new IllegalArgumentException("Informe o nome das credenciais e a chave PIX.");
		}
		CredenciaisPix c = controle.getCredenciaisPixEdicao();
		c.setNome(tfNome.getText().trim());
		c.setClientId(tfClientId.getText().trim());
		c.setClientSecret(tfClientSecret.getText().trim());
		c.setChave(tfChave.getText().trim());
		c.setSandbox(ckSandbox.isSelected());
		// The stored certificate is passed to lerArquivo together with the file field.
		c.setCertificado(lerArquivo(tfCertificado, c.getCertificado()));
		controle.salvar();
		novo();
	}

	private void excluir() {
		CredenciaisPix c = tableModel.getCredenciaisPix(linhaSelecionada());
		if (PanelLista.confirmar("Excluir as credenciais " + c.getNome() + "?")) {
			controle.excluir(c);
			novo();
		}
	}
}
