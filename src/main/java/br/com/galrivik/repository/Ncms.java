/*
 * Read-only NCM lookups by id, by exact code, by the first row of a code, or by a code substring.
 * Each query runs in its own short session.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class Ncms implements Serializable {

	private static final long serialVersionUID = 1L;

	public Ncm porId(Long id) {
		// The session closes before returning, so the entity is detached. The result is null when
		// the id has no row.
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(Ncm.class, id);
		} finally {
			session.close();
		}
	}

	public List<Ncm> porCod(String codigo) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// Ordering by id_ncm makes porCodUnico's pick stable: it always takes the lowest id
			// for a repeated code.
			return session.createQuery("FROM Ncm WHERE cod_ncm = :cod ORDER BY id_ncm", Ncm.class)
					.setParameter("cod", codigo).list();
		} finally {
			session.close();
		}
	}

	/** O primeiro NCM com o código, ou null. */
	public Ncm porCodUnico(String codigo) {
		List<Ncm> lista = porCod(codigo);
		// An empty list gives null rather than an IndexOutOfBoundsException.
		return lista.isEmpty() ? null : lista.get(0);
	}

	/** NCMs com o texto no código (vazio: todos), por código. */
	public List<Ncm> filtrados(String texto) {
		// The text is not lowercased, because codes are matched as typed. An empty texto lists
		// every NCM.
		return Persistencia.lista(Ncm.class, "FROM Ncm WHERE cod_ncm LIKE :parte ORDER BY cod_ncm", "parte",
				"%" + texto + "%");
	}
}
