/*
 * A background thread that, every 30 minutes, first calls TestaConexao.consegueConectar on a fixed
 * URL, then loads the administration record matching the logged-in company's CNPJ and runs the
 * numbered command stored in it. The commands are a forced update, running stored SQL, a cloud
 * backup over FTP, a prior-year exhibitor inventory report, an NCM or CEST table sync, and zipping
 * last month's NF-e XMLs and reports to email them to the accountant. Each branch sets the
 * record's command to 0 and saves it, appends a timestamped line to the record's log, and on
 * failure puts its own number back so a later cycle retries it. The branches are checked one after
 * another against the same shared record, and a branch either clears the command or restores its
 * own number, so at most one branch runs per cycle. Long work runs in a SwingWorker or in extra
 * threads, some behind an Aguarde wait window, and the month-boundary helpers give the date range
 * for the accountant email.
 */
package br.com.galrivik.util;

import br.com.galrivik.atualizacao.AtualizarFTP;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.bd.ExecutarComandoSQL;
import br.com.galrivik.controle.ControleCest;
import br.com.galrivik.controle.ControleConsultaNfeSaida;
import br.com.galrivik.controle.ControleNcm;
import br.com.galrivik.controle.ControleProduto;
import br.com.galrivik.model.Contador;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.util.InventarioAnoTotal;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.repository.administracao.AdministracaoEmpresas;
import br.com.galrivik.repository.filter.NfeCabecalhoFilter;
import br.com.galrivik.repository.filter.ProdutoLoteFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.mail.EmailService;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Started as its own thread; the loop in run is the only thing that calls obedecerServidor here,
 * and that method reuses the fields below on every cycle.
 */
public class ObservaServidor extends Thread {
	/**
	 * Used only by command 1, which calls atualizarForcado when the local version differs from the
	 * record's version.
	 */
	private AtualizarFTP atualizar = new AtualizarFTP();
	/**
	 * Reloaded at the start of every obedecerServidor call and then changed and saved again by
	 * each branch; the SwingWorker of command 1 reads and writes this same instance.
	 */
	private AdministracaoEmpresa administracaoEmpresa;
	/**
	 * Built once in the constructor and reused for every lookup and every guardarSemConfirmacao
	 * save.
	 */
	private AdministracaoEmpresas administracaoEmpresas;
	/**
	 * Timestamp prefix for each log line, for example "dd/MM/yyyy HH:mm:ss - Comando 2 executado".
	 */
	private SimpleDateFormat formatDataHora = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");
	/**
	 * Day-month-year with hyphens; used in the zip file names of command 6 and in the report file
	 * names searched for by gerarRelatoriosContabilidade.
	 */
	private SimpleDateFormat formatDataIfem = new SimpleDateFormat(
			"dd-MM-yyyy");
	/**
	 * Minutes between cycles; the sleep converts it as 30 * 60 * 1000 = 1,800,000 ms, which fits
	 * easily in an int.
	 */
	private int tempo = 30;

	public ObservaServidor() {

		administracaoEmpresas = new AdministracaoEmpresas();

	}

	/**
	 * The loop never ends on its own; the server is checked first and the sleep comes after, so
	 * the first check happens right away when the thread starts.
	 */
	public void run() {

		try {

			while (true) {

				// When the connection test fails, the whole cycle is skipped and the loop simply
				// sleeps until the next check.
				if (verificaServidorStatus()) {
					try {
						obedecerServidor();
					} catch (RuntimeException e) {
						// sem isso uma falha (servidor web fora do ar) encerraria a observação
						e.printStackTrace();
					}
				}

				// CHECAR TUDO A CADA "tempo" MINUTOS
				Thread.sleep(tempo * 60 * 1000);
			}
		} catch (InterruptedException ex) {
			// Only an interrupt during the sleep reaches here, and it ends the thread for good;
			// any later server commands are not picked up.
			System.out.println("Problema ao observar servidor");
			ex.printStackTrace();
		}
	}

