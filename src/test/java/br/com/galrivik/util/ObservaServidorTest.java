package br.com.galrivik.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Contador;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.TipoDanfNfe;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.administracao.AdministracaoEmpresas;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilWeb;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.email.ServidorEmail;
import stubs.ftp.ServidorFtp;

/** Remote commands put in the vendor store's record, run behind the online check. */
@Timeout(300)
class ObservaServidorTest {

	/**
	 * Static, so every test shares one folder and the FTP and relay files in it.
	 */
	@TempDir
	static Path pasta;
	static ServidorFtp ftp;
	static ServidorEmail relay;
	static Map<String, String> servicos = new HashMap<>();

	@BeforeAll
	static void iniciar() throws Exception {
		CenarioServicos.entrar();
		ftp = ServidorFtp.iniciar(0, pasta.resolve("ftp").toFile());
		relay = ServidorEmail.iniciar(0, pasta.resolve("relay").toFile());
		servicos.putAll(CenarioServicos.servidorWeb());
		servicos.put("ftp.host", "localhost:" + ftp.getPorta());
		servicos.put("email.url", "http://localhost:" + relay.getPorta());
		// servicos is kept so a test can copy it, change one setting, and restore it afterwards.
		CenarioServicos.configurar(servicos);
	}

	@AfterEach
	void fecharJanelas() throws Exception {
		BancoTeste.fecharJanelas();
	}

	@AfterAll
	static void parar() throws Exception {
		ftp.parar();
		relay.parar();
		// Command 1 writes the downloaded jar here, outside the temporary folder.
		new File("/opt/GalriVik/GalriVik.jar").delete();
		CenarioServicos.sair();
	}

	@Test
	void comandosDoServidorRodamEFicamNoLog() throws Exception {
		// Command 2 runs the SQL stored in the record.
		Thread t = executar(2, "UPDATE empresa SET fantasia = 'REMOTA' WHERE id = " + Logado.getEmpresa().getId() + ";");
		t.join();
		assertEquals("REMOTA", Persistencia.porId(Empresa.class, Logado.getEmpresa().getId()).getFantasia());
		executado(2);

		// Command 3 dumps the database and uploads it to an FTP folder named by the CNPJ digits.
		t = executar(3, null);
		assertEquals("BACKUP EM NUVEM CONCLUIDO COM SUCESSO!!!", CenarioServicos.fecharAlerta(AlertaConfirmacao.class));
		t.join();
		File[] enviados = pasta.resolve("ftp/12345678000190").toFile().listFiles();
		assertEquals(1, enviados.length);
		assertTrue(Files.readString(enviados[0].toPath()).contains("CREATE TABLE `empresa`"));
		// The upload's local copy stays in the backup folder; removed so copies do not pile up.
		new File("/opt/GalriVik/bd/backup/" + enviados[0].getName()).delete();
		executado(3);

		HibernateUtilWeb.executar("INSERT INTO ncm (cod_ncm) VALUES ('85171300')");
		t = executar(5, null);
		CenarioServicos.fecharAlerta(AlertaAtencao.class);
		assertEquals("A tabela de NCM's foi atualizada com sucesso!", CenarioServicos.fecharAlerta(AlertaConfirmacao.class));
		t.join();
		executado(5);

		HibernateUtilWeb.executar("INSERT INTO cest (cod_cest, ncm) VALUES ('2104000', '8517')");
		t = executar(7, null);
		CenarioServicos.fecharAlerta(AlertaAtencao.class);
		assertEquals("A tabela de CEST's foi atualizada com sucesso!", CenarioServicos.fecharAlerta(AlertaConfirmacao.class));
		t.join();
		assertEquals(1, Persistencia.lista(Cest.class, "FROM Cest WHERE cod_cest = '2104000'").size());
		executado(7);

		Files.createDirectories(pasta.resolve("ftp/atualizacao"));
		// Command 1 takes the version from versao.txt and the jar from the "atualizacao" folder.
		Files.writeString(pasta.resolve("ftp/atualizacao/versao.txt"), "2.227");
		Files.writeString(pasta.resolve("ftp/atualizacao/GalriVik.jar"), "nova versão");
		t = executar(1, null);
		assertTrue(CenarioServicos.fecharAlerta(AlertaConfirmacao.class).startsWith("A versão 2.227 do sistema foi baixada"));
		t.join();
		assertEquals("nova versão", Files.readString(Path.of("/opt/GalriVik/GalriVik.jar")));
		executado(1);

		// Command 4 shows a notice, then a report window; lots dated June of last year and June
		// two years back.
		lote(-1, 3.0, 10.0);
		lote(-2, 2.0, 5.0);
		t = executar(4, null);
		CenarioServicos.fecharAlerta(AlertaAtencao.class);
		JasperViewer inventario = BancoTeste.esperarJanela(JasperViewer.class);
		SwingUtilities.invokeAndWait(inventario::dispose);
		t.join();
		executado(4);
	}

