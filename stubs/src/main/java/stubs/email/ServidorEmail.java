package stubs.email;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * STAND-IN for the HTTP e-mail relay that util.mail.EmailService calls: POST /sending-email (JSON),
 * /sending-email-with-attachment and /sending-email-multiple-attachments (multipart). Each message
 * is stored in its own numbered folder under the given folder: mensagem.txt (emailFrom, emailTo,
 * subject, text) plus the attachments under their file names. Answers 201, or the status set by
 * setStatusResposta. Start: mvn -q compile exec:java -Dexec.mainClass=stubs.email.ServidorEmail
 * -Dexec.args="PORT FOLDER" and set email.url=http://localhost:PORT in servicos.properties.
 */
public class ServidorEmail {

	private final HttpServer servidor;
	private final File pasta;
	private final AtomicInteger contador = new AtomicInteger();
	private volatile int statusResposta = 201;

	private ServidorEmail(int porta, File pasta) throws IOException {
		this.pasta = pasta;
		servidor = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		servidor.createContext("/sending-email", this::receber);
		servidor.createContext("/sending-email-with-attachment", this::receber);
		servidor.createContext("/sending-email-multiple-attachments", this::receber);
		servidor.start();
	}

	public static ServidorEmail iniciar(int porta, File pasta) throws IOException {
		return new ServidorEmail(porta, pasta);
	}

	private void receber(HttpExchange troca) throws IOException {
		byte[] corpo = troca.getRequestBody().readAllBytes();
		String tipo = String.valueOf(troca.getRequestHeaders().getFirst("Content-Type"));
		if (statusResposta == 201) {
			File mensagem = new File(pasta, String.valueOf(contador.incrementAndGet()));
			mensagem.mkdirs();
			Map<String, String> campos = new LinkedHashMap<>();
			if (tipo.startsWith("multipart/form-data")) {
				lerPartes(corpo, tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", ""), campos, mensagem);
			} else {
				JSONObject json = new JSONObject(new String(corpo, StandardCharsets.UTF_8));
				for (String chave : new String[] { "emailFrom", "emailTo", "subject", "text" }) {
					campos.put(chave, json.optString(chave));
				}
			}
			StringBuilder texto = new StringBuilder();
			campos.forEach((chave, valor) -> texto.append(chave).append(": ").append(valor).append('\n'));
			Files.writeString(new File(mensagem, "mensagem.txt").toPath(), texto, StandardCharsets.UTF_8);
		}
		byte[] resposta = new JSONObject().put("status", statusResposta == 201 ? "SENT" : "ERROR").toString()
				.getBytes(StandardCharsets.UTF_8);
		troca.sendResponseHeaders(statusResposta, resposta.length);
		try (OutputStream os = troca.getResponseBody()) {
			os.write(resposta);
		}
	}

	/** Splits a multipart body: text parts go to campos, file parts are written to the folder. */
	private static void lerPartes(byte[] corpo, String fronteira, Map<String, String> campos, File pasta)
			throws IOException {
		String bruto = new String(corpo, StandardCharsets.ISO_8859_1);
		for (String parte : bruto.split("--" + java.util.regex.Pattern.quote(fronteira))) {
			int fimCabecalho = parte.indexOf("\r\n\r\n");
			if (fimCabecalho < 0) {
				continue;
			}
			String cabecalho = parte.substring(0, fimCabecalho);
			String conteudo = parte.substring(fimCabecalho + 4, parte.length() - 2);
			String nome = atributo(cabecalho, "name");
			String arquivo = atributo(cabecalho, "filename");
			if (arquivo != null) {
				Files.write(new File(pasta, new File(arquivo).getName()).toPath(), conteudo.getBytes(StandardCharsets.ISO_8859_1));
			} else if (nome != null) {
				campos.put(nome, new String(conteudo.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String atributo(String cabecalho, String nome) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + nome + "=\"([^\"]*)\"").matcher(cabecalho);
		return m.find() ? m.group(1) : null;
	}

	public int getPorta() {
		return servidor.getAddress().getPort();
	}

	/** Status of the next answers: 201 stores the messages, any other refuses them. */
	public void setStatusResposta(int statusResposta) {
		this.statusResposta = statusResposta;
	}

	public void parar() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ServidorEmail s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8082,
				new File(args.length > 1 ? args[1] : "emails"));
		System.out.println("Stand-in do relay de e-mail em http://localhost:" + s.getPorta() + ", mensagens em " + s.pasta);
	}
}
