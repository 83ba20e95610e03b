package br.com.galrivik.atualizacao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.util.CenarioServicos;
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

import stubs.ftp.ServidorFtp;

@Timeout(120)
class AtualizarFTPTest {

	/**
	 * Install path the updater writes to; it is deleted before each check and in teardown so an
	 * existing file never counts as a download.
	 */
	static final File PROGRAMA = new File("/opt/GalriVik/GalriVik.jar");

	@TempDir
	static Path raiz;
	static ServidorFtp ftp;

	@BeforeAll
	static void iniciar() throws Exception {
		CenarioServicos.entrar();
		ftp = ServidorFtp.iniciar(0, raiz.toFile());
		Files.createDirectories(raiz.resolve("atualizacao"));
		// The served jar's bytes, compared later with the downloaded copy.
		Files.write(raiz.resolve("atualizacao/GalriVik.jar"), new byte[] { 'P', 'K', 3, 4, 9 });
		CenarioServicos.configurar(Map.of("ftp.host", "localhost:" + ftp.getPorta()));
	}

	@AfterAll
	static void parar() throws Exception {
		ftp.parar();
		PROGRAMA.delete();
		CenarioServicos.sair();
	}

	@Test
	void atualizacaoForcadaBaixaAVersaoDoServidor() throws Exception {
		PROGRAMA.delete();
		Files.writeString(raiz.resolve("atualizacao/versao.txt"), "2.100\n");
		// With versao.txt at 2.100, plain atualizar leaves no file at the install path, while
		// atualizarForcado downloads it.
		new AtualizarFTP().atualizar();
		assertFalse(PROGRAMA.exists());

		new Thread(() -> new AtualizarFTP().atualizarForcado()).start();
		// fecharAlerta waits for the confirmation alert and returns its text; closing it lets the
		// updater thread finish.
		String mensagem = CenarioServicos.fecharAlerta(AlertaConfirmacao.class);
		assertTrue(mensagem.startsWith("A versão 2.100 do sistema foi baixada"), mensagem);
		assertArrayEquals(Files.readAllBytes(raiz.resolve("atualizacao/GalriVik.jar")), Files.readAllBytes(PROGRAMA.toPath()));

		PROGRAMA.delete();
		Files.writeString(raiz.resolve("atualizacao/versao.txt"), "9.5");
		new Thread(() -> new AtualizarFTP().atualizar()).start();
		// Version 9.5 triggers the plain update, and the message shows it as 9.500.
		assertTrue(CenarioServicos.fecharAlerta(AlertaConfirmacao.class).startsWith("A versão 9.500"));
		assertTrue(PROGRAMA.isFile());
	}

	@Test
	void servidorForaDoArAvisa() throws Exception {
		// Port 1 on localhost is expected to refuse the connection, so the forced update ends in
		// an error alert; finally restores ftp.host and closes all windows so that later tests see
		// the working server.
		CenarioServicos.configurar(Map.of("ftp.host", "localhost:1"));
		try {
			new Thread(() -> new AtualizarFTP().atualizarForcado()).start();
			assertTrue(CenarioServicos.fecharAlerta(AlertaErro.class).startsWith("Não foi possível atualizar o sistema"));
		} finally {
			CenarioServicos.configurar(Map.of("ftp.host", "localhost:" + ftp.getPorta()));
			BancoTeste.fecharJanelas();
		}
	}
}