	@Test
	void pacoteDoContadorVaiAoRelay() throws Exception {
		Contador contador = new Contador();
		contador.setEmail("contador@exemplo.com");
		Persistencia.guardar(contador, "contador");
		TipoDanfNfe modelo = new TipoDanfNfe();
		modelo.setCodigo("55");
		modelo.setDescricao("NF-e");
		NfeCabecalho nota = new NfeCabecalho();
		nota.setEmpresa(Logado.getEmpresa());
		nota.setTipoDanfNfe(Persistencia.guardar(modelo, "tipo"));
		nota.setAutorizada(true);
		nota.setNumeroNota(7);
		nota.setVNF(100.0);
		nota.setChaveAcessoNfe("29260312345678000190550010000000071000000070");
		nota.setXml("<nfeProc>7</nfeProc>".getBytes());
		// Emission date is the 10th of the previous month; e.g. run in March, it is 10 February.
		Calendar mesPassado = Calendar.getInstance();
		mesPassado.add(Calendar.MONTH, -1);
		mesPassado.set(Calendar.DAY_OF_MONTH, 10);
		nota.setDataEmissao(mesPassado.getTime());
		Persistencia.guardar(nota, "nota");

		// Command 6 mails the notes to the contador's address and to the backup address.
		executar(6, null).join();
		// The relay folder exists only after the first message, so list() is null until then;
		// waits up to 1200 × 100 ms = 120 s.
		for (int i = 0; i < 1200 && pasta.resolve("relay").toFile().list() == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("E-mails enviados com sucesso para a contabilidade!", CenarioServicos.fecharAlerta(AlertaConfirmacao.class));
		executado(6);
		String destinos = "";
		for (File mensagem : pasta.resolve("relay").toFile().listFiles()) {
			destinos += Files.readString(mensagem.toPath().resolve("mensagem.txt"));
			assertTrue(Arrays.stream(mensagem.list()).anyMatch(n -> n.startsWith("envio_xml55_nfe_contabilidade_")));
		}
		assertTrue(destinos.contains("emailTo: contador@exemplo.com") && destinos.contains("emailTo: backup_email@empresa.example"), destinos);
	}

	@Test
	void comandoDesconhecidoSqlInvalidoEBackupRecusado() throws Exception {
		// An unknown command is left in place and nothing is logged.
		executar(9, null).join();
		assertEquals(9, registro().getComando());
		assertEquals("", registro().getLog());

		// Failing SQL shows a message box, keeps the command at 2 and logs the error.
		Thread t = executar(2, "UPDATE tabela_que_nao_existe SET x = 1");
		fecharMensagem();
		t.join();
		assertEquals(2, registro().getComando());
		assertTrue(registro().getLog().contains("ERRO! Problema ao executar comando 2"));

		int enviados = enviados();
		Map<String, String> ftpFora = new HashMap<>(servicos);
		ftpFora.put("ftp.host", "localhost:1");
		CenarioServicos.configurar(ftpFora);
		t = executar(3, null);
		assertEquals("BACKUP EM NUVEM NÃO REALIZADO!!", CenarioServicos.fecharAlerta(AlertaAtencao.class));
		t.join();

		// Fake dump tool: finds --result-file= among its arguments and fills that file with 300
		// 'x' bytes, content the backup check refuses.
		Path falso = pasta.resolve("dump-falso.sh");
		Files.writeString(falso, "#!/bin/sh\nfor a; do case $a in --result-file=*) f=${a#--result-file=};; esac; done\n"
				+ "head -c 300 /dev/zero | tr '\\0' x > \"$f\"\n");
		falso.toFile().setExecutable(true);
		Map<String, String> dumpFalso = new HashMap<>(servicos);
		dumpFalso.put("backup.ferramenta", falso.toString());
		CenarioServicos.configurar(dumpFalso);
		t = executar(3, null);
		assertTrue(CenarioServicos.fecharAlerta(AlertaErro.class).startsWith("URGENTE!!! Conteúdo do backup inválido"));
		fecharMensagem();
		t.join();
		assertEquals(3, registro().getComando());
		assertTrue(registro().getLog().contains("ERRO! Problema ao executar comando 3"), registro().getLog());

		// With "false" as the tool, the file is missing or empty.
		dumpFalso.put("backup.ferramenta", "false");
		CenarioServicos.configurar(dumpFalso);
		t = executar(3, null);
		assertTrue(CenarioServicos.fecharAlerta(AlertaErro.class).startsWith("URGENTE!!! Arquivo de backup ausente ou vazio"));
		fecharMensagem();
		t.join();
		CenarioServicos.configurar(servicos);
		// None of the failing backups added a file to the FTP folder.
		assertEquals(enviados, enviados());
	}

	/** Waits for the observer's JOptionPane message and closes it. */
	private static void fecharMensagem() throws Exception {
		JDialog mensagem = null;
		// Up to 300 polls 100 ms apart, about 30 seconds; the observer's message is a dialog
		// holding a JOptionPane.
		for (int i = 0; i < 300 && mensagem == null; i++) {
			Thread.sleep(100);
			mensagem = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog
					&& !BancoTeste.componentes(((JDialog) w).getContentPane(), JOptionPane.class).isEmpty())
					.map(JDialog.class::cast).findFirst().orElse(null);
		}
		SwingUtilities.invokeAndWait(mensagem::dispose);
	}

