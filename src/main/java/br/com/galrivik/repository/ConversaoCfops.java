package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.ConversaoCfop;
import br.com.galrivik.model.nfe.TipoDanfNfe;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class ConversaoCfops implements Serializable {

	private static final long serialVersionUID = 1L;

	public ConversaoCfop guardar(ConversaoCfop conversaoCfop) {
		return Persistencia.guardar(conversaoCfop, "a conversão de CFOP");
	}

	/** Regras do modelo dado para o tipo de pessoa (1 física, 2 jurídica), na ordem de cadastro. */
	public List<ConversaoCfop> buscarConversaoCfopsTipoDanfTipoPessoa(TipoDanfNfe tipoDanfNfe, int tipoPessoa) {
		// Opens its own session and closes it in finally, so the list holds detached entities.
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.createQuery("FROM ConversaoCfop WHERE tipoDanfNfe = :tipoDanf AND tipoPessoa = :tipoPessoa ORDER BY id",
					ConversaoCfop.class)
					.setParameter("tipoDanf", tipoDanfNfe)
					.setParameter("tipoPessoa", tipoPessoa).list();
		} finally {
			session.close();
		}
	}

	/** Regras com o texto no CFOP inicial ou final (vazio: todas), na ordem de cadastro. */
	public List<ConversaoCfop> filtrados(String texto) {
		// No lowercasing here, and texto must not be null. Empty text matches every rule with
		// either CFOP set.
		return Persistencia.lista(ConversaoCfop.class, "FROM ConversaoCfop WHERE cfopInicial LIKE :parte "
				+ "OR cfopFinal LIKE :parte ORDER BY id", "parte", "%" + texto + "%");
	}
}
