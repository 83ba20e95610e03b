package br.com.galrivik.util;

import br.com.galrivik.atualizacao.ParametrosSistema;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cliente do serviço de inteligência artificial (API de chat no formato da OpenAI). O endereço vem
 * do parâmetro ia.url e a chave de acesso de ia.chave (servicos.properties).
 */
public class OpenAIClient {

	/**
	 * One client is shared by all requests; it has a 30 s connect limit, and each request has its
	 * own 60 s limit.
	 */
	private static final HttpClient CLIENTE = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();

	/**
	 * Envia a pergunta ao modelo fonteIa e devolve o texto da resposta, com até maxTokens tokens.
	 */
	public String sendRequest(String questao, int maxTokens, String fonteIa) throws Exception {
		JSONObject corpo = new JSONObject()
				.put("model", fonteIa)
				.put("max_tokens", maxTokens)
				.put("messages", new JSONArray().put(new JSONObject().put("role", "user").put("content", questao)));
		HttpRequest.Builder pedido = HttpRequest
				.newBuilder(URI.create(ParametrosSistema.getServico("ia.url", "https://api.openai.com/v1/chat/completions")))
				.timeout(Duration.ofSeconds(60))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(corpo.toString(), StandardCharsets.UTF_8));
		String chave = ParametrosSistema.getServico("ia.chave", "");
		// With no key configured, the request goes out without an Authorization header.
		if (!chave.isEmpty()) {
			pedido.header("Authorization", "Bearer " + chave);
		}
		HttpResponse<String> resposta = CLIENTE.send(pedido.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// Any status other than 200 raises an IOException that carries the response body.
		if (resposta.statusCode() != 200) {
			throw new IOException("Serviço de IA respondeu " + resposta.statusCode() + ": " + resposta.body());
		}
		// Only the first choice is used, with surrounding whitespace trimmed.
		return new JSONObject(resposta.body()).getJSONArray("choices").getJSONObject(0).getJSONObject("message")
				.getString("content").trim();
	}
}
