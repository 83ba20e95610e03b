package br.com.galrivik.repository;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class CtesCabecalhos implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Grava sem mensagem nem exceção: uma falha fica no console e o objeto recebido volta. */
	public CteCabecalho guardarSilencioso(CteCabecalho cteCabecalho) {
		// Uses its own session and transaction. On any exception it rolls back, prints the error,
		// and returns the argument instead of a merged copy.
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			CteCabecalho gravado = (CteCabecalho) session.merge(cteCabecalho);
			session.getTransaction().commit();
			return gravado;
		} catch (Exception e) {
			session.getTransaction().rollback();
			System.out.println("Erro ao salvar ct-e: " + Stack.getStack(e, null));
			return cteCabecalho;
		} finally {
			session.close();
		}
	}

	/** CT-e da empresa, do mais novo ao mais antigo. */
	public List<CteCabecalho> porEmpresa(Empresa empresa) {
		// Takes the company as an argument rather than using the logged one. A higher id counts as
		// newer.
		return Persistencia.lista(CteCabecalho.class, "FROM CteCabecalho c WHERE c.empresa = :empresa ORDER BY c.id DESC",
				"empresa", empresa);
	}
}
