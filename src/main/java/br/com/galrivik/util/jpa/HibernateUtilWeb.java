package br.com.galrivik.util.jpa;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.administracao.AdministracaoEmpresa;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Fábrica de sessões do banco do servidor web (administração das empresas, tabelas de NCM/CEST e
 * vendas e caixas do aplicativo móvel). O banco é o do parâmetro web.banco.url (com
 * web.banco.usuario e web.banco.senha); sem ele, o banco local.
 */
public class HibernateUtilWeb {

	private static SessionFactory sessionFactory;
	private static String urlAtual;

	public static synchronized SessionFactory getSessionFactory() {
		String url = ParametrosSistema.getServico("web.banco.url", "");
		// With no web URL, every call uses the local database.
		if (url.isEmpty()) {
			return HibernateUtilLocal.getSessionFactory();
		}
		// A changed URL parameter closes the old factory and builds a new one.
		if (sessionFactory == null || sessionFactory.isClosed() || !url.equals(urlAtual)) {
			if (sessionFactory != null) {
				sessionFactory.close();
			}
			sessionFactory = new Configuration()
					.setProperty("hibernate.connection.driver_class", "com.mysql.cj.jdbc.Driver")
					.setProperty("hibernate.connection.url", url)
					.setProperty("hibernate.connection.username", ParametrosSistema.getServico("web.banco.usuario", ""))
					.setProperty("hibernate.connection.password", ParametrosSistema.getServico("web.banco.senha", ""))
					.setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect")
					.setProperty("hibernate.hbm2ddl.auto", "update")
					.addAnnotatedClass(AdministracaoEmpresa.class)
					.buildSessionFactory();
			urlAtual = url;
		}
		return sessionFactory;
	}

	/**
	 * Linhas de uma consulta SQL no banco web (datas como java.util.Date); os valores substituem os "?" em ordem.
	 */
	public static List<Object[]> consultar(String sql, Object... valores) {
		return executar(sql, true, valores);
	}

	/**
	 * Executa um comando SQL no banco web numa transação própria.
	 */
	public static void executar(String sql, Object... valores) {
		executar(sql, false, valores);
	}

	private static List<Object[]> executar(String sql, boolean consulta, Object... valores) {
		Session session = getSessionFactory().openSession();
		try {
			// Queries also run inside a transaction, which commits after the rows are read.
			session.getTransaction().begin();
			List<Object[]> linhas = session.doReturningWork(conexao -> {
				List<Object[]> resultado = new ArrayList<>();
				try (PreparedStatement comando = conexao.prepareStatement(sql)) {
					for (int i = 0; i < valores.length; i++) {
						// JDBC parameters are 1-based, so valores[0] fills the first "?".
						comando.setObject(i + 1, valores[i]);
					}
					if (!consulta) {
						comando.executeUpdate();
						return resultado;
					}
					try (ResultSet rs = comando.executeQuery()) {
						while (rs.next()) {
							Object[] linha = new Object[rs.getMetaData().getColumnCount()];
							for (int i = 0; i < linha.length; i++) {
								Object valor = rs.getObject(i + 1);
								// LocalDateTime becomes Timestamp, a java.util.Date subclass, so
								// callers always see Date values.
								linha[i] = valor instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) valor) : valor;
							}
							resultado.add(linha);
						}
					}
				}
				return resultado;
			});
			session.getTransaction().commit();
			return linhas;
		} catch (RuntimeException e) {
			// Rolls back only a transaction that is still active, then rethrows.
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}
}
