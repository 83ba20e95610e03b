package br.com.galrivik.util;

import java.text.Normalizer;

public class StringUtil {

	/**
	 * Texto sem acentos e cedilha ("Ação" vira "Acao"); null continua null.
	 */
	public static String retirarAcentos(String texto) {
		if (texto == null) {
			return null;
		}
		// NFD splits each letter from its accents, and then the combining marks are removed.
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * Corta o texto no tamanho máximo; null continua null.
	 */
	public static String limitaString(String texto, int tamanho) {
		// Text at or under the limit is returned unchanged.
		if (texto == null || texto.length() <= tamanho) {
			return texto;
		}
		return texto.substring(0, tamanho);
	}
}
