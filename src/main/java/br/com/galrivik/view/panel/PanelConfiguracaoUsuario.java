/*
 * Edits the users of the logged-in company in a form beside a table. Selecting a row loads that
 * user into the fields, Salvar checks the fields and writes them back before saving, and each
 * action ends in novo, which reloads the list and starts a blank user. usuarioEdicao holds the
 * object the fields belong to, so Salvar either updates the selected user or inserts a new one.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Cargo;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.repository.Cargos;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.tablemodel.TableModelUsuario;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Usuários da empresa: nome, login, senha (gravada só como resumo, que a tela de login confere; em
 * branco na edição mantém a atual), e-mail, cargo e comissão; bloquear tira o acesso sem apagar o
 * usuário.
 */
public class PanelConfiguracaoUsuario extends PanelCobrancaBase {

	private static final long serialVersionUID = 1L;

	private final Usuarios usuarios = new Usuarios();
	/**
	 * Field initializers run after super(...), so the table already carries the TableModelUsuario
	 * passed there.
	 */
	private final TableModelUsuario tableModel = (TableModelUsuario) table.getModel();
	private Usuario usuarioEdicao;
	private final JTextField tfNome = campo("Nome");
	private final JTextField tfLogin = campo("Login");
	private final JPasswordField pfSenha = adicionar("Senha", new JPasswordField());
	private final JTextField tfEmail = campo("E-mail");
	/**
	 * The cargo list is read once, when the panel is built.
	 */
	private final JComboBox<Cargo> cbCargo = adicionar("Cargo", new JComboBox<>(new Cargos().filtrados("").toArray(new Cargo[0])));
	private final JTextField tfComissao = campo("Comissão (%)");

	public PanelConfiguracaoUsuario() {
		super("Usuários", new TableModelUsuario());
		botao("Novo", this::novo);
		botao("Salvar", this::salvar);
		botao("Bloquear/Desbloquear", this::bloquear);
		// Only a settled selection of a real row loads that user, so the intermediate events of a
		// drag load nothing.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
				editar(tableModel.getLinha(linhaSelecionada()));
			}
		});
		novo();
	}

	private void novo() {
		tableModel.setLista(usuarios.filtrados(""));
		editar(new Usuario());
	}

	private void editar(Usuario u) {
		usuarioEdicao = u;
		tfNome.setText(u.getNome());
		tfLogin.setText(u.getLogin());
		pfSenha.setText("");
		tfEmail.setText(u.getEmail());
		// A user without a cargo gets the first listed cargo preselected.
		cbCargo.setSelectedItem(u.getCargo() == null && cbCargo.getItemCount() > 0 ? cbCargo.getItemAt(0) : u.getCargo());
		tfComissao.setText(u.getComissao() == null ? "" : u.getComissao().toString());
	}

	private void salvar() {
		String login = tfLogin.getText().trim();
		String senha = new String(pfSenha.getPassword());
		// A password is required only for a user with none stored yet; for an existing user a
		// blank field keeps the stored hash.
		if (tfNome.getText().isBlank() || login.isEmpty() || (senha.isEmpty() && usuarioEdicao.getSenha() == null)
				|| cbCargo.getSelectedItem() == null) {
			throw new IllegalArgumentException("Informe o nome, o login, a senha e o cargo do usuário.");
		}
		Usuario outro = usuarios.porLogin(login);
		// porLogin searches every company, so a login taken in another company is refused too;
		// finding the user being edited is allowed.
		if (outro != null && !outro.equals(usuarioEdicao)) {
			throw new IllegalArgumentException("O login " + login + " já está em uso.");
		}
		Double comissao;
		try {
			// A comma decimal is accepted, so "2,5" becomes 2.5; a blank field stores null.
			comissao = tfComissao.getText().isBlank() ? null : Double.valueOf(tfComissao.getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("A comissão é um número (ex.: 2,5).");
		}
		usuarioEdicao.setNome(tfNome.getText().trim());
		usuarioEdicao.setLogin(login);
		if (!senha.isEmpty()) {
			usuarioEdicao.setSenha(Usuarios.resumoSenha(senha));
		}
		usuarioEdicao.setEmail(tfEmail.getText().trim());
		usuarioEdicao.setCargo((Cargo) cbCargo.getSelectedItem());
		usuarioEdicao.setComissao(comissao);
		usuarios.guardar(usuarioEdicao);
		novo();
	}

	private void bloquear() {
		Usuario u = tableModel.getLinha(linhaSelecionada());
		// A null ativo counts as blocked, so the first toggle sets it to true; porLoginSenha
		// accepts only active users.
		u.setAtivo(!Boolean.TRUE.equals(u.getAtivo()));
		usuarios.guardar(u);
		novo();
	}
}
