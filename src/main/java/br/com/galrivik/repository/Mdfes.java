package br.com.galrivik.repository;

import br.com.galrivik.model.mdfe.MdfeCabecalho;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class Mdfes implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Grava sem mensagem nem exceção: uma falha fica no console e o objeto recebido volta. */
	public MdfeCabecalho guardarSilencioso(MdfeCabecalho mdfeCabecalho) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// The merged copy is a different object from the argument, so callers should keep the
			// return value.
			MdfeCabecalho gravado = (MdfeCabecalho) session.merge(mdfeCabecalho);
			session.getTransaction().commit();
			return gravado;
		} catch (Exception e) {
			session.getTransaction().rollback();
			System.out.println("Erro ao salvar mdf-e: " + Stack.getStack(e, null));
			return mdfeCabecalho;
		} finally {
			session.close();
		}
	}

	/** MDF-e da empresa logada cuja chave ou número contém o texto (vazio: todos), do mais novo ao mais antigo. */
	public List<MdfeCabecalho> filtrados(String texto) {
		// An empty text becomes '%%', which the first test catches to list everything; the text is
		// used as typed, not lowercased.
		return Persistencia.lista(MdfeCabecalho.class, "FROM MdfeCabecalho m WHERE m.empresa = :empresa"
				+ " AND (:texto = '%%' OR m.chave LIKE :texto OR str(m.numero) LIKE :texto) ORDER BY m.id DESC",
				"empresa", Logado.getEmpresa(), "texto", "%" + texto + "%");
	}
}