	/**
	 * Executa o comando que o servidor deixou no registro de administração da empresa.
	 */
	void obedecerServidor() {
					// VERIFICA SE É PRECISO OBEDECER AO SERVIDOR

					administracaoEmpresa = administracaoEmpresas
							.porCnpj(Logado.getEmpresa().getCnpj());

					// A missing record or a command of 0 means nothing is pending, so the method
					// returns without saving anything.
					if (administracaoEmpresa != null
							&& administracaoEmpresa.getComando() != 0) {

						/**
						 * COMANDO 1: - ATUALIZAR SISTEMA
						 * 
						 * COMANDO 2: - EXECUTAR SQL NO SERVIDOR
						 * 
						 * COMANDO 3: REALIZAR BACKUP NA NUVEM
						 * 
						 * COMANDO 4: GERAR DOCUMENTO DE INVENTÁRIO DO EXPOSITOR
						 * 
						 * COMANDO 5: ATUALIZAR TABELA DE NCMS
						 * 
						 * COMANDO 6: GERAR E ENVIAR XML'S PARA CONTABILIDADE +
						 * ESPELHOS
						 * 
						 * COMANDO 7: ATUALIZAR TABELA DE CEST
						 */

						if (administracaoEmpresa.getComando() == 1) {

							// An exception thrown inside the worker comes back through w.get() as
							// an ExecutionException and is handled by the catch below, which puts
							// command 1 back.
							try {

								// ATUALIZAR SISTEMA

								SwingWorker w = new SwingWorker() {
									// The command is cleared and saved before the version check,
									// so when both versions are already equal the command ends at
									// 0 with no log line added.
									protected Object doInBackground()
											throws Exception {
										// Saving 0 first keeps a second cycle from starting the
										// same update while atualizarForcado is still running.
										administracaoEmpresa.setComando(0);
										administracaoEmpresas
												.guardarSemConfirmacao(administracaoEmpresa);

										// The update runs only when the logged-in company's
										// version differs from the record's version; the local
										// version is copied over first, so the logged-in company
										// already shows the new value by the time the update runs.
										if (Logado.getEmpresa().getVersao() != administracaoEmpresa
												.getVersao()) {
											Logado.getEmpresa().setVersao(
													administracaoEmpresa
															.getVersao());
											administracaoEmpresa
													.setLog(administracaoEmpresa
															.getLog()
															+ formatDataHora
																	.format(new Date())
															+ " - Comando 1 executado \n");
											administracaoEmpresas
													.guardarSemConfirmacao(administracaoEmpresa);
											// Runs last, after the log line is saved, so the
											// record already says the command ran even if the
											// update itself fails later.
											atualizar.atualizarForcado();
										}

										return 0;
									}

								};
								// execute() followed by get() blocks the observer thread until the
								// worker finishes, so the next branch checks see the command the
								// worker saved.
								w.execute();
								w.get();
								
								} catch (Exception e) {

									// The modal message box stops this thread until the user
									// closes it, so the failure is saved to the record only after
									// that.
									JOptionPane.showMessageDialog(null,
											"ERRO! Problema ao executar comando 1 servidor \n:"
													+ Stack.getStack(e, null));

									administracaoEmpresa
											.setLog(administracaoEmpresa.getLog()
													+ formatDataHora.format(new Date())
													+ " - ERRO! Problema ao executar comando 1 servidor \n:" + Stack.getStack(e, null)
													+ "\n");
									// Putting the number back makes the next cycle, about 30
									// minutes later, try the update again.
									administracaoEmpresa.setComando(1);
									administracaoEmpresas
											.guardarSemConfirmacao(administracaoEmpresa);

								}
							}						  

						// Same steps as the other branches: clear and save, do the work, log it,
						// and put the number back on any exception.
						if (administracaoEmpresa.getComando() == 2) {

							try {

								// EXECUTAR SQL

								// Zera o comando para não executar em duplicidade
								administracaoEmpresa.setComando(0);
								administracaoEmpresas
										.guardarSemConfirmacao(administracaoEmpresa);

								String comandoSql = administracaoEmpresa
										.getComandoSql();

								ExecutarComandoSQL comando = new ExecutarComandoSQL();
								// Every ';' in the stored text is removed before it reaches
								// ExecutarComandoSQL.executar; a null comandoSql throws here and
								// ends in the catch, which puts command 2 back.
								comando.executar(comandoSql.replace(";", ""));

								administracaoEmpresa.setLog(administracaoEmpresa
										.getLog()
										+ formatDataHora.format(new Date())
										+ " - Comando 2 executado \n");
								administracaoEmpresas
										.guardarSemConfirmacao(administracaoEmpresa);

								} catch (Exception e) {

									JOptionPane.showMessageDialog(null,
											"ERRO! Problema ao executar comando 2 servidor \n:"
													+ Stack.getStack(e, null));

									administracaoEmpresa
											.setLog(administracaoEmpresa.getLog()
													+ formatDataHora.format(new Date())
													+ " - ERRO! Problema ao executar comando 2 servidor \n:" + Stack.getStack(e, null)
													+ "\n");
									// The SQL is kept in the record, so the retry on the next
									// cycle runs the same text again.
									administracaoEmpresa.setComando(2);
									administracaoEmpresas
											.guardarSemConfirmacao(administracaoEmpresa);

								}
							}						 

						// backUpNuvem waits for its worker, so this log line is written only after
						// the dump check and the FTP upload have finished.
						if (administracaoEmpresa.getComando() == 3) {

							try {

								// FAZER BACKUP EM NUVEM

								// Zera o comando para não executar em duplicidade
								administracaoEmpresa.setComando(0);
								administracaoEmpresas
										.guardarSemConfirmacao(administracaoEmpresa);

								// Failures inside the backup worker come out as a RuntimeException
								// and are caught below; an upload that just returns false shows a
								// dialog but still counts as executed.
								backUpNuvem();

								administracaoEmpresa.setLog(administracaoEmpresa
										.getLog()
										+ formatDataHora.format(new Date())
										+ " - Comando 3 executado \n");
								administracaoEmpresas
										.guardarSemConfirmacao(administracaoEmpresa);

								} catch (Exception e) {

									JOptionPane.showMessageDialog(null,
											"ERRO! Problema ao executar comando 3 servidor \n:"
													+ Stack.getStack(e, null));

									administracaoEmpresa
											.setLog(administracaoEmpresa.getLog()
													+ formatDataHora.format(new Date())
													+ " - ERRO! Problema ao executar comando 3 servidor \n:" + Stack.getStack(e, null)
													+ "\n");
									// Covers a missing or too small dump file, a bad header and
									// any FTP exception.
									administracaoEmpresa.setComando(3);
									administracaoEmpresas
											.guardarSemConfirmacao(administracaoEmpresa);

								}
							}						 

						// The notice is modal and is shown before the try, so the observer thread
						// waits here until the user closes it, and the command is still pending
						// while it waits.
						if (administracaoEmpresa.getComando() == 4) {

							// The notice is shown on every attempt, including the retries after a
							// failure.
							AlertaAtencao atencao = new AlertaAtencao();
							atencao.setTpMensagem("Será enviado o inventario do expositor para sua contabilidade. \n"
									+ "Este processo pode demorar um pouco a dependar da quantida de itens no seu estoque!");
							atencao.setModal(true);
							atencao.setLocationRelativeTo(null);
							atencao.setVisible(true);

							try {

								// GERAR DOCUMENTO DE INVENTÁRIO DO EXPOSITOR

								// Zera o comando para não executar em duplicidade
								administracaoEmpresa.setComando(0);
								administracaoEmpresas
										.guardarSemConfirmacao(administracaoEmpresa);

								// visualizarDocumentoInventario4 only starts threads and returns
								// at once, so the "executado" log is written while the report may
								// still be running, and errors raised in those threads never reach
								// the catch below.
								visualizarDocumentoInventario4();

								administracaoEmpresa.setLog(administracaoEmpresa
										.getLog()
										+ formatDataHora.format(new Date())
										+ " - Comando 4 executado \n");
								administracaoEmpresas
										.guardarSemConfirmacao(administracaoEmpresa);

								} catch (Exception e) {

									JOptionPane.showMessageDialog(null,
											"ERRO! Problema ao executar comando 4 servidor \n:"
													+ Stack.getStack(e, null));

									administracaoEmpresa
											.setLog(administracaoEmpresa.getLog()
													+ formatDataHora.format(new Date())
													+ " - ERRO! Problema ao executar comando 4 servidor \n:" + Stack.getStack(e, null)
													+ "\n");
									// Only errors from starting the work or from saving the record
									// get here.
									administracaoEmpresa.setComando(4);
									administracaoEmpresas
											.guardarSemConfirmacao(administracaoEmpresa);

								}
							}						 

						// Same notice pattern as command 4; the user has to close the modal before
						// the sync starts.
						if (administracaoEmpresa.getComando() == 5) {

							AlertaAtencao atencao = new AlertaAtencao();
							atencao.setTpMensagem("Sua tabela de NCM's precisa ser atualizada, assim como a paridade com os novos NCM's. \n"
									+ "Este processo pode demorar um pouco a depender da quantidade de novos registros!");
							atencao.setModal(true);
							atencao.setLocationRelativeTo(null);
							atencao.setVisible(true);
							
							try {

								// ATUALIZAR TABELA DE NCM COM DADOS DA WEB SERVICE

								// Zera o comando para não executar em duplicidade
								administracaoEmpresa.setComando(0);
								administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);
									
								ControleNcm controleNcm = new ControleNcm();
								
								// The web sync runs first so that equivalenciaAtualizar works on
								// the updated NCM table.
								controleNcm.sincronizarWeb();
								controleNcm.equivalenciaAtualizar();
								
								AlertaConfirmacao atencao2 = new AlertaConfirmacao();
								atencao2.setTpMensagem("A tabela de NCM's foi atualizada com sucesso!");
								atencao2.setModal(true);
								atencao2.setLocationRelativeTo(null);
								atencao2.setVisible(true);

								administracaoEmpresa.setLog(administracaoEmpresa
										.getLog()
										+ formatDataHora.format(new Date())
										+ " - Comando 5 executado \n");
								administracaoEmpresas
										.guardarSemConfirmacao(administracaoEmpresa);

								} catch (Exception e) {

									JOptionPane.showMessageDialog(null,
											"ERRO! Problema ao executar comando 5 servidor \n:"
													+ Stack.getStack(e, null));

									administracaoEmpresa
											.setLog(administracaoEmpresa.getLog()
													+ formatDataHora.format(new Date())
													+ " - ERRO! Problema ao executar comando 5 servidor \n:" + Stack.getStack(e, null)
													+ "\n");
									// A failure in either the sync or the equivalence step puts
									// command 5 back, so both steps run again on the next cycle.
									administracaoEmpresa.setComando(5);
									administracaoEmpresas
											.guardarSemConfirmacao(administracaoEmpresa);

								}
							}						 
						
						
						// This branch differs from the others: the work is started before the
						// command is cleared and saved.
						if (administracaoEmpresa.getComando() == 6) {

							// Exceptions thrown while enviarNfeContabilidade reads the three
							// invoice lists land in the catch below; failures inside its
							// zip-and-email thread are only shown to the user and do not reach
							// this catch.
							try {

								// GERAR NFE MÊS ANTERIOR E ENVIAR PARA CONTABILIDADE, JUNTO COM ESPELHOS

								//Enviar nfe contabilidade
								enviarNfeContabilidade();

								// Zera o comando para não executar em duplicidade
								administracaoEmpresa.setComando(0);
								// Cleared only after enviarNfeContabilidade returns, which happens
								// as soon as its thread is started or when no invoices were found.
								administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);

								administracaoEmpresa.setLog(administracaoEmpresa.getLog() + formatDataHora.format(new Date()) + " - Comando 6 executado \n");
								administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);

								} catch (Exception e) {

									JOptionPane.showMessageDialog(null, "ERRO! Problema ao executar comando 6 servidor \n:" + Stack.getStack(e, null));

									administracaoEmpresa.setLog(administracaoEmpresa.getLog() + formatDataHora.format(new Date()) + " - ERRO! Problema ao executar comando 6 servidor \n:" + Stack.getStack(e, null) + "\n");
									administracaoEmpresa.setComando(6);
									administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);

								}
							}						
						
						// Same flow as command 5, using ControleCest; the notice shown before the
						// try is also modal.
						if (administracaoEmpresa.getComando() == 7) {

							AlertaAtencao atencao = new AlertaAtencao();
							atencao.setTpMensagem("Sua tabela de NCM's precisa ser atualizada, assim como a paridade com os novos NCM's. \n"
									+ "Este processo pode demorar um pouco a depender da quantidade de novos registros!");
							atencao.setModal(true);
							atencao.setLocationRelativeTo(null);
							atencao.setVisible(true);

							try {

								// ATUALIZAR TABELA DE CEST COM DADOS DA WEB SERVICE

								// Zera o comando para não executar em duplicidade
								administracaoEmpresa.setComando(0);
								administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);

								ControleCest controleCest = new ControleCest();

								// The web sync runs first so that corrigirSincronismo works on the
								// freshly synced CEST data.
								controleCest.sincronizarWeb();
								controleCest.corrigirSincronismo();

								AlertaConfirmacao atencao2 = new AlertaConfirmacao();
								atencao2.setTpMensagem("A tabela de CEST's foi atualizada com sucesso!");
								atencao2.setModal(true);
								atencao2.setLocationRelativeTo(null);
								atencao2.setVisible(true);

								administracaoEmpresa.setLog(administracaoEmpresa.getLog() + formatDataHora.format(new Date()) + " - Comando 7 executado \n");
								administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);

								} catch (Exception e) {

									JOptionPane.showMessageDialog(null, "ERRO! Problema ao executar comando 7 servidor \n:" + Stack.getStack(e, null));

									administracaoEmpresa.setLog(administracaoEmpresa.getLog() + formatDataHora.format(new Date()) + " - ERRO! Problema ao executar comando 7 servidor \n:" + Stack.getStack(e, null) + "\n");
									// A failure in either CEST step puts command 7 back for the
									// next cycle.
									administracaoEmpresa.setComando(7);
									administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);
								}
							}
						}
					// FINAL OBEDECE AO SERVIDOR
	}

	/**
	 * Returns exactly what TestaConexao.consegueConectar reports for this fixed URL; run only
	 * contacts the administration repository when it is true.
	 */
	private boolean verificaServidorStatus() {

		if (TestaConexao.consegueConectar("http://www.google.com.br")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Makes a local dump, checks it, and uploads it; the caller's thread waits for the whole
	 * thing.
	 */
	private void backUpNuvem() {

		// The dump, the checks and the upload all run in doInBackground; the modal alerts are
		// opened from that worker thread.
		SwingWorker w = new SwingWorker() {
			protected Object doInBackground() throws Exception {

				// FAZ BACKUP NO SISTEMA E ENVIA SE EXISTIR
				BackUp backUp = new BackUp();
				FTPClient ftpClient = new FTPClient();
				// The host comes from the system parameter "ftp.host", with a fixed address as
				// fallback; the user and password are passed as literal strings.
				Ftp ftp = new Ftp(ParametrosSistema.getServico("ftp.host", "203.0.113.10"), "FTP_USUARIO", "FTP_SENHA",
						ftpClient);

				SimpleDateFormat formatDataHora = new SimpleDateFormat(
						"dd-MM-yyyy_HH-mm-ss");

				// The local timestamp pattern has no slashes or colons, so the text can be used
				// directly as a file name.
				String nomeBackup = formatDataHora.format(new Date());
				String enderecoArquivo;

				// The operating system picks the dump folder: one path for "linux" or "mac os x"
				// and a drive path for everything else.
				if (OSValidator.retornarSistema().equals("linux")
						|| OSValidator.retornarSistema().equals("mac os x")) {

					enderecoArquivo = "/opt/GalriVik/bd/backup/"
							+ nomeBackup;
					backUp.salvar(enderecoArquivo, false);

				} else {

					enderecoArquivo = "C:\\VelejarSoftware\\bd\\backup\\"
							+ nomeBackup;
					backUp.salvar(enderecoArquivo, false);

				}

				// The check expects salvar to have written the dump at the base path plus ".sql".
				File backUpFile = new File(enderecoArquivo + ".sql");

				// A file under 100 bytes counts as empty; for example, a 64-byte file raises the
				// alert and the exception, and the upload is skipped.
				if (!backUpFile.exists() || backUpFile.length() < 100) {
					AlertaErro atencao = new AlertaErro();
					atencao.setTpMensagem("URGENTE!!! Arquivo de backup ausente ou vazio!!!! Entrar em contato com o susporte");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					throw new Exception(
							"URGENTE!!! Arquivo de backup ausente ou vazio!!!! Entrar em contato com o susporte.");
				}

				// Only the first line is read, or the second when the first is the sandbox line,
				// and the reader is closed even when the header check throws.
				try (BufferedReader br = new BufferedReader(new FileReader(
						backUpFile))) {
					String primeiraLinha = br.readLine();
					// o mariadb-dump abre o arquivo com a linha do modo sandbox antes do cabeçalho
					if (primeiraLinha != null && primeiraLinha.startsWith("/*M!999999")) {
						primeiraLinha = br.readLine();
					}

					// The line must contain "MySQL dump" or "MariaDB dump" anywhere in it; an
					// empty file or any other header stops the upload.
					if (primeiraLinha == null
							|| !primeiraLinha.matches(".*(MySQL|MariaDB) dump.*")) {

						AlertaErro atencao = new AlertaErro();
						atencao.setTpMensagem("URGENTE!!! Conteúdo do backup inválido ou corrompido!!! Entrar em contato com o susporte.");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
						throw new Exception(
								"URGENTE!!! Conteúdo do backup inválido ou corrompido!!! Entrar em contato com o susporte.");
					}

				}

				// The remote folder is the CNPJ with '/', '.' and '-' removed, so
				// "12.345.678/0001-90" becomes "12345678000190"; the remote file name is the
				// timestamp plus ".sql".
				if (ftp.sendFTPFile((backUpFile.getAbsolutePath()),
						nomeBackup + ".sql",
						Logado.getEmpresa().getCnpj().replace("/", "")
								.replace(".", "").replace("-", ""))) {
					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("BACKUP EM NUVEM CONCLUIDO COM SUCESSO!!!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("BACKUP EM NUVEM NÃO REALIZADO!!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}

				return 0;

			}

		};
		// get() blocks until the worker ends, so the caller cannot log success before the upload
		// is done.
		w.execute();
		try {
			w.get();
		} catch (ExecutionException | InterruptedException e) {
			// Wrapping turns the worker's checked failure into an unchecked one; command 3's catch
			// then puts the command back.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Devolve a data do primeiro dia do mês atual
	 */
	public Date getPrimeiroDiaDoMesAtual() {
		// The day, hour, minute and second are reset, but the milliseconds keep the value they had
		// when the method was called.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);

		return gc.getTime();
	}

	/**
	 * Last day of the current month at 23:59:59; the day comes from getActualMaximum, so it is 30
	 * in April and 28 or 29 in February.
	 */
	public Date getUltimoDiaDoMesAtual() {

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		// The month length is read for the calendar's own month, which is still the current one at
		// this point.
		gc.set(GregorianCalendar.DATE, gc.getActualMaximum(GregorianCalendar.DATE));
		gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
		gc.set(GregorianCalendar.MINUTE, 59);
		gc.set(GregorianCalendar.SECOND, 59);

		return gc.getTime();
	}

	/**
	 * Devolve a data do primeiro dia do mês anterior
	 */
	public Date getPrimeiroDiaDoMesAnterior(Date date) {
		// Subtracting a month from January also moves back to December of the year before, so
		// January input gives the first day of that December at 00:00:00.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// The month is subtracted before the day is set to 1, so the clamped day in a short month
		// does not matter here.
		gc.add(Calendar.MONTH, -1);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);

		return gc.getTime();
	}

	/**
	 * Devolve a data do último dia do mês anterior
	 */
	public Date getUltimoDiaDoMesAnterior(Date date) {
		// Used with getPrimeiroDiaDoMesAnterior to build the full range of the previous month for
		// the invoice filters.
		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(date);
		// Subtracting a month from March 31 clamps the day to the end of February, and the next
		// line then sets the day to February's real last day, 28 or 29.
		gc.add(Calendar.MONTH, -1);
		// getActualMaximum is read after the month change, so it gives the length of the previous
		// month, not of the current one.
		gc.set(GregorianCalendar.DATE,
				gc.getActualMaximum(GregorianCalendar.DATE));
		gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
		gc.set(GregorianCalendar.MINUTE, 59);
		gc.set(GregorianCalendar.SECOND, 59);
		return gc.getTime();
	}

	/**
	 * Gets last month's outgoing invoices on the calling thread, then zips and emails them in a
	 * separate thread that runs behind a wait window.
	 */
	private void enviarNfeContabilidade() {
		ControleConsultaNfeSaida controleConsultaNfe = new ControleConsultaNfeSaida();
		ObterXmlNfe obterXmlNfe = new ObterXmlNfe();

		// The range text goes into the zip file names, so a run in a given month overwrites files
		// from an earlier run for the same period.
		String dataIni = formatDataIfem.format(getPrimeiroDiaDoMesAnterior(new Date()));
		String dataFim = formatDataIfem.format(getUltimoDiaDoMesAnterior(new Date()));
		String enderecoFileZipXml55;
		String enderecoFileZipXml65;
		String enderecoFileZipDoc;

		// Same operating-system split as the backup, but with an nfe folder under a different base
		// on the drive path.
		if (OSValidator.retornarSistema().equals("linux")
				|| OSValidator.retornarSistema().equals("mac os x")) {
			enderecoFileZipXml55 = "/opt/GalriVik/nfe/envio_xml55_nfe_contabilidade_" + dataIni + "_a_" + dataFim + ".zip";
			enderecoFileZipXml65 = "/opt/GalriVik/nfe/envio_xml65_nfe_contabilidade_" + dataIni + "_a_" + dataFim + ".zip";
			enderecoFileZipDoc   = "/opt/GalriVik/nfe/envio_doc_nfe_contabilidade_"   + dataIni + "_a_" + dataFim + ".zip";
		} else {
			enderecoFileZipXml55 = "c:\\GalriVik\\nfe\\envio_xml55_nfe_contabilidade_" + dataIni + "_a_" + dataFim + ".zip";
			enderecoFileZipXml65 = "c:\\GalriVik\\nfe\\envio_xml65_nfe_contabilidade_" + dataIni + "_a_" + dataFim + ".zip";
			enderecoFileZipDoc   = "c:\\GalriVik\\nfe\\envio_doc_nfe_contabilidade_"   + dataIni + "_a_" + dataFim + ".zip";
		}

		File arquivoXml55Zipado = new File(enderecoFileZipXml55);
		File arquivoXml65Zipado = new File(enderecoFileZipXml65);
		File arquivoDocZipado   = new File(enderecoFileZipDoc);

		// The three queries below all read this previous-month range from the controller's filter.
		controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeDe(getPrimeiroDiaDoMesAnterior(new Date()));
		controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeAte(getUltimoDiaDoMesAnterior(new Date()));

		// Model 55 and model 65 invoices are zipped apart; the full list is used for the emptiness
		// check and for the reports.
		List<NfeCabecalho> listNfeTodas  = controleConsultaNfe.localizarNotasTodasContabilidade();
		List<NfeCabecalho> listNfe55     = controleConsultaNfe.localizarNotas55Contabilidade();
		List<NfeCabecalho> listNfe65     = controleConsultaNfe.localizarNotas65Contabilidade();

		// With no invoices at all, a notice is queued for the Swing event thread and no thread is
		// started, so command 6 is still cleared as executed.
		if (listNfeTodas.isEmpty()) {
			javax.swing.SwingUtilities.invokeLater(() -> {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não foi encontrada nenhuma nota fiscal no mês anterior para envio à contabilidade!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			});
			return;
		}

		// All file work and sending happen here, off the observer thread; each alert is queued
		// with invokeLater.
		Thread tr = new Thread(() -> {

			List<java.nio.file.Path> anexos = new ArrayList<>();

			try {

				// 1) Compactar XMLs modelo 55

				if (!listNfe55.isEmpty()) {
					// Notes whose XML obterXmlNfe returns as null are dropped, so the zip holds
					// only the files that were found.
					List<File> xmls55 = listNfe55.stream()
							.map(obterXmlNfe::obterXmlNfe)
							.filter(Objects::nonNull)
							.collect(Collectors.toList());
					if (!xmls55.isEmpty()) {
						// Attaching only when the zip exists keeps a failed compression from
						// adding a missing file to the email.
						File zip55 = ZipArquivos.zipFile(xmls55.toArray(new File[0]), arquivoXml55Zipado);
						if (zip55 != null && zip55.exists()) {
							anexos.add(zip55.toPath());
						}
					}
				}

				// 2) Compactar XMLs modelo 65

				if (!listNfe65.isEmpty()) {
					List<File> xmls65 = listNfe65.stream()
							.map(obterXmlNfe::obterXmlNfe)
							.filter(Objects::nonNull)
							.collect(Collectors.toList());
					if (!xmls65.isEmpty()) {
						File zip65 = ZipArquivos.zipFile(xmls65.toArray(new File[0]), arquivoXml65Zipado);
						if (zip65 != null && zip65.exists()) {
							anexos.add(zip65.toPath());
						}
					}
				}

				// 3) Gerar espelhos/relatórios e compactar

				List<File> relatorios = gerarRelatoriosContabilidade(listNfeTodas);

				// Reports that failed to generate are simply missing from the list, and the doc
				// zip is skipped when none exist.
				if (!relatorios.isEmpty()) {
					File zipDoc = ZipArquivos.zipFile(relatorios.toArray(new File[0]), arquivoDocZipado);
					if (zipDoc != null && zipDoc.exists()) {
						anexos.add(zipDoc.toPath());
					}
				}

				// Verificar se há algo para enviar

				if (anexos.isEmpty()) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Nenhum arquivo foi gerado para envio.");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					});
					return;
				}

				// Buscar o contador cadastrado

				Contadores contadores = new Contadores();
				// Only the first accountant returned by buscarPrimeiro is used; without one,
				// nothing is sent.
				Contador contador = contadores.buscarPrimeiro();
				if (contador == null) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Contador não cadastrado.");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					});
					return;
				}

				EmailService emailService = new EmailService();
				String assunto = "Nf-e " + StringUtil.retirarAcentos(Logado.getEmpresa().getRazaoSocial())
						+ " CNPJ: " + Logado.getEmpresa().getCnpj();
				String corpo = "E-mail automático, favor não responder";

				// The main and alternate addresses are used only when not blank, while the fixed
				// address in between always gets a copy.
				if (StringUtils.isNotBlank(contador.getEmail())) {
					emailService.enviarEmailMultiplosAnexos(contador.getEmail().trim(), assunto, corpo, anexos);
				}

				// A failure on any send jumps to the catch, so the addresses after it are not
				// tried.
				emailService.enviarEmailMultiplosAnexos("backup_email@empresa.example", assunto, corpo, anexos);

				if (StringUtils.isNotBlank(contador.getEmailAlternativo())) {
					emailService.enviarEmailMultiplosAnexos(contador.getEmailAlternativo().trim(), assunto, corpo, anexos);
				}

				javax.swing.SwingUtilities.invokeLater(() -> {
					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("E-mails enviados com sucesso para a contabilidade!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});

			} catch (Exception e) {
				e.printStackTrace();
				javax.swing.SwingUtilities.invokeLater(() -> {
					AlertaErro atencao = new AlertaErro();
					atencao.setTpMensagem("Erro ao enviar e-mails para contabilidade: " + e.getMessage());
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});
			}
		});

		// The wait window is opened on this helper thread, and the worker is started just before
		// it so the work begins at once.
		Thread telaEspera = new Thread(() -> {
			tr.start();
			Aguarde aguarde = new Aguarde();
			aguarde.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
			aguarde.setUndecorated(true);
			aguarde.setLocationRelativeTo(null);
			aguarde.setVisible(true);
			try {
				// The window is disposed only when join returns normally; if this helper is
				// interrupted, the window stays open.
				tr.join();
				aguarde.dispose();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		});
		telaEspera.start();
	}

	/**
	 * Produces the accountant reports and returns whichever expected files exist; any exception is
	 * printed and the files found so far are still returned.
	 */
	private List<File> gerarRelatoriosContabilidade(List<NfeCabecalho> listNfe) {
		List<File> relatorios = new ArrayList<>();
		try {
			ControleConsultaNfeSaida controle = new ControleConsultaNfeSaida();
			// A fresh filter with the previous-month range keeps this controller apart from the
			// one used for the queries.
			controle.setNfeCabecalhoFilter(new NfeCabecalhoFilter());
			controle.getNfeCabecalhoFilter().setDataEmissaoNfeDe(getPrimeiroDiaDoMesAnterior(new Date()));
			controle.getNfeCabecalhoFilter().setDataEmissaoNfeAte(getUltimoDiaDoMesAnterior(new Date()));

			// Gera todos os relatórios
			controle.imprimirPesquisa(false, listNfe);
			// The false flag is passed to every report call; the files are then found on disk by
			// name.
			controle.imprimirPesquisaDia(false, listNfe);
			controle.imprimirPesquisaPNN(false, listNfe);
			controle.imprimirPesquisaCFOP(false, listNfe);
			controle.imprimirApuracaoImpostosCFOP(false, listNfe);
			controle.imprimirApuracaoImpostosCFOPTotais(false, listNfe);

			// Localiza os arquivos gerados no diretório de documentos
			String data = formatDataIfem.format(new Date());
			String baseDir;
			if (OSValidator.retornarSistema().equals("linux")
					|| OSValidator.retornarSistema().equals("mac os x")) {
				baseDir = "/opt/GalriVik/documentos/";
			} else {
				baseDir = "c:\\GalriVik\\documentos\\";
			}

			// Eleven expected names, six PDF and five XLS, each with today's date and not the
			// invoice period; they must match what the imprimir calls write.
			String[] nomes = {
					"pesquisaNfeCabecalho" + data + ".pdf",
					"pesquisaNfeCabecalhoXls" + data + ".xls",
					"pesquisaNfeCabecalhoDia" + data + ".pdf",
					"pesquisaNfeCabecalhoDiaXls" + data + ".xls",
					"pesquisaNfeDetalhePNN" + data + ".pdf",
					"pesquisaNfeDetalhePNNXls" + data + ".xls",
					"pesquisaNfeDetalheCFOP" + data + ".pdf",
					"pesquisaNfeDetalheCFOPXls" + data + ".xls",
					"apuracaoImpostosNfeDetalheCFOP" + data + ".pdf",
					"apuracaoImpostosNfeDetalheCFOPXls" + data + ".xls",
					"apuracaoImpostosNfeDetalheCFOPTotais" + data + ".pdf"
			};

			// Names with no file on disk are skipped without any error.
			for (String nome : nomes) {
				java.nio.file.Path path = Paths.get(baseDir + nome);
				if (Files.exists(path)) {
					relatorios.add(path.toFile());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return relatorios;
	}

	/**
	 * Gera o documento de inventário do expositor
	 */
	private void visualizarDocumentoInventario4() {

		// Both objects are shared with the worker thread below, and the controller's filter is
		// changed again for each year.
		ControleProduto controleProduto = new ControleProduto();
		Imprimir imprimir = new Imprimir();

		// Gathers last year's exhibitor lots for the detail list plus per-year totals for older
		// years, then opens the inventory report.
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {

				controleProduto.setProdutoLoteFilter(new ProdutoLoteFilter());
				List<ProdutoLote> produtoLoteList = new ArrayList<>();
				List<InventarioAnoTotal> inventarioAnoTotalList = new ArrayList<>();

				// GERA DATA INICIAL E FINAL DO ANO ANTERIOR
				Calendar calendarInicio = Calendar.getInstance();
				// The first range covers all of last calendar year, from January 1 at 00:00:01 to
				// December 31 at 23:59:59.
				calendarInicio.setTime(new Date());
				calendarInicio.add((Calendar.YEAR), -1);
				calendarInicio.set(Calendar.MONTH, Calendar.JANUARY);
				calendarInicio.set(Calendar.DAY_OF_MONTH,
						calendarInicio.getActualMinimum(Calendar.DATE));
				calendarInicio.set(Calendar.HOUR_OF_DAY, 0);
				calendarInicio.set(Calendar.MINUTE, 0);
				calendarInicio.set(Calendar.SECOND, 1);

				controleProduto.getProdutoLoteFilter().setDataInicial(calendarInicio.getTime());

				Calendar calendarFim = Calendar.getInstance();
				calendarFim.setTime(new Date());
				calendarFim.add((Calendar.YEAR), -1);
				calendarFim.set(Calendar.MONTH, Calendar.DECEMBER);
				calendarFim.set(Calendar.DAY_OF_MONTH,
						calendarFim.getActualMaximum(Calendar.DATE));
				calendarFim.set(Calendar.HOUR_OF_DAY, 23);
				calendarFim.set(Calendar.MINUTE, 59);
				calendarFim.set(Calendar.SECOND, 59);

				controleProduto.getProdutoLoteFilter().setDataFinal(calendarFim.getTime());
				// The flag stays set on the same filter for every later query in the loop.
				controleProduto.getProdutoLoteFilter().setSomenteComExpositor(true);

				controleProduto.localizarLotesInventario();

				if (controleProduto.getProdutoLoteList() != null
						&& controleProduto.getProdutoLoteList().size() > 0) {
					produtoLoteList = controleProduto.getProdutoLoteList();
					for (int i = 0; i < produtoLoteList.size(); i++) {

						// Date.getYear counts years from 1900, so adding 1900 gives the four-digit
						// year used as text.
						produtoLoteList.get(i).setAno(
								String.valueOf(produtoLoteList.get(i).getCadastroLote().getYear() + 1900));
					}
				}

				// ORDENA PELO ANO
				Collections.sort(produtoLoteList, (a, b) -> a.getAno().compareToIgnoreCase(b.getAno()));

				// Both calendars go back to now minus one year; the loop then steps back one more
				// year before each query.
				calendarInicio.setTime(new Date());
				calendarInicio.add((Calendar.YEAR), -1);

				calendarFim.setTime(new Date());
				calendarFim.add((Calendar.YEAR), -1);

				Double totalTranporte = 0.0;

				// With a current year Y, the ten passes cover Y-2 down to Y-11, and each pass
				// rebuilds the full January-to-December range.
				for (int i = 0; i < 10; i++) {

					// CARREGA INVENTÁRIO DO ANO
					calendarInicio.add((Calendar.YEAR), -1);
					// The month and day are reset on every pass because the previous pass left the
					// calendar at January 1 or December 31.
					calendarInicio.set(Calendar.MONTH, Calendar.JANUARY);
					calendarInicio.set(Calendar.DAY_OF_MONTH,
							calendarInicio.getActualMinimum(Calendar.DATE));
					calendarInicio.set(Calendar.HOUR_OF_DAY, 0);
					calendarInicio.set(Calendar.MINUTE, 0);
					calendarInicio.set(Calendar.SECOND, 1);

					controleProduto.getProdutoLoteFilter().setDataInicial(calendarInicio.getTime());

					calendarFim.add((Calendar.YEAR), -1);
					calendarFim.set(Calendar.MONTH, Calendar.DECEMBER);
					calendarFim.set(Calendar.DAY_OF_MONTH,
							calendarFim.getActualMaximum(Calendar.DATE));
					calendarFim.set(Calendar.HOUR_OF_DAY, 23);
					calendarFim.set(Calendar.MINUTE, 59);
					calendarFim.set(Calendar.SECOND, 59);

					controleProduto.getProdutoLoteFilter().setDataFinal(calendarFim.getTime());

					// produtoLoteList keeps the reference taken after the first query; this
					// query's result is read again through getProdutoLoteList.
					controleProduto.localizarLotesInventario();

					List<ProdutoLote> produtoLoteTransferenciaList = new ArrayList<>();

					if (controleProduto.getProdutoLoteList() != null
							&& controleProduto.getProdutoLoteList().size() > 0) {
						produtoLoteTransferenciaList = controleProduto.getProdutoLoteList();
						for (int x = 0; x < produtoLoteTransferenciaList.size(); x++) {

							produtoLoteTransferenciaList.get(x).setAno(String.valueOf(
									produtoLoteTransferenciaList.get(x).getCadastroLote().getYear() + 1900));
						}

						// Years with no lots get no entry, so the list can hold fewer than ten
						// years.
						InventarioAnoTotal inventarioAnoTotal = new InventarioAnoTotal();
						inventarioAnoTotal.setTotal(0.0);
						// The year label is taken from the first lot returned for that range.
						inventarioAnoTotal.setAno(produtoLoteTransferenciaList.get(0).getAno());

						for (int j = 0; j < produtoLoteTransferenciaList.size(); j++) {
							// The year total is the sum of quantity times cost; for example, lots
							// of 3 × 10.0 and 2 × 5.0 give 40.0.
							Double total = produtoLoteTransferenciaList.get(j)
									.getQuantidadeFiscal()
									* (produtoLoteTransferenciaList.get(j).getCustoTotal());

							inventarioAnoTotal.setTotal(inventarioAnoTotal.getTotal() + total);
						}
						// The carried total adds up the totals of all older years found and is
						// passed to the report.
						totalTranporte += inventarioAnoTotal.getTotal();
						inventarioAnoTotalList.add(inventarioAnoTotal);
					}
				}

				try {

					// The report opens only when last year has exhibitor lots; older-year totals
					// alone do not open it.
					if (produtoLoteList != null && produtoLoteList.size() > 0) {
						imprimir.visualizarInventario(produtoLoteList,
								inventarioAnoTotalList, "ProdutoBalancoExpositor4.jasper", null,
								null, totalTranporte);
					}
				} catch (Exception e) {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("Erro ao imprimir relatório: \n"
							+ Stack.getStack(e, null));
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);

				}

			}
		});

		// Same wait-window pattern as the accountant email: the worker starts first, then the
		// undecorated window stays up until join returns.
		Thread telaEspera = new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				// An interrupt here is ignored, and the window is then left open.
				try {
					tr.join();
					aguarde.dispose();
				} catch (InterruptedException e) {
				}
			}
		});
		telaEspera.start();
	}

}
