package br.com.galrivik.util;

/**
 * Nome do sistema operacional em minúsculas ("linux", "mac os x", "windows 10", ...).
 */
public class OSValidator {

	public static String retornarSistema() {
		// Callers compare against exact lowercase names such as "linux".
		return System.getProperty("os.name").toLowerCase();
	}
}
