package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

public class Cests implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * CESTs cujo NCM (ou prefixo de NCM, pontos ignorados) cobre o NCM dado, o mais específico
	 * primeiro.
	 */
	public List<Cest> porNcm(String ncm) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// Rows with a blank NCM are skipped, because an empty prefix plus '%' would match any
			// NCM. For "2106.90.10", a "2106.90" row comes before a "21" row.
			return session.createNativeQuery("SELECT * FROM cest WHERE REPLACE(ncm, '.', '') <> '' "
					+ "AND :ncm LIKE CONCAT(REPLACE(ncm, '.', ''), '%') "
					+ "ORDER BY LENGTH(REPLACE(ncm, '.', '')) DESC, id_cest", Cest.class)
					.setParameter("ncm", ncm.replace(".", "")).list();
		} finally {
			session.close();
		}
	}

	/** O primeiro CEST com o código (pontos ignorados), ou null. */
	public Cest porCodUnico(String codigo) {
		return Persistencia.primeiro(Cest.class, "FROM Cest WHERE REPLACE(cod_cest, '.', '') = :cod ORDER BY id_cest",
				"cod", codigo.replace(".", ""));
	}

	/** CESTs com o texto no código ou no NCM (vazio: todos), por código. */
	public List<Cest> filtrados(String texto) {
		// Unlike porNcm, dots are not stripped, so the text must match the stored form.
		return Persistencia.lista(Cest.class, "FROM Cest WHERE cod_cest LIKE :parte OR ncm LIKE :parte ORDER BY cod_cest",
				"parte", "%" + texto + "%");
	}
}
