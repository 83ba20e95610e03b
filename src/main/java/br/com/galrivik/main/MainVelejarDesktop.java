/*
 * Boots the desktop application: main shows a splash window on the Swing event thread, then a
 * separate initialization thread runs the database migrations, forces Hibernate's SessionFactory
 * to build, and queues the login window back on the event thread. Migrations must finish before
 * any Hibernate access, and a Hibernate start failure ends the process with exit code 1. The
 * static bootSplash field is shared between threads: it is created on the event thread and later
 * updated or disposed from the initialization thread, always by posting work through invokeLater.
 * Progress is echoed to standard output through log.
 */
package br.com.galrivik.main;

import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.DatabaseMigrationRunner;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.espera.BootSplashNew;
import br.com.galrivik.view.janela.JanelaLogin;

import java.awt.Color;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Classe principal de entrada do sistema desktop.
 * Garante que as migrations executem ANTES do Hibernate.
 */
public class MainVelejarDesktop {

	private static final String APP_NAME = "Nautilo Sistemas";
	/**
	 * Set by the first invokeLater task in main, so it stays null until the event thread runs that
	 * task; atualizarSplash and fecharSplash check for null and then only log or return.
	 */
	private static BootSplashNew bootSplash;

	public static void main(String[] args) {

		// PASSO 1: Mostrar Splash
		SwingUtilities.invokeLater(() -> {
			bootSplash = new BootSplashNew();
			bootSplash.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			bootSplash.setBackground(new Color(0, 0, 0, 0));
			bootSplash.setLocationRelativeTo(null);
			bootSplash.setVisible(true);
		});

		// PASSO 2: Thread de inicialização
		Thread threadInicializacao = new Thread(() -> {
			// The finally block runs on every path, including after the login task is queued; both
			// use invokeLater, so the event thread builds the login window before it runs the
			// splash dispose.
			try {
				// Pequeno delay para splash renderizar
				Thread.sleep(1500);

				// ============================================================
				// PASSO 3: EXECUTAR MIGRATIONS PRIMEIRO (ANTES DO HIBERNATE!)
				// ============================================================
				atualizarSplash("Atualizando banco de dados...");
				log("Iniciando migrações do banco de dados (DatabaseMigrationRunner)...");

				// A false result does not stop startup by itself: tratarFalhaMigration lets the
				// user decide, and choosing to continue lets Hibernate start against a schema that
				// may lack the updates.
				boolean migrationOk = DatabaseMigrationRunner.executar(false);

				if (!migrationOk) {
					log("⚠️ Falha na execução das migrações - solicitando decisão do usuário");

					boolean continuar = tratarFalhaMigration();

					if (!continuar) {
						log("Usuário optou por fechar a aplicação");
						fecharSplash();
						System.exit(1);
						return;
					}

					log("Usuário optou por continuar sem aplicar todas as migrações");
				} else {
					log("✅ Migrações concluídas com sucesso");
				}

				// =====================================================
				// PASSO 4: AGORA SIM - Inicializar Hibernate
				// =====================================================
				atualizarSplash("Carregando sistema...");
				log("Inicializando Hibernate SessionFactory");

				// Any exception while building the SessionFactory is fatal: an error dialog is
				// shown and the process exits with status 1 before the login window is queued.
				try {
					// Forçar inicialização do SessionFactory
					HibernateUtilLocal.getSessionFactory();
					log("✅ Hibernate SessionFactory criado");
				} catch (Exception e) {
					log("❌ Falha crítica no Hibernate: " + e.getMessage());

					JOptionPane.showMessageDialog(null,
						"Erro crítico ao conectar ao banco de dados:\n\n"
							+ e.getMessage() + "\n\n"
							+ "Verifique:\n"
							+ "• Conexão com o servidor MySQL/MariaDB\n"
							+ "• Arquivo servidor.xml\n"
							+ "• Credenciais de acesso",
						APP_NAME + " - Erro de Banco de Dados",
						JOptionPane.ERROR_MESSAGE);

					fecharSplash();
					System.exit(1);
					return;
				}

				// =====================================================
				// PASSO 5: Preparar interface e abrir tela de login
				// =====================================================
				atualizarSplash("Preparando interface...");
				// Keeps the "Preparando interface..." message on screen for a moment before the
				// login task is queued.
				Thread.sleep(1500);

				// Abrir tela de login na Event Dispatch Thread
				SwingUtilities.invokeLater(() -> {
					// Errors while building the login window are shown in a dialog but do not exit
					// the process.
					try {
						JanelaLogin loginView = new JanelaLogin();
						loginView.setVisible(true);
						loginView.setLocationRelativeTo(null);
						log("✅ Tela de login aberta");
					} catch (Exception e) {
						JOptionPane.showMessageDialog(null,
							"Erro ao abrir tela de login:\n" + e.getMessage(),
							APP_NAME + " - Erro",
							JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
				});

			} catch (InterruptedException ie) {
				// Restores the interrupt flag so the interruption stays visible; the login window
				// is not queued on this path.
				Thread.currentThread().interrupt();
				log("⚠️ Thread de inicialização interrompida");

			} catch (Exception e) {
				// Any other failure is shown with the text from Stack.getStack and does not call
				// System.exit.
				log("❌ Erro inesperado na inicialização: " + e.getMessage());
				e.printStackTrace();

				JOptionPane.showMessageDialog(null,
					"Erro inesperado durante a inicialização:\n\n"
						+ Stack.getStack(e, null),
					APP_NAME + " - Erro",
					JOptionPane.ERROR_MESSAGE);

			} finally {
				// Fechar splash
				fecharSplash();
			}
		}, "Thread-Inicializacao");

		// Non-daemon, so the JVM keeps running after main returns until this thread finishes.
		threadInicializacao.setDaemon(false);
		threadInicializacao.start();
	}

	/**
	 * Trata falha na execução das migrations
	 * 
	 * @return true se deve continuar, false se deve fechar
	 */
	private static boolean tratarFalhaMigration() {
		// Option 0 ("Continuar") maps to YES_OPTION (0) and option 1 to NO_OPTION; closing the
		// dialog gives CLOSED_OPTION (-1), so only an explicit click on "Continuar" returns true.
		// "Fechar Sistema" is preselected.
		int opcao = JOptionPane.showOptionDialog(
			null,
			"⚠️ ATENÇÃO: Não foi possível aplicar as atualizações do banco de dados.\n\n"
				+ "Isso pode significar que:\n"
				+ "• O banco de dados está fora do ar\n"
				+ "• Há problemas de permissão\n"
				+ "• Os scripts SQL de atualização estão com sintaxe incorreta\n\n"
				+ "O sistema pode funcionar com limitações.\n\n"
				+ "Deseja continuar mesmo assim?",
			APP_NAME + " - Atualização do Banco de Dados",
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE,
			null,
			new Object[] { "Continuar", "Fechar Sistema" },
			"Fechar Sistema");

		return (opcao == JOptionPane.YES_OPTION);
	}

	/**
	 * Atualiza mensagem do splash screen
	 */
	private static void atualizarSplash(String mensagem) {
		log("📢 " + mensagem);

		if (bootSplash == null) {
			return;
		}

		SwingUtilities.invokeLater(() -> {
			// Any exception, including one thrown by the invoked setter, is swallowed here, so a
			// status update cannot interrupt startup.
			try {
				// Tentar atualizar via métodos comuns
				try {
					// setText, setMensagem, setStatus and setMessage are tried in that order and
					// the first public one found (getMethod also sees inherited public methods)
					// receives the message, so at most one of them is called.
					Method setText = bootSplash.getClass().getMethod("setText", String.class);
					setText.invoke(bootSplash, mensagem);
					return;
				} catch (NoSuchMethodException ignored) {
				}

				try {
					Method setMensagem = bootSplash.getClass().getMethod("setMensagem", String.class);
					setMensagem.invoke(bootSplash, mensagem);
					return;
				} catch (NoSuchMethodException ignored) {
				}

				try {
					Method setStatus = bootSplash.getClass().getMethod("setStatus", String.class);
					setStatus.invoke(bootSplash, mensagem);
					return;
				} catch (NoSuchMethodException ignored) {
				}

				try {
					Method setMessage = bootSplash.getClass().getMethod("setMessage", String.class);
					setMessage.invoke(bootSplash, mensagem);
					return;
				} catch (NoSuchMethodException ignored) {
				}

				// Nenhum método encontrado - OK (não afeta funcionalidade)

			} catch (Exception e) {
				// Ignorar erro (não afeta funcionalidade)
			}
		});
	}

	/**
	 * Fecha o splash screen
	 */
	private static void fecharSplash() {
		// On a fatal path this is reached twice, once explicitly and once from the finally block;
		// each call just queues another dispose on the event thread.
		if (bootSplash != null) {
			SwingUtilities.invokeLater(() -> {
				try {
					bootSplash.dispose();
				} catch (Exception ignored) {
				}
			});
		}
	}

	/**
	 * Log simples com timestamp
	 */
	private static void log(String mensagem) {
		// Time of day only, formatted HH:mm:ss, followed by the fixed tag [MainVelejar] and the
		// message.
		String timestamp = LocalDateTime.now()
			.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		System.out.println("[" + timestamp + "] [MainVelejar] " + mensagem);
	}
}
