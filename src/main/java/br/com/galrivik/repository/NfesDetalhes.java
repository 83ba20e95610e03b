/*
 * Saves single NF-e items in their own transaction and lists the items tied to a sale item.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class NfesDetalhes implements Serializable {

	private static final long serialVersionUID = 1L;

	public NfeDetalhe guardarSemConfirmacao(NfeDetalhe nfeDetalhe) {
		// Like NfesCabecalhos.guardar, but with no empresa defaulting. The argument is merged, so
		// keep the returned copy.
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			nfeDetalhe = (NfeDetalhe) session.merge(nfeDetalhe);
			session.getTransaction().commit();
			return nfeDetalhe;
		} catch (Exception e) {
			// Rolls back before rethrowing as RuntimeException, with the stack text in the message
			// and the original as cause.
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao salvar item da nf-e: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}

	public List<NfeDetalhe> buscarNfeDetalhesPorVendaDetalhe(VendaDetalhe vendaDetalhe) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// A null vendaDetalhe throws NullPointerException at getId. The returned items are
			// detached once the session closes.
			return session.createQuery("FROM NfeDetalhe WHERE vendaDetalhe.id = :id", NfeDetalhe.class)
					.setParameter("id", vendaDetalhe.getId()).list();
		} finally {
			session.close();
		}
	}
}
