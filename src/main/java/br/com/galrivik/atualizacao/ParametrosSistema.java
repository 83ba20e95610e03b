package br.com.galrivik.atualizacao;

import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Parâmetros do sistema em execução: a versão, o estado do sincronismo e os endereços dos
 * serviços externos. Os endereços vêm de servicos.properties, na pasta de configuração do
 * sistema (a de servidor.xml); o que o arquivo não traz fica com o endereço padrão do código.
 */
public class ParametrosSistema {

	/**
	 * This is compared with the number in the server's versao.txt. The server must publish a
	 * larger number for a normal update to download.
	 */
	private static final double VERSAO_ATUAL = 2.226;

	private static boolean sincronizando;

	public static double getVersaoAtual() {
		return VERSAO_ATUAL;
	}

	public static boolean isSincronizando() {
		return sincronizando;
	}

	public static void setSincronizando(boolean sincronizando) {
		ParametrosSistema.sincronizando = sincronizando;
	}

	/**
	 * Fonte (modelo) do serviço de inteligência artificial.
	 */
	public static String getFonteIa() {
		return getServico("ia.fonte", "gpt-4o-mini");
	}

	/**
	 * Valor de um serviço externo em servicos.properties, ou o padrão quando o arquivo não o traz.
	 */
	public static String getServico(String chave, String padrao) {
		// The file is read again on every call, so edits apply without a restart. If the file is
		// missing, every key gets its default. An unreadable file throws instead of falling back.
		Properties servicos = new Properties();
		File arquivo = HibernateUtilLocal.getArquivoConfiguracao("servicos.properties");
		if (arquivo.isFile()) {
			try (InputStream entrada = new FileInputStream(arquivo)) {
				servicos.load(entrada);
			} catch (IOException e) {
				throw new IllegalStateException("Arquivo inválido: " + arquivo, e);
			}
		}
		// A key present in the file always wins. Callers that pass null as the default can tell
		// when the key is absent.
		return servicos.getProperty(chave, padrao);
	}
}
