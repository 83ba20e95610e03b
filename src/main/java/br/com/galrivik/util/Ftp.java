package br.com.galrivik.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Envio e recebimento de arquivos por FTP. O servidor é "host" ou "host:porta" (porta 21 quando
 * não informada).
 */
public class Ftp {

	private final String servidor;
	private final String usuario;
	private final String senha;
	private final FTPClient ftpClient;

	public Ftp(String servidor, String usuario, String senha, FTPClient ftpClient) {
		this.servidor = servidor;
		this.usuario = usuario;
		this.senha = senha;
		this.ftpClient = ftpClient;
	}

	/**
	 * Envia o arquivo local como pastaRemota/nomeRemoto, criando a pasta. false quando o servidor
	 * não responde ou não aceita o arquivo.
	 */
	public boolean sendFTPFile(String caminhoLocal, String nomeRemoto, String pastaRemota) {
		try (InputStream entrada = new FileInputStream(caminhoLocal)) {
			conectar();
			// A missing folder gets one makeDirectory call with the whole path; if it still can't
			// be entered, the upload returns false.
			if (!ftpClient.changeWorkingDirectory(pastaRemota)) {
				ftpClient.makeDirectory(pastaRemota);
				if (!ftpClient.changeWorkingDirectory(pastaRemota)) {
					return false;
				}
			}
			return ftpClient.storeFile(nomeRemoto, entrada);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, including the early return and a failed connection.
			desconectar();
		}
	}

	/**
	 * Baixa pastaRemota/nomeRemoto para o arquivo local. false quando o servidor não responde ou
	 * não tem o arquivo.
	 */
	public boolean receiveFTPFile(String pastaRemota, String nomeRemoto, File destino) {
		// The local folder is created before the download starts.
		destino.getAbsoluteFile().getParentFile().mkdirs();
		boolean recebido = false;
		try (OutputStream saida = new FileOutputStream(destino)) {
			conectar();
			recebido = ftpClient.retrieveFile(pastaRemota + "/" + nomeRemoto, saida);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			desconectar();
		}
		// The stream is already closed here, so the empty or partial local file can be removed.
		if (!recebido) {
			destino.delete();
		}
		return recebido;
	}

	private void conectar() throws IOException {
		// Text after the last colon is the port, e.g. "ftp.exemplo:2121" connects to port 2121.
		int separador = servidor.lastIndexOf(':');
		ftpClient.setConnectTimeout(15000);
		if (separador < 0) {
			ftpClient.connect(servidor);
		} else {
			ftpClient.connect(servidor.substring(0, separador), Integer.parseInt(servidor.substring(separador + 1)));
		}
		// Both the greeting reply and the login must succeed; otherwise the server's reply goes
		// into the exception.
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(usuario, senha)) {
			throw new IOException("Servidor FTP recusou a conexão: " + ftpClient.getReplyString());
		}
		// Passive mode and binary type are set again on each connection, after login.
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	}

	private void desconectar() {
		try {
			if (ftpClient.isConnected()) {
				ftpClient.logout();
				ftpClient.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
