/*
 * Checks whether an address answers an HTTP HEAD request within three-second connect and read
 * timeouts.
 */
package br.com.galrivik.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class TestaConexao {

	/**
	 * true quando o endereço responde por HTTP em até 3 segundos.
	 */
	public static boolean consegueConectar(String endereco) {
		try {
			HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
			conexao.setConnectTimeout(3000);
			conexao.setReadTimeout(3000);
			conexao.setRequestMethod("HEAD");
			// Any status code, even 404 or 500, counts as reachable; only a bad URL or a
			// connection or read failure returns false.
			conexao.getResponseCode();
			conexao.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
