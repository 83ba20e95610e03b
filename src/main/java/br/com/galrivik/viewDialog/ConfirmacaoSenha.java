/*
 * Dialog that asks for login and password and records whether and by whom the action was
 * confirmed. When exigirSenha is false the password field is disabled and the given usuario is
 * accepted as is. Otherwise the Usuarios repository is asked for the user with the typed login and
 * password. A null result shows "Senha inválida!" and keeps the dialog open. A match sets the
 * confirmation flag and the user, then closes the dialog.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.Usuario;
import br.com.galrivik.repository.Usuarios;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Confirmação por senha. Com somenteUsuario só a senha do usuário informado vale; sem ele qualquer
 * usuário ativo confirma com o seu login e senha, e getUsuario() devolve quem confirmou.
 */
public class ConfirmacaoSenha extends JDialog {

	private static final long serialVersionUID = 1L;

	private boolean confirmacao;
	private Usuario usuario;

	public ConfirmacaoSenha(Usuario usuario, boolean exigirSenha, boolean somenteUsuario, String mensagem) {
		setTitle("Confirmação de senha");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		JPanel contentPanel = new JPanel(new GridLayout(0, 2, 8, 8));
		contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
		setContentPane(contentPanel);
		if (mensagem != null) {
			contentPanel.add(new JLabel(mensagem));
			contentPanel.add(new JLabel());
		}
		contentPanel.add(new JLabel("Usuário:"));
		// The login is prefilled from usuario; a null usuario starts with an empty field.
		JTextField txtLogin = new JTextField(usuario == null ? "" : usuario.getLogin(), 15);
		// With somenteUsuario the login cannot be edited, so the lookup always uses the given
		// user's login.
		txtLogin.setEditable(!somenteUsuario);
		contentPanel.add(txtLogin);
		contentPanel.add(new JLabel("Senha:"));
		JPasswordField pwdSenha = new JPasswordField(15);
		// Without exigirSenha the password field is disabled and ignored by Confirmar.
		pwdSenha.setEnabled(exigirSenha);
		contentPanel.add(pwdSenha);
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(e -> dispose());
		contentPanel.add(btnCancelar);
		JButton btnConfirmar = new JButton("Confirmar");
		btnConfirmar.addActionListener(e -> {
			Usuario confirmado = exigirSenha
					? new Usuarios().porLoginSenha(txtLogin.getText().trim(), new String(pwdSenha.getPassword()))
					: usuario;
			// A null result covers a wrong login or password, and also exigirSenha false with a
			// null usuario. Both clear the password and keep the dialog open.
			if (confirmado == null) {
				pwdSenha.setText("");
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Senha inválida!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
				return;
			}
			this.usuario = confirmado;
			confirmacao = true;
			dispose();
		});
		contentPanel.add(btnConfirmar);
		// Enter triggers Confirmar.
		getRootPane().setDefaultButton(btnConfirmar);
		pack();
	}

	/**
	 * False after Cancelar, after closing the window, or while no valid confirmation has happened.
	 */
	public boolean getConfirmacao() {
		return confirmacao;
	}

	public Usuario getUsuario() {
		return usuario;
	}
}
