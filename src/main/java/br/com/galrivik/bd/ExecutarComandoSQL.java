/*
 * Each call opens its own Hibernate session and passes the text unchanged to a plain JDBC
 * Statement inside doWork, so Hibernate does not parse it; any failure reaches the caller.
 */
package br.com.galrivik.bd;

import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.sql.Statement;

import org.hibernate.Session;

/**
 * Executa um comando SQL pronto no banco local, numa transação própria.
 */
public class ExecutarComandoSQL {

	public void executar(String comando) throws Exception {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			session.doWork(conexao -> {
				try (Statement statement = conexao.createStatement()) {
					statement.execute(comando);
				}
			});
			session.getTransaction().commit();
		} catch (Exception e) {
			// The rollback runs only while the transaction is still active, because a failed
			// commit may already have ended it; the original exception is rethrown either way.
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}
}
