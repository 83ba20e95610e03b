/*
 * Starts the desktop application twice on a recreated database and reads migrations_history. The
 * first start must install 5 migrations and open the login window; the second must leave every
 * version and install time unchanged.
 */
package br.com.galrivik.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.janela.JanelaLogin;

import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class MainVelejarDesktopTest {

	@AfterEach
	void fechar() throws Exception {
		// Also closes the login window the second start leaves open.
		BancoTeste.fecharJanelas();
	}

	@Test
	void inicioAplicaAsMigracoesUmaVezEAbreOLogin() throws Exception {
		BancoTeste.recriar();

		MainVelejarDesktop.main(new String[0]);
		BancoTeste.esperarJanela(JanelaLogin.class).dispose();
		List<?> primeira = historico();
		assertEquals(5, primeira.size());

		MainVelejarDesktop.main(new String[0]);
		BancoTeste.esperarJanela(JanelaLogin.class);
		assertEquals(primeira.toString(), historico().toString());
	}

	private List<?> historico() {
		try (Session s = HibernateUtilLocal.getSessionFactory().openSession()) {
			// Each row is version@installed_on in id order, so a re-applied migration would change
			// the string.
			return s.createNativeQuery("SELECT CONCAT(version, '@', installed_on) FROM migrations_history ORDER BY id")
					.getResultList();
		}
	}
}
