/*
 * Looks up CFOP records, by id or by code with dots stripped; each call opens its own Hibernate
 * session and closes it in finally.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.Cfop;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;

public class Cfops implements Serializable {

	private static final long serialVersionUID = 1L;

	public Cfop porId(Long id) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(Cfop.class, id);
		} finally {
			session.close();
		}
	}

	/** CFOP pelo código sem ponto ("5102" acha "5.102" e "5102"); null se não houver. */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public Cfop porCodUnico(String codigo) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// {alias} is replaced by the Cfop table alias, and REPLACE strips dots from the stored
			// code just as the argument is stripped, so an argument "5.102" also compares as
			// "5102"; setMaxResults(1) keeps a single row.
			List<Cfop> lista = session.createCriteria(Cfop.class)
					.add(Restrictions.sqlRestriction("REPLACE({alias}.cod_cfop, '.', '') = ?", codigo.replace(".", ""), StringType.INSTANCE))
					.addOrder(Order.asc("id_cfop")).setMaxResults(1).list();
			// An empty result maps to null rather than an exception.
			return lista.isEmpty() ? null : lista.get(0);
		} finally {
			session.close();
		}
	}
}
