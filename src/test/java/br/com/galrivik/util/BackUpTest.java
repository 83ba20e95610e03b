package br.com.galrivik.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(120)
class BackUpTest {

	@TempDir
	Path pasta;

	@BeforeAll
	static void entrar() throws Exception {
		CenarioServicos.entrar();
	}

	@AfterAll
	static void sair() throws Exception {
		CenarioServicos.sair();
	}

	@Test
	void backupLocalGravaODumpDoBanco() throws Exception {
		// The .sql extension is added to the given path: "copia" becomes "copia.sql".
		new BackUp().salvar(pasta.resolve("copia").toString(), false);
		String dump = Files.readString(pasta.resolve("copia.sql"));
		assertTrue(dump.contains("dump"), dump.substring(0, 200));
		assertTrue(dump.contains("CREATE TABLE `empresa`"));
		assertTrue(dump.contains("EMPRESA SERVIÇOS"));

		Thread atalho = new Thread(() -> {
			try {
				// Runs off the test thread because it ends in a confirmation alert that has to be
				// closed here.
				new BackUp().salvarBackup();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		atalho.start();
		String mensagem = CenarioServicos.fecharAlerta(AlertaConfirmacao.class);
		atalho.join();
		// The message's second line is the path of the file written.
		File arquivo = new File(mensagem.substring(mensagem.indexOf('\n') + 1));
		assertTrue(mensagem.startsWith("Backup realizado com sucesso!"), mensagem);
		assertTrue(arquivo.getPath().startsWith("/opt/GalriVik/bd/backup/") && arquivo.length() > 1000, mensagem);
		// The file is outside the temporary folder, so it is removed by hand.
		arquivo.delete();
	}

	@Test
	void ferramentaQueFalhaAvisaENaoDeixaArquivo() throws Exception {
		// "false" as the tool makes the dump command exit with failure.
		CenarioServicos.configurar(Map.of("backup.ferramenta", "false"));
		Thread t = new Thread(() -> {
			try {
				new BackUp().salvar(pasta.resolve("falha").toString(), true);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		t.start();
		assertTrue(CenarioServicos.fecharAlerta(AlertaErro.class).startsWith("Erro ao realizar backup"));
		t.join();
		assertFalse(pasta.resolve("falha.sql").toFile().exists());
		// Empty settings, so later tests run with the defaults.
		CenarioServicos.configurar(Map.of());
	}
}