	private static int enviados() {
		String[] arquivos = pasta.resolve("ftp/12345678000190").toFile().list();
		return arquivos == null ? 0 : arquivos.length;
	}

	/** Puts the command in the vendor store's record and runs one pass of the observer on its own thread. */
	private static Thread executar(int comando, String sql) {
		// The record is created on first use, with the version fixed at 2.227.
		AdministracaoEmpresa registro = registro();
		if (registro == null) {
			registro = new AdministracaoEmpresa();
			registro.setCnpj(CenarioServicos.CNPJ);
			registro.setVersao(2.227);
		}
		registro.setComando(comando);
		registro.setComandoSql(sql);
		// Log cleared so executado sees only this run's entries.
		registro.setLog("");
		new AdministracaoEmpresas().guardarSemConfirmacao(registro);
		// The observer runs on its own thread because its alerts are modal and must be closed from
		// the test.
		Thread t = new Thread(() -> new ObservaServidor().obedecerServidor());
		t.start();
		return t;
	}

	private static AdministracaoEmpresa registro() {
		return new AdministracaoEmpresas().porCnpj(CenarioServicos.CNPJ);
	}

	private static void executado(int comando) throws Exception {
		// Waits up to 100 × 100 ms = 10 s for the log line; a finished command is reset to 0.
		for (int i = 0; i < 100 && !registro().getLog().contains("Comando " + comando + " executado"); i++) {
			Thread.sleep(100);
		}
		assertTrue(registro().getLog().contains("Comando " + comando + " executado"), registro().getLog());
		assertEquals(0, registro().getComando());
	}

	/**
	 * anos shifts the lot date by whole years, then the month is set to June; e.g. -1 gives June
	 * of last year.
	 */
	private static void lote(int anos, double quantidadeFiscal, double custo) {
		Produto produto = new Produto();
		produto.setNome("PRODUTO " + anos);
		produto.setEmpresa(Logado.getEmpresa());
		ProdutoLote lote = new ProdutoLote();
		lote.setProduto(Persistencia.guardar(produto, "produto"));
		Calendar data = Calendar.getInstance();
		data.add(Calendar.YEAR, anos);
		data.set(Calendar.MONTH, Calendar.JUNE);
		lote.setCadastroLote(data.getTime());
		lote.setQuantidadeFiscal(quantidadeFiscal);
		lote.setCustoTotal(custo);
		lote.setEmpresa(Logado.getEmpresa());
		Persistencia.guardar(lote, "lote");
	}
}
