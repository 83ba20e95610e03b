package br.com.galrivik.util;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.util.jpa.HibernateUtilWeb;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.hibernate.SessionFactory;

import stubs.web.ServidorWeb;

/**
 * Test scenario for the outside services: the admin logged into a company with a CNPJ, the
 * settings (servicos.properties in the test conf folder) pointing at the stand-ins, and the web
 * server stand-in database (the test database name + "_web"), created anew for each test class
 * (the program's cached web session factory is closed so that it builds the tables again).
 */
public class CenarioServicos {

	/**
	 * Formatted form; the FTP folder for this company uses its digits, "12345678000190".
	 */
	public static final String CNPJ = "12.345.678/0001-90";

	public static void entrar() throws Exception {
		Empresa empresa = BancoTeste.entrarComoAdmin().getEmpresa();
		empresa.setCnpj(CNPJ);
		empresa.setRazaoSocial("EMPRESA SERVIÇOS");
		empresa.setLimitado(false);
		Logado.setEmpresa(Persistencia.guardar(empresa, "empresa"));
	}

	public static void sair() throws Exception {
		BancoTeste.sair();
		// Removing servicos.properties keeps these settings out of the next test class.
		configuracao().delete();
	}

	/** Writes servicos.properties with these keys (replacing the file). */
	public static void configurar(Map<String, String> chaves) throws Exception {
		// The whole file is replaced: keys missing from the map are dropped, so callers pass every
		// setting they still need.
		Properties p = new Properties();
		p.putAll(chaves);
		try (var saida = Files.newOutputStream(configuracao().toPath())) {
			p.store(saida, null);
		}
	}

	/** A new empty web server stand-in; returns the settings that point at it. */
	public static Map<String, String> servidorWeb() throws Exception {
		// Same server and credentials as the test database, with "_web" appended to the database
		// name.
		String url = "jdbc:mysql://" + HibernateUtilLocal.getIpServidor() + ":" + HibernateUtilLocal.getPortaServidor()
				+ "/" + HibernateUtilLocal.getNomeBancoServidor() + "_web?allowPublicKeyRetrieval=true&useSSL=false";
		ServidorWeb.criar(url, HibernateUtilLocal.getUsuarioServidor(), HibernateUtilLocal.getSenhaServidor());
		Field fabrica = HibernateUtilWeb.class.getDeclaredField("sessionFactory");
		fabrica.setAccessible(true);
		// Closing the cached factory makes the program build it again against the new database.
		if (fabrica.get(null) != null) {
			((SessionFactory) fabrica.get(null)).close();
		}
		return Map.of("web.banco.url", url, "web.banco.usuario", HibernateUtilLocal.getUsuarioServidor(),
				"web.banco.senha", HibernateUtilLocal.getSenhaServidor());
	}

	/** Waits for the alert of this type, closes it and returns its message. */
	public static String fecharAlerta(Class<? extends Window> tipo) throws Exception {
		Window alerta = BancoTeste.esperarJanela(tipo);
		// Text is read on the event thread. AlertaAtencao exposes its message pane; any other type
		// is read as AlertaErro, joining all its text panes.
		String texto = BancoTeste.noEdt(() -> alerta instanceof AlertaAtencao
				? ((AlertaAtencao) alerta).getTpMensagem().getText()
				: BancoTeste.componentes(((AlertaErro) alerta).getContentPane(), JTextPane.class).stream()
						.map(JTextPane::getText).collect(Collectors.joining()));
		// Disposed only after the text has been taken.
		SwingUtilities.invokeAndWait(alerta::dispose);
		return texto;
	}

	private static File configuracao() {
		return HibernateUtilLocal.getArquivoConfiguracao("servicos.properties");
	}
}
