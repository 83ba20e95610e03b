package br.com.galrivik.repository;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Cargo;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Permissao;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.nfe.DadosIniciaisNfe;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.hibernate.Session;

public class Usuarios implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int ITERACOES_SENHA = 120000;

	/**
	 * Usuário ativo com esse login e senha, ou null. A senha é conferida com o resumo guardado.
	 */
	public Usuario porLoginSenha(String login, String senha) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Usuario usuario = session.createQuery("FROM Usuario u JOIN FETCH u.empresa WHERE u.login = :login "
					+ "AND u.ativo = true", Usuario.class)
					.setParameter("login", login)
					.uniqueResult();
			if (usuario != null && usuario.getSenha().split(":").length != 3 && usuario.getSenha().equals(senha)) {
				// Senha guardada antes do resumo: confere e passa a ser guardada como resumo.
				session.getTransaction().begin();
				usuario.setSenha(resumoSenha(senha));
				session.getTransaction().commit();
			}
			return usuario != null && senhaConfere(senha, usuario.getSenha()) ? usuario : null;
		} finally {
			session.close();
		}
	}

	/**
	 * Resumo da senha a guardar: PBKDF2 (HMAC-SHA256) com sal aleatório, "iterações:sal:resumo"
	 * (sal e resumo em Base64).
	 */
	public static String resumoSenha(String senha) {
		byte[] sal = new byte[16];
		new SecureRandom().nextBytes(sal);
		return ITERACOES_SENHA + ":" + Base64.getEncoder().encodeToString(sal) + ":"
				+ Base64.getEncoder().encodeToString(pbkdf2(senha, sal, ITERACOES_SENHA));
	}

	private static boolean senhaConfere(String senha, String guardada) {
		String[] partes = guardada == null ? new String[0] : guardada.split(":");
		if (partes.length != 3) {
			return false;
		}
		byte[] resumo = pbkdf2(senha, Base64.getDecoder().decode(partes[1]), Integer.parseInt(partes[0]));
		return MessageDigest.isEqual(resumo, Base64.getDecoder().decode(partes[2]));
	}

	private static byte[] pbkdf2(String senha, byte[] sal, int iteracoes) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(senha.toCharArray(), sal, iteracoes, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public Usuario porId(Long id) {
		return Persistencia.porId(Usuario.class, id);
	}

	/**
	 * Usuários da empresa logada por nome.
	 */
	public List<Usuario> buscarUsuarios() {
		return Persistencia.lista(Usuario.class, "FROM Usuario WHERE empresa = :empresa ORDER BY nome", "empresa",
				Logado.getEmpresa());
	}

	/**
	 * Usuários da empresa logada com o texto no nome ou no login (vazio: todos), por nome.
	 */
	public List<Usuario> filtrados(String texto) {
		return Persistencia.lista(Usuario.class, "FROM Usuario WHERE empresa = :empresa "
				+ "AND (lower(nome) LIKE :parte OR lower(login) LIKE :parte) ORDER BY nome", "empresa",
				Logado.getEmpresa(), "parte", "%" + texto.toLowerCase() + "%");
	}

	/**
	 * Usuário com esse login em qualquer empresa (o login é único no banco), ou null.
	 */
	public Usuario porLogin(String login) {
		return Persistencia.primeiro(Usuario.class, "FROM Usuario WHERE login = :login", "login", login);
	}

	/**
	 * Sem empresa, o usuário fica na empresa logada.
	 */
	public Usuario guardar(Usuario usuario) {
		if (usuario.getEmpresa() == null) {
			usuario.setEmpresa(Logado.getEmpresa());
		}
		return Persistencia.guardar(usuario, "usuário");
	}

	public List<Usuario> buscarUsuariosAtivos() {
		return Persistencia.lista(Usuario.class, "FROM Usuario WHERE empresa = :empresa AND ativo = true ORDER BY nome",
				"empresa", Logado.getEmpresa());
	}

	/**
	 * Numa instalação nova (nenhum usuário cadastrado) cria a primeira empresa, no plano gratuito,
	 * o cargo Administrador, com acesso total a tudo, e o usuário admin (senha admin) com esse cargo
	 * para o primeiro acesso.
	 */
	public void criarAcessoInicial() {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			if (session.createQuery("SELECT COUNT(*) FROM Usuario", Long.class).uniqueResult() > 0) {
				return;
			}
			session.getTransaction().begin();
			Empresa empresa = new Empresa();
			empresa.setRazaoSocial("EMPRESA");
			empresa.setFantasia("EMPRESA");
			empresa.setLimitado(true);
			empresa.setVersao(ParametrosSistema.getVersaoAtual());
			session.persist(empresa);
			DadosIniciaisNfe.criar(session, empresa);
			Cargo cargo = new Cargo();
			cargo.setNome("Administrador");
			for (Method setter : Cargo.class.getMethods()) {
				if (setter.getName().startsWith("set") && setter.getParameterCount() == 1
						&& setter.getParameterTypes()[0] == Permissao.class) {
					setter.invoke(cargo, Permissao.TOTAL);
				}
			}
			session.persist(cargo);
			Usuario usuario = new Usuario();
			usuario.setNome("Administrador");
			usuario.setLogin("admin");
			usuario.setSenha(resumoSenha("admin"));
			usuario.setEmpresa(empresa);
			usuario.setCargo(cargo);
			session.persist(usuario);
			session.getTransaction().commit();
		} catch (Exception e) {
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw new RuntimeException("Erro ao criar o acesso inicial: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}
}
