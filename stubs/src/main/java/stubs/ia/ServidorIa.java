/*
 * Answers chat-completion POSTs with the set text or an echo of the last message, with no check of
 * the Authorization header, unlike the real service.
 */
package stubs.ia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the AI service (OpenAI-style chat API): POST /v1/chat/completions answers with the
 * text set by setResposta, or by default a short reply that quotes the question. Each question is
 * kept for tests. Start: mvn -q compile exec:java -Dexec.mainClass=stubs.ia.ServidorIa [-Dexec.args=PORT]
 * and set ia.url=http://localhost:PORT/v1/chat/completions in servicos.properties.
 */
public class ServidorIa {

	private final HttpServer servidor;
	private final List<String> perguntas = new CopyOnWriteArrayList<>();
	private volatile String resposta;

	private ServidorIa(int porta) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		servidor.createContext("/v1/chat/completions", this::responder);
		servidor.start();
	}

	public static ServidorIa iniciar(int porta) throws IOException {
		return new ServidorIa(porta);
	}

	private void responder(HttpExchange troca) throws IOException {
		int status = 200;
		JSONObject saida;
		try {
			JSONObject pedido = new JSONObject(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONArray mensagens = pedido.getJSONArray("messages");
			String pergunta = mensagens.getJSONObject(mensagens.length() - 1).getString("content");
			perguntas.add(pergunta);
			String texto = resposta != null ? resposta
					: "Oni (stand-in) recebeu: " + pergunta.substring(0, Math.min(80, pergunta.length()));
			// Only model and choices come back; the real API also sends id, usage and a
			// finish_reason.
			saida = new JSONObject().put("model", pedido.optString("model")).put("choices", new JSONArray()
					.put(new JSONObject().put("index", 0).put("message",
							new JSONObject().put("role", "assistant").put("content", texto))));
		} catch (RuntimeException e) {
			status = 400;
			saida = new JSONObject().put("error", new JSONObject().put("message", String.valueOf(e.getMessage())));
		}
		byte[] corpo = saida.toString().getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().add("Content-Type", "application/json");
		troca.sendResponseHeaders(status, corpo.length);
		try (OutputStream os = troca.getResponseBody()) {
			os.write(corpo);
		}
	}

	public int getPorta() {
		return servidor.getAddress().getPort();
	}

	public List<String> getPerguntas() {
		return perguntas;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}

	public void parar() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ServidorIa s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Stand-in de IA em http://localhost:" + s.getPorta() + "/v1/chat/completions");
	}
}
