/*
 * Keeps the logged-in user, company, local server IP and a cloud-sync flag in static fields, so
 * every caller in the JVM shares one session; repositories such as Usuarios read getEmpresa to
 * scope their queries.
 */
package br.com.galrivik.security;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Usuario;

/**
 * Sessão do usuário que entrou pela tela de login.
 */
public class Logado {

	private static Usuario usuario;
	private static Empresa empresa;
	private static String ipServidorLocal;
	private static boolean sincNuvemLogin;

	public static Usuario getUsuario() {
		return usuario;
	}

	public static void setUsuario(Usuario usuario) {
		Logado.usuario = usuario;
	}

	/**
	 * Returns null until setEmpresa has run.
	 */
	public static Empresa getEmpresa() {
		return empresa;
	}

	public static void setEmpresa(Empresa empresa) {
		Logado.empresa = empresa;
	}

	public static String getIpServidorLocal() {
		return ipServidorLocal;
	}

	public static void setIpServidorLocal(String ipServidorLocal) {
		Logado.ipServidorLocal = ipServidorLocal;
	}

	public static boolean isSincNuvemLogin() {
		return sincNuvemLogin;
	}

	public static void setSincNuvemLogin(boolean sincNuvemLogin) {
		Logado.sincNuvemLogin = sincNuvemLogin;
	}
}
