/*
 * Generic base for the NF-e type repositories. A subclass passes its entity class once to the
 * constructor, and that class drives both the id lookup and the full list ordered by id.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.TipoTabelaNfe;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

/** Consultas comuns às tabelas de tipos da NF-e (listas dos combos e busca por id). */
public abstract class TiposTabelaNfe<T extends TipoTabelaNfe> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Used both as the session.get target and as the source of the HQL entity name.
	 */
	private final Class<T> tipo;

	protected TiposTabelaNfe(Class<T> tipo) {
		this.tipo = tipo;
	}

	public T porId(long id) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// The primitive id is boxed for the lookup. The result is null if no row exists and
			// detached once the session closes.
			return session.get(tipo, id);
		} finally {
			session.close();
		}
	}

	public List<T> buscarTudo() {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// The HQL entity name is taken from the class's simple name, so the entity must be
			// mapped under that same name.
			return session.createQuery("FROM " + tipo.getSimpleName() + " ORDER BY id", tipo).list();
		} finally {
			session.close();
		}
	}
}
