package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;

import org.hibernate.Session;

public class NfesCabecalhos implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Grava cabeçalho e itens (cascade) e devolve a cópia gravada; falha lança RuntimeException. */
	public NfeCabecalho guardar(NfeCabecalho nfeCabecalho) {
		if (nfeCabecalho.getEmpresa() == null) {
			nfeCabecalho.setEmpresa(Logado.getEmpresa());
		}
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			nfeCabecalho = (NfeCabecalho) session.merge(nfeCabecalho);
			session.getTransaction().commit();
			return nfeCabecalho;
		} catch (Exception e) {
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao salvar nf-e: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}

	/**
	 * Como guardar, sem interromper a emissão: uma falha fica no console e o objeto recebido volta
	 * sem ser gravado.
	 */
	public NfeCabecalho guardarSilencioso(NfeCabecalho nfeCabecalho) {
		try {
			return guardar(nfeCabecalho);
		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
			return nfeCabecalho;
		}
	}

	public NfeCabecalho porId(Long id) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(NfeCabecalho.class, id);
		} finally {
			session.close();
		}
	}
}
