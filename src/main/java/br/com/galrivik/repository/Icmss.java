/*
 * Read-only lookups of ICMS rows, one by id or all ordered by id.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.Icms;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class Icmss implements Serializable {

	private static final long serialVersionUID = 1L;

	public Icms porId(Long id) {
		// Each call opens and closes its own session, so the returned entity is detached.
		// session.get gives null when no row has the id.
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(Icms.class, id);
		} finally {
			session.close();
		}
	}

	public List<Icms> todos() {
		return Persistencia.lista(Icms.class, "FROM Icms ORDER BY id_icms");
	}
}
