package br.com.galrivik.util.jpa;

import br.com.galrivik.util.OSValidator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Persistence;

import org.hibernate.SessionFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Fábrica de sessões do banco local. Os dados de conexão vêm do arquivo servidor.xml da pasta de
 * configuração do sistema (/opt/GalriVik/conf no Linux, c:\GalriVik\conf no Windows; a
 * propriedade de sistema galrivik.conf indica outra pasta). As entidades são as anotadas com
 * {@code @Entity}, achadas pela unidade de persistência "galrivik" (META-INF/persistence.xml), e
 * o Hibernate atualiza o esquema das tabelas a partir delas.
 */
public class HibernateUtilLocal {

	private static SessionFactory sessionFactory;

	private static String ipServidor;
	private static String portaServidor;
	private static String nomeBancoServidor;
	private static String usuarioServidor;
	private static String senhaServidor;

	public static synchronized SessionFactory getSessionFactory() {
		// The factory is also rebuilt after matarSessao or after it was closed elsewhere, and
		// servidor.xml is read again each time.
		if (sessionFactory == null || sessionFactory.isClosed()) {
			buscarConfiguracaoServidor();
			// Fails with the file path when a required field is missing; only the password may be
			// absent.
			verificaConfiguracaoNull();
			Map<String, String> propriedades = new HashMap<>();
			propriedades.put("javax.persistence.jdbc.driver", "com.mysql.cj.jdbc.Driver");
			propriedades.put("javax.persistence.jdbc.url", "jdbc:mysql://" + ipServidor + ":" + portaServidor + "/"
					+ nomeBancoServidor + "?allowPublicKeyRetrieval=true&useSSL=false&autoReconnect=true"
					+ "&serverTimezone=America/Bahia&zeroDateTimeBehavior=CONVERT_TO_NULL&characterEncoding=UTF-8");
			propriedades.put("javax.persistence.jdbc.user", usuarioServidor);
			// A missing password is sent as an empty one.
			propriedades.put("javax.persistence.jdbc.password", senhaServidor == null ? "" : senhaServidor);
			sessionFactory = Persistence.createEntityManagerFactory("galrivik", propriedades)
					.unwrap(SessionFactory.class);
		}
		return sessionFactory;
	}

	/**
	 * Fecha a fábrica de sessões; a próxima chamada de getSessionFactory cria outra.
	 */
	public static synchronized void matarSessao() {
		if (sessionFactory != null) {
			sessionFactory.close();
			sessionFactory = null;
		}
	}

	public static File getArquivoConfiguracao(String nomeArquivo) {
		// The galrivik.conf system property overrides the default folder for each OS.
		String pasta = System.getProperty("galrivik.conf");
		if (pasta == null) {
			String sistema = OSValidator.retornarSistema();
			pasta = sistema.equals("linux") || sistema.equals("mac os x") ? "/opt/GalriVik/conf" : "c:\\GalriVik\\conf";
		}
		return new File(pasta, nomeArquivo);
	}

	/**
	 * Lê servidor.xml: cada filho da raiz traz ipServidor, portaServidor, nomeBancoServidor,
	 * usuarioServidor e senhaServidor. Sem o arquivo os valores ficam nulos.
	 */
	private static void buscarConfiguracaoServidor() {
		File arquivo = getArquivoConfiguracao("servidor.xml");
		// Without the file the fields keep what they already held, which is null on the first
		// call.
		if (!arquivo.isFile()) {
			return;
		}
		try {
			SAXBuilder builder = new SAXBuilder();
			// External entities in the file are not resolved.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(arquivo);
			// With several children, the values of the last one win.
			for (Object filho : doc.getRootElement().getChildren()) {
				Element servidor = (Element) filho;
				ipServidor = servidor.getChildTextTrim("ipServidor");
				portaServidor = servidor.getChildTextTrim("portaServidor");
				nomeBancoServidor = servidor.getChildTextTrim("nomeBancoServidor");
				usuarioServidor = servidor.getChildTextTrim("usuarioServidor");
				// The password is not trimmed, so leading and trailing spaces are kept.
				senhaServidor = servidor.getChildText("senhaServidor");
			}
		} catch (Exception e) {
			// Any read or parse failure is rethrown with the file path.
			throw new IllegalStateException("Arquivo servidor.xml inválido: " + arquivo + " - " + e.getMessage(), e);
		}
	}

	private static void verificaConfiguracaoNull() {
		if (ipServidor == null || portaServidor == null || nomeBancoServidor == null || usuarioServidor == null) {
			throw new IllegalStateException("Configuração do servidor incompleta ou ausente: "
					+ getArquivoConfiguracao("servidor.xml"));
		}
	}

	public static String getIpServidor() {
		return ipServidor;
	}

	public static String getPortaServidor() {
		return portaServidor;
	}

	public static String getNomeBancoServidor() {
		return nomeBancoServidor;
	}

	public static String getUsuarioServidor() {
		return usuarioServidor;
	}

	public static String getSenhaServidor() {
		return senhaServidor;
	}
}
