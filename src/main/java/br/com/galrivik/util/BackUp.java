package br.com.galrivik.util;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cópia do banco do sistema em arquivo .sql, feita pela ferramenta de dump do servidor (mysqldump,
 * ou a do parâmetro backup.ferramenta).
 */
public class BackUp {

	/**
	 * Backup pedido pelo usuário: vai para a pasta de backups com a data e hora no nome, e o
	 * resultado é mostrado.
	 */
	public void salvarBackup() throws InterruptedException {
		String sistema = OSValidator.retornarSistema();
		String pasta = sistema.equals("linux") || sistema.equals("mac os x") ? "/opt/GalriVik/bd/backup/"
				: "C:\\VelejarSoftware\\bd\\backup\\";
		// The name follows day-month-year_hour-minute-second, so backups only collide within the
		// same second.
		salvar(pasta + new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss").format(new Date()), true);
	}

	/**
	 * Grava o dump em caminho + ".sql". Com avisar, mostra o resultado ao usuário; sem ele, uma
	 * falha só deixa o arquivo ausente, para quem chamou verificar.
	 */
	public void salvar(String caminho, boolean avisar) throws InterruptedException {
		File arquivo = new File(caminho + ".sql");
		arquivo.getAbsoluteFile().getParentFile().mkdirs();
		// Loads servidor.xml first; the connection getters below stay null until the factory has
		// been built.
		HibernateUtilLocal.getSessionFactory();
		ProcessBuilder processo = new ProcessBuilder(
				ParametrosSistema.getServico("backup.ferramenta", "mysqldump"),
				"--host=" + HibernateUtilLocal.getIpServidor(), "--port=" + HibernateUtilLocal.getPortaServidor(),
				"--user=" + HibernateUtilLocal.getUsuarioServidor(), "--single-transaction", "--routines",
				"--result-file=" + arquivo.getAbsolutePath(), HibernateUtilLocal.getNomeBancoServidor());
		// The password goes through the environment rather than the argument list; a null password
		// becomes empty.
		processo.environment().put("MYSQL_PWD",
				HibernateUtilLocal.getSenhaServidor() == null ? "" : HibernateUtilLocal.getSenhaServidor());
		// The merged output is read to the end before waitFor, so a full pipe cannot stall the
		// dump; it becomes the error message.
		processo.redirectErrorStream(true);
		try {
			Process dump = processo.start();
			String saida = new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (dump.waitFor() != 0) {
				// A failed dump leaves no partial file behind.
				arquivo.delete();
				throw new IOException(saida);
			}
			if (avisar) {
				AlertaConfirmacao confirmacao = new AlertaConfirmacao();
				confirmacao.setTpMensagem("Backup realizado com sucesso!\n" + arquivo.getAbsolutePath());
				confirmacao.setModal(true);
				confirmacao.setLocationRelativeTo(null);
				confirmacao.setVisible(true);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (avisar) {
				AlertaErro erro = new AlertaErro();
				erro.setTpMensagem("Erro ao realizar backup: " + e.getMessage());
				erro.setModal(true);
				erro.setLocationRelativeTo(null);
				erro.setVisible(true);
			}
		}
	}
}
