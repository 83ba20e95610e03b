package stubs.ftp;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * STAND-IN for the vendor's FTP server (cloud backups and program updates), on Apache FtpServer.
 * Users FTP_USER/FTP_PASSWORD and FTP_USUARIO/FTP_SENHA (the ones the code sends) may write;
 * anonymous may only read. All share the given root folder: backups land in <root>/<cnpj>/, the
 * update is read from <root>/atualizacao/versao.txt and GalriVik.jar. Start: mvn -q compile
 * exec:java -Dexec.mainClass=stubs.ftp.ServidorFtp -Dexec.args="PORT ROOT" and set
 * ftp.host=localhost:PORT in servicos.properties.
 */
public class ServidorFtp {

	private final FtpServer servidor;
	private final int porta;

	private ServidorFtp(int porta, File raiz) throws FtpException {
		raiz.mkdirs();
		FtpServerFactory fabrica = new FtpServerFactory();
		ListenerFactory ouvinte = new ListenerFactory();
		ouvinte.setServerAddress("127.0.0.1");
		ouvinte.setPort(porta);
		fabrica.addListener("default", ouvinte.createListener());
		usuario(fabrica, raiz, "FTP_USER", "FTP_PASSWORD", true);
		usuario(fabrica, raiz, "FTP_USUARIO", "FTP_SENHA", true);
		usuario(fabrica, raiz, "anonymous", null, false);
		servidor = fabrica.createServer();
		servidor.start();
		this.porta = ((org.apache.ftpserver.impl.DefaultFtpServer) servidor).getListener("default").getPort();
	}

	private static void usuario(FtpServerFactory fabrica, File raiz, String nome, String senha, boolean escrita)
			throws FtpException {
		BaseUser usuario = new BaseUser();
		usuario.setName(nome);
		usuario.setPassword(senha);
		usuario.setHomeDirectory(raiz.getAbsolutePath());
		if (escrita) {
			usuario.setAuthorities(List.<Authority>of(new WritePermission()));
		}
		fabrica.getUserManager().save(usuario);
	}

	/** Port 0 takes a free port. */
	public static ServidorFtp iniciar(int porta, File raiz) throws FtpException {
		return new ServidorFtp(porta, raiz);
	}

	public int getPorta() {
		return porta;
	}

	public void parar() {
		servidor.stop();
	}

	public static void main(String[] args) throws FtpException {
		ServidorFtp s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 2121,
				new File(args.length > 1 ? args[1] : "ftp"));
		System.out.println("Stand-in FTP em localhost:" + s.getPorta());
	}
}
