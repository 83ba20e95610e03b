package br.com.galrivik.repository;

import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * Operações comuns dos repositórios. Cada chamada abre a sua sessão e a fecha ao terminar, então as
 * entidades devolvidas ficam desanexadas.
 */
public final class Persistencia {

	/**
	 * This class holds only static helpers and is never instantiated.
	 */
	private Persistencia() {
	}

	/**
	 * Grava (merge) numa transação e devolve a cópia gerenciada; em erro desfaz e lança
	 * RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T guardar(T entidade, String descricao) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// The argument stays detached; callers must use this returned copy, which carries any
			// generated id.
			T gravada = (T) session.merge(entidade);
			session.getTransaction().commit();
			return gravada;
		} catch (Exception e) {
			desfazer(session);
			throw new RuntimeException("Erro ao salvar " + descricao + ": " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}

	public static void remover(Object entidade, String descricao) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// The entity comes from another, already closed session, so it is merged here to give
			// delete a managed instance.
			session.delete(session.merge(entidade));
			session.getTransaction().commit();
		} catch (Exception e) {
			desfazer(session);
			throw new RuntimeException("Erro ao excluir " + descricao + ": " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}

	public static <T> T porId(Class<T> tipo, Long id) {
		// A null id returns null without opening a session.
		if (id == null) {
			return null;
		}
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(tipo, id);
		} finally {
			session.close();
		}
	}

	/**
	 * Resultado de uma consulta HQL; os parâmetros vêm em pares nome, valor.
	 */
	public static <T> List<T> lista(Class<T> tipo, String hql, Object... parametros) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return consulta(session, tipo, hql, parametros).list();
		} finally {
			session.close();
		}
	}

	/**
	 * Primeira linha de uma consulta HQL, ou null.
	 */
	public static <T> T primeiro(Class<T> tipo, String hql, Object... parametros) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// setMaxResults(1) stops uniqueResultOptional from throwing when there are several
			// rows; no row gives null.
			return consulta(session, tipo, hql, parametros).setMaxResults(1).uniqueResultOptional().orElse(null);
		} finally {
			session.close();
		}
	}

	private static <T> Query<T> consulta(Session session, Class<T> tipo, String hql, Object... parametros) {
		Query<T> query = session.createQuery(hql, tipo);
		// Names sit at even positions and values at odd ones. An odd count fails with
		// ArrayIndexOutOfBoundsException, and a name that is not a String fails with
		// ClassCastException.
		for (int i = 0; i < parametros.length; i += 2) {
			query.setParameter((String) parametros[i], parametros[i + 1]);
		}
		return query;
	}

	private static void desfazer(Session session) {
		// Rolling back only an active transaction keeps a second exception from replacing the
		// original one.
		if (session.getTransaction().isActive()) {
			session.getTransaction().rollback();
		}
	}
}
