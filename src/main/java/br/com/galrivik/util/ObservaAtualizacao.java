package br.com.galrivik.util;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.controle.ControleSincronismo;

/**
 * Sincronismo automático com o servidor web, iniciado ao ser criado: a cada 10 minutos, quando
 * nenhum outro sincronismo está em andamento, traz as vendas e caixas móveis e envia as alterações.
 */
public class ObservaAtualizacao extends Thread {

	/**
	 * 10 × 60 × 1000 = 600000 ms.
	 */
	private static final long INTERVALO = 10 * 60 * 1000;

	public ObservaAtualizacao() {
		super("ObservaAtualizacao");
		setDaemon(true);
		// As a daemon it never keeps the application from exiting; it starts as soon as it is
		// constructed.
		start();
	}

	@Override
	public void run() {
		ControleSincronismo controleSincronismo = new ControleSincronismo();
		while (!isInterrupted()) {
			if (!ParametrosSistema.isSincronizando()) {
				ParametrosSistema.setSincronizando(true);
				try {
					controleSincronismo.sincronizarVendasMoveis();
					controleSincronismo.sincronizarCaixasMoveis();
					controleSincronismo.atualizarTodosSincFalse();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					// The flag is cleared even after a failed sync, so later cycles can run.
					ParametrosSistema.setSincronizando(false);
				}
			}
			try {
				Thread.sleep(INTERVALO);
			} catch (InterruptedException e) {
				// An interrupt during the pause ends the thread.
				return;
			}
		}
	}
}
