/*
 * Reads and saves AdministracaoEmpresa rows through the web server's session factory, opening one
 * session per call and closing it in finally.
 */
package br.com.galrivik.repository.administracao;

import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilWeb;

import java.io.Serializable;

import org.hibernate.Session;

/**
 * Registros de administração das empresas, no banco do servidor web (HibernateUtilWeb).
 */
public class AdministracaoEmpresas implements Serializable {

	private static final long serialVersionUID = 1L;

	public AdministracaoEmpresa porCnpj(String cnpj) {
		Session session = HibernateUtilWeb.getSessionFactory().openSession();
		try {
			// setMaxResults(1) keeps uniqueResult from throwing when several rows share a CNPJ;
			// one of them is returned, with no ORDER BY to choose which, or null when none match.
			return session.createQuery("FROM AdministracaoEmpresa WHERE cnpj = :cnpj", AdministracaoEmpresa.class)
					.setParameter("cnpj", cnpj).setMaxResults(1).uniqueResult();
		} finally {
			session.close();
		}
	}

	public AdministracaoEmpresa guardarSemConfirmacao(AdministracaoEmpresa administracaoEmpresa) {
		Session session = HibernateUtilWeb.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// merge returns the persistent copy, so callers should keep the returned object rather
			// than the argument they passed.
			AdministracaoEmpresa gravada = (AdministracaoEmpresa) session.merge(administracaoEmpresa);
			session.getTransaction().commit();
			return gravada;
		} catch (Exception e) {
			// The exception may come before begin or after commit, so rollback runs only while the
			// transaction is still active.
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw new RuntimeException("Erro ao salvar administração da empresa: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}
}
