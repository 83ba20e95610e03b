/*
 * The login window. Building it calls criarAcessoInicial on the Usuarios repository, then shows
 * user and password fields. On Entrar it checks the input, looks the user up by login and
 * password, stores the user, the company, the local server IP and the cloud-sync choice in Logado,
 * and then swaps itself for the main window.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.model.Usuario;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Tela de login: confere usuário e senha no banco e preenche o Logado.
 */
public class JanelaLogin extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTextField txtUsuario;
	private JPasswordField pwdSenha;
	/**
	 * Its state is only read at login, when it is stored in Logado as the cloud-sync flag.
	 */
	private JCheckBox chckbxSincNuvem;
	private Usuarios usuarios;

	public JanelaLogin() {
		usuarios = new Usuarios();
		// Runs once per window, before any login attempt can query the repository.
		usuarios.criarAcessoInicial();

		setTitle("Login");
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(JanelaLogin.class.getResource("/br/com/galrivik/imagens/img/logo_atlantis_25X25.png")));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(false);

		JPanel contentPane = new JPanel(new GridLayout(0, 2, 8, 8));
		contentPane.setBorder(new EmptyBorder(15, 15, 15, 15));
		setContentPane(contentPane);

		contentPane.add(new JLabel("Usuário:"));
		txtUsuario = new JTextField(15);
		contentPane.add(txtUsuario);
		contentPane.add(new JLabel("Senha:"));
		pwdSenha = new JPasswordField(15);
		contentPane.add(pwdSenha);
		contentPane.add(new JLabel());
		chckbxSincNuvem = new JCheckBox("Sincronizar com a nuvem");
		contentPane.add(chckbxSincNuvem);
		contentPane.add(new JLabel());
		JButton btnEntrar = new JButton("Entrar");
		btnEntrar.addActionListener(e -> entrar());
		contentPane.add(btnEntrar);
		// Makes Enter in either field trigger entrar.
		getRootPane().setDefaultButton(btnEntrar);
		pack();
	}

	private void entrar() {
		String login = txtUsuario.getText().trim();
		String senha = new String(pwdSenha.getPassword());
		// The login is trimmed but the password is not, so spaces in the password count; either
		// one empty is refused before any query.
		if (login.isEmpty() || senha.isEmpty()) {
			alertar("Informe o usuário e a senha!");
			return;
		}
		Usuario usuario = usuarios.porLoginSenha(login, senha);
		if (usuario == null) {
			// On failure only the password is cleared; the login stays for another try.
			pwdSenha.setText("");
			alertar("Usuário ou senha inválidos!");
			return;
		}
		// Logado is filled before the main window is created.
		Logado.setUsuario(usuario);
		Logado.setEmpresa(usuario.getEmpresa());
		Logado.setIpServidorLocal(HibernateUtilLocal.getIpServidor());
		Logado.setSincNuvemLogin(chckbxSincNuvem.isSelected());
		// dispose does not fire the window-closing event, so EXIT_ON_CLOSE does not end the
		// program here.
		dispose();
		new JanelaPrincipalAvancada().setVisible(true);
	}

	private void alertar(String mensagem) {
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem(mensagem);
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
	}
}
