package br.com.galrivik.controle;

import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.util.jpa.HibernateUtilWeb;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;

/**
 * Tabela de CESTs mantida pelo servidor web (tabela cest do banco web: um registro por CEST e NCM).
 */
public class ControleCest {

	/** Inclui na tabela local os pares CEST/NCM do servidor web que ela ainda não tem. */
	public void sincronizarWeb() {
		Set<String> locais = new HashSet<>();
		for (Cest cest : Persistencia.lista(Cest.class, "FROM Cest")) {
			// The key joins code and NCM with "|", so one CEST code with two NCMs counts as two
			// distinct pairs.
			locais.add(cest.getCod_cest() + "|" + cest.getNcm());
		}
		for (Object[] linha : HibernateUtilWeb.consultar("SELECT cod_cest, ncm FROM cest ORDER BY id_cest")) {
			// add returns false both for pairs already stored locally and for pairs repeated
			// earlier in this web result, so each pair is inserted once.
			if (locais.add(linha[0] + "|" + linha[1])) {
				Cest cest = new Cest();
				cest.setCod_cest((String) linha[0]);
				cest.setNcm((String) linha[1]);
				Persistencia.guardar(cest, "CEST");
			}
		}
	}

	/**
	 * Remove os CESTs locais repetidos (mesmo código e NCM), passando os produtos e itens de nota
	 * que usavam a cópia para o primeiro registro.
	 */
	public void corrigirSincronismo() {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			Map<String, Cest> primeiros = new HashMap<>();
			// Ordering by id makes the lowest id of each pair the record that is kept.
			for (Cest cest : session.createQuery("FROM Cest ORDER BY id_cest", Cest.class).list()) {
				Cest primeiro = primeiros.putIfAbsent(cest.getCod_cest() + "|" + cest.getNcm(), cest);
				if (primeiro != null) {
					for (String entidade : new String[] { "Produto", "NfeDetalhe" }) {
						// References are moved before the delete, so no Produto or NfeDetalhe is
						// left pointing at the removed row.
						session.createQuery("UPDATE " + entidade + " SET cest = :primeiro WHERE cest = :repetido")
								.setParameter("primeiro", primeiro).setParameter("repetido", cest).executeUpdate();
					}
					session.delete(cest);
				}
			}
			session.getTransaction().commit();
		} catch (RuntimeException e) {
			// Any failure undoes every merge and deletion of this run together.
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw new RuntimeException("Erro ao corrigir a tabela de CEST: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}
}
