/*
 * Serves the boleto API from memory on this machine: tokens and boletos live only while it runs,
 * and it checks less than the real service does.
 */
package stubs.sicoob;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * STAND-IN for the Sicoob boleto API (not the real service), over HTTPS on 127.0.0.1 with a
 * self-signed certificate it makes at start (keytool): POST /oauth2/token gives a token only to a
 * client certificate whose CN is the one it was started with; POST /boletos/v1/boletos registers a
 * boleto (status EM_ABERTO, never paid here); GET /boletos/v1/boletos/{numero}/pdf serves its PDF.
 * The client JVM must trust getArquivoCertificado() (javax.net.ssl.trustStore, password "stub-sicoob").
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubs.sicoob.Sicoob -Dexec.args="porta cnCliente"
 */
public class Sicoob {

	public static final String SENHA = "stub-sicoob";

	private final HttpsServer servidor;
	private final File arquivoCertificado;
	private final String cnCliente;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, JSONObject> boletos = new ConcurrentHashMap<>();
	private final AtomicLong sequencia = new AtomicLong(100000);

	public static void main(String[] args) throws Exception {
		Sicoob s = new Sicoob(args.length > 0 ? Integer.parseInt(args[0]) : 8766, args.length > 1 ? args[1] : "galrivik");
		System.out.println("Sicoob stand-in em " + s.getUrl() + ", certificado " + s.getArquivoCertificado());
	}

	public Sicoob(int porta, String cnCliente) throws Exception {
		this.cnCliente = cnCliente;
		arquivoCertificado = gerarCertificado("127.0.0.1", SENHA);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(arquivoCertificado)) {
			ks.load(in, SENHA.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, SENHA.toCharArray());
		// Accepts any client certificate chain without checking its issuer; only the CN is
		// compared later in clienteAutorizado, where a real mutual TLS service also validates the
		// chain.
		TrustManager aceitaTodos = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), new TrustManager[] { aceitaTodos }, null);
		servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			@Override
			public void configure(HttpsParameters p) {
				p.setWantClientAuth(true);
			}
		});
		servidor.setExecutor(Executors.newCachedThreadPool());
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	/** A PKCS12 file with a new self-signed key pair for the CN (keytool of the running JDK). */
	public static File gerarCertificado(String cn, String senha) throws Exception {
		File f = File.createTempFile("stub_sicoob_", ".p12");
		f.delete();
		f.deleteOnExit();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "chave",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3", "-dname", "CN=" + cn, "-ext",
				"SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", senha,
				"-keypass", senha).redirectErrorStream(true).start();
		String saida = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("keytool: " + saida);
		}
		return f;
	}

	public String getUrl() {
		return "https://127.0.0.1:" + servidor.getAddress().getPort();
	}

	public File getArquivoCertificado() {
		return arquivoCertificado;
	}

	/** The boleto as registered, by numeroBoleto, or null. */
	public JSONObject getBoleto(String numero) {
		return boletos.get(numero);
	}

	public void parar() {
		servidor.stop(0);
	}

	private void atender(HttpExchange ex) throws IOException {
		try {
			String caminho = ex.getRequestURI().getPath();
			String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (caminho.equals("/oauth2/token")) {
				if (!clienteAutorizado((HttpsExchange) ex) || !corpo.contains("grant_type=client_credentials")) {
					responder(ex, 401, "application/json", new JSONObject().put("error", "invalid_client").toString().getBytes());
					return;
				}
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				// Tokens never expire here, though expires_in says 300 seconds.
				responder(ex, 200, "application/json", new JSONObject().put("access_token", token).put("token_type", "Bearer")
						.put("expires_in", 300).toString().getBytes());
				return;
			}
			if (caminho.matches("/boletos/v1/boletos/\\d+/pdf") && boletos.containsKey(caminho.split("/")[4])) {
				responder(ex, 200, "application/pdf", pdf(boletos.get(caminho.split("/")[4])));
				return;
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
				responder(ex, 401, "application/json", new JSONObject().put("error", "invalid_token").toString().getBytes());
			} else if (caminho.equals("/boletos/v1/boletos") && ex.getRequestMethod().equals("POST")) {
				JSONObject pedido = new JSONObject(corpo);
				// Only value, agreement number, due date and payer document are checked; the real
				// API validates more fields.
				if (pedido.optLong("valor") <= 0 || !pedido.has("numeroConvenio") || !pedido.has("dataVencimento")
						|| pedido.getJSONObject("sacado").optString("cpfCnpj").isEmpty()) {
					responder(ex, 400, "application/json", new JSONObject().put("mensagens", new JSONObject()
							.put("codigo", "4001").put("mensagem", "Dados do boleto inválidos")).toString().getBytes());
					return;
				}
				String numero = String.valueOf(sequencia.incrementAndGet());
				// The barcode is a fixed prefix, the value and the boleto number, zero-padded;
				// unlike a real boleto barcode, no check digit or due-date factor is computed.
				String barras = String.format("75691%014d%025d", pedido.getLong("valor"), Long.parseLong(numero));
				JSONObject dados = new JSONObject().put("numeroBoleto", numero).put("codigoBarras", barras)
						.put("urlBoleto", getUrl() + "/boletos/v1/boletos/" + numero + "/pdf").put("status", "EM_ABERTO");
				boletos.put(numero, new JSONObject(pedido.toString()).put("dados", dados));
				responder(ex, 201, "application/json", new JSONObject().put("data", dados).toString().getBytes());
			} else {
				responder(ex, 404, "application/json", new JSONObject().put("mensagem", "Recurso não encontrado").toString().getBytes());
			}
		} catch (Exception e) {
			responder(ex, 500, "application/json", new JSONObject().put("mensagem", String.valueOf(e)).toString().getBytes());
		}
	}

	private boolean clienteAutorizado(HttpsExchange ex) {
		try {
			X509Certificate cert = (X509Certificate) ex.getSSLSession().getPeerCertificates()[0];
			return cert.getSubjectX500Principal().getName().equals("CN=" + cnCliente);
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] pdf(JSONObject boleto) throws Exception {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, saida);
		doc.open();
		doc.add(new Paragraph("Boleto Sicoob (stand-in) " + boleto.getJSONObject("dados").getString("numeroBoleto")));
		doc.add(new Paragraph("Pagador: " + boleto.getJSONObject("sacado").getString("nome")));
		doc.add(new Paragraph("Codigo de barras: " + boleto.getJSONObject("dados").getString("codigoBarras")));
		doc.close();
		return saida.toByteArray();
	}

	private static void responder(HttpExchange ex, int status, String tipo, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
