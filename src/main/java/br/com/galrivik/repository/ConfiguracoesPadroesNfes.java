/*
 * Reads and writes the default NF-e configuration: porId and guardarSilencioso each open and close
 * their own Hibernate session, while guardar goes through Persistencia.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;

import org.hibernate.Session;

public class ConfiguracoesPadroesNfes implements Serializable {

	private static final long serialVersionUID = 1L;

	public NfeConfiguracaoPadrao porId(Long id) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(NfeConfiguracaoPadrao.class, id);
		} finally {
			session.close();
		}
	}

	public NfeConfiguracaoPadrao guardar(NfeConfiguracaoPadrao configuracao) {
		return Persistencia.guardar(configuracao, "configuração fiscal");
	}

	/** Grava sem mensagem nem exceção: uma falha fica no console e o objeto recebido volta. */
	public NfeConfiguracaoPadrao guardarSilencioso(NfeConfiguracaoPadrao configuracao) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// merge returns a managed copy, and that copy is what is returned on success; the
			// argument itself is not attached to the session.
			NfeConfiguracaoPadrao gravado = (NfeConfiguracaoPadrao) session.merge(configuracao);
			session.getTransaction().commit();
			return gravado;
		} catch (Exception e) {
			// Rollback runs before logging, and the unchanged argument is returned, so a failure
			// never shows up as a null result.
			session.getTransaction().rollback();
			System.out.println("Erro ao salvar configuração padrão da nf-e: " + Stack.getStack(e, null));
			return configuracao;
		} finally {
			session.close();
		}
	}
}
