package br.com.galrivik.atualizacao;

import br.com.galrivik.util.Ftp;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Atualização do sistema pelo servidor FTP (parâmetro ftp.host): a pasta "atualizacao" do servidor
 * traz versao.txt com o número da versão e o programa GalriVik.jar, que é baixado para a pasta do
 * sistema e vale a partir da próxima abertura.
 */
public class AtualizarFTP {

	private static final String PASTA_REMOTA = "atualizacao";
	private static final String PROGRAMA = "GalriVik.jar";

	/** Baixa a versão do servidor quando ela é mais nova que a em execução. */
	public void atualizar() {
		atualizar(false);
	}

	/** Baixa a versão do servidor mesmo que não seja mais nova. */
	public void atualizarForcado() {
		atualizar(true);
	}

	private void atualizar(boolean forcado) {
		try {
			File versaoServidor = File.createTempFile("versao", ".txt");
			if (!novoFtp().receiveFTPFile(PASTA_REMOTA, "versao.txt", versaoServidor)) {
				throw new IOException("o servidor de atualização não respondeu ou não tem a versão");
			}
			// The trimmed text must be a plain decimal such as "2.226". Anything else throws
			// NumberFormatException, which the RuntimeException branch below shows as an error.
			double versao = Double.parseDouble(Files.readString(versaoServidor.toPath(), StandardCharsets.UTF_8).trim());
			versaoServidor.delete();
			// A forced update skips this test, so it also downloads a version equal to or older
			// than the running one.
			if (!forcado && versao <= ParametrosSistema.getVersaoAtual()) {
				return;
			}
			String sistema = OSValidator.retornarSistema();
			File destino = new File(sistema.equals("linux") || sistema.equals("mac os x") ? "/opt/GalriVik" : "c:\\GalriVik",
					PROGRAMA);
			// The jar is downloaded to a ".tmp" beside the destination and only then moved over
			// it. If the download fails, the current jar stays in place.
			File temporario = new File(destino.getPath() + ".tmp");
			if (!novoFtp().receiveFTPFile(PASTA_REMOTA, PROGRAMA, temporario)) {
				throw new IOException("não foi possível baixar " + PROGRAMA);
			}
			Files.move(temporario.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
			AlertaConfirmacao confirmacao = new AlertaConfirmacao();
			// String.format uses the default locale, which may write a comma, so the comma is
			// turned back into a dot. For example, 2.23 shows as "2.230".
			confirmacao.setTpMensagem("A versão " + String.format("%.3f", versao).replace(",", ".")
					+ " do sistema foi baixada. Feche e abra o sistema para usá-la.");
			confirmacao.setModal(true);
			confirmacao.setLocationRelativeTo(null);
			confirmacao.setVisible(true);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			AlertaErro erro = new AlertaErro();
			erro.setTpMensagem("Não foi possível atualizar o sistema: " + e.getMessage());
			erro.setModal(true);
			erro.setLocationRelativeTo(null);
			erro.setVisible(true);
		}
	}

	private Ftp novoFtp() {
		// Every call builds a new client with an anonymous login and an empty password. The
		// fallback host applies only when servicos.properties has no ftp.host.
		return new Ftp(ParametrosSistema.getServico("ftp.host", "203.0.113.10"), "anonymous", "", new FTPClient());
	}
}
