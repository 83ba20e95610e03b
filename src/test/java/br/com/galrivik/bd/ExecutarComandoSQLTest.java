/*
 * Runs DDL on the cest table through ExecutarComandoSQL on a freshly migrated database, and checks
 * each statement's effect by counting the item column in information_schema.
 */
package br.com.galrivik.bd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The start-up correction of the main window (aplicarCorrecoes) runs its SQL through ExecutarComandoSQL. */
@Timeout(120)
class ExecutarComandoSQLTest {

	@Test
	void correcaoRemoveAColunaItemDoCestEFalhaSeJaSaiu() throws Exception {
		BancoTeste.iniciar();
		ExecutarComandoSQL comando = new ExecutarComandoSQL();
		comando.executar("ALTER TABLE `cest` ADD `item` VARCHAR(10)");
		assertEquals(1, colunasItem());
		comando.executar("ALTER TABLE `cest` DROP `item`");
		assertEquals(0, colunasItem());
		// A second DROP of the removed column must throw, so a failing statement reaches the
		// caller.
		assertThrows(Exception.class, () -> comando.executar("ALTER TABLE `cest` DROP `item`"));
	}

	/**
	 * Counts columns named item in the cest table of the current schema: 1 after the ADD, 0 after
	 * the DROP.
	 */
	private long colunasItem() {
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {
			return ((Number) session.createNativeQuery("SELECT COUNT(*) FROM information_schema.columns "
					+ "WHERE table_schema = DATABASE() AND table_name = 'cest' AND column_name = 'item'").uniqueResult()).longValue();
		}
	}
}
