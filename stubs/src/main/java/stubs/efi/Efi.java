/*
 * Every charge, Pix charge and access token lives in in-memory maps for the life of one server, so
 * stopping it loses them all and ids a client stored no longer resolve. Each request goes to
 * atender, which issues a token for the right Basic credentials and otherwise demands a known
 * Bearer token before routing by path. The one counter numbers both boleto charges and Pix
 * locations, so the first id handed out is 1001 whichever kind comes first. A charge's status
 * changes only through pagar, whatever its expiry date.
 */
package stubs.efi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * STAND-IN for the Efí APIs (not the real service): the Cobranças routes /v1/authorize,
 * /v1/charge/one-step (boleto), /v1/charge/one-step/link (payment link) and /v1/charge/:id, and
 * the Pix routes /oauth/token, /v2/cob, /v2/cob/:txid and /v2/loc/:id/qrcode, over plain HTTP on
 * 127.0.0.1. Only the client_id/client_secret it was started with get a token. Charges exist only
 * after novaCobranca or a one-step route and stay "waiting" (Pix: ATIVA) until pagar is called.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubs.efi.Efi -Dexec.args="porta clientId clientSecret"
 */
public class Efi {

	private final HttpServer servidor;
	private final String credencial;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, JSONObject> cobrancas = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> pixs = new ConcurrentHashMap<>();
	private final AtomicLong sequencia = new AtomicLong(1000);

	public static void main(String[] args) throws IOException {
		Efi efi = new Efi(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "galrivik",
				args.length > 2 ? args[2] : "galrivik");
		System.out.println("Efí stand-in em " + efi.getUrl());
	}

	public Efi(int porta, String clientId, String clientSecret) throws IOException {
		credencial = Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.setExecutor(Executors.newCachedThreadPool());
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	/** A boleto charge the bank knows, status "waiting"; returns its charge_id. */
	public String novaCobranca(double valor) {
		String id = String.valueOf(sequencia.incrementAndGet());
		JSONObject c = new JSONObject().put("charge_id", Long.parseLong(id)).put("status", "waiting")
				.put("total", Math.round(valor * 100)).put("link", getUrl() + "/boleto/" + id)
				.put("barcode", "36490.00019 00000." + id + " 00000.000000 1 00000000000000")
				.put("pdf", new JSONObject().put("charge", getUrl() + "/boleto/" + id + ".pdf"));
		cobrancas.put(id, c);
		return id;
	}

	/** Marks a boleto charge (charge_id) paid or a Pix charge (txid) CONCLUIDA. */
	public void pagar(String id) {
		if (cobrancas.containsKey(id)) {
			cobrancas.get(id).put("status", "paid");
		} else {
			pixs.get(id).put("status", "CONCLUIDA");
		}
	}

	public String statusPix(String txid) {
		return pixs.get(txid).getString("status");
	}

	private void atender(HttpExchange ex) throws IOException {
		try {
			String caminho = ex.getRequestURI().getPath();
			String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (caminho.equals("/v1/authorize") || caminho.equals("/oauth/token")) {
				if (!("Basic " + credencial).equals(auth)) {
					responder(ex, 401, new JSONObject().put("error", "invalid_client")
							.put("error_description", "Credenciais inválidas"));
					return;
				}
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				responder(ex, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer")
						.put("expires_in", 3600));
				return;
			}
			// Tokens stay in the set until the server stops and are never checked against the
			// announced expires_in of 3600 seconds, so an old token keeps working here, whereas
			// the real service rejects an expired one.
			if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
				responder(ex, 401, new JSONObject().put("error", "unauthorized"));
				return;
			}
			String[] partes = caminho.split("/");
			if (caminho.equals("/v1/charge/one-step") && ex.getRequestMethod().equals("POST")) {
				responder(ex, 200, new JSONObject().put("code", 200).put("data", criarCobranca(new JSONObject(corpo), false)));
			} else if (caminho.equals("/v1/charge/one-step/link") && ex.getRequestMethod().equals("POST")) {
				responder(ex, 200, new JSONObject().put("code", 200).put("data", criarCobranca(new JSONObject(corpo), true)));
			} else if (caminho.startsWith("/v1/charge/")) {
				JSONObject c = cobrancas.get(partes[3]);
				if (c == null) {
					responder(ex, 404, new JSONObject().put("code", 3500034).put("error", "charge_not_found")
							.put("error_description", "A cobrança informada não existe"));
				} else {
					responder(ex, 200, new JSONObject().put("code", 200).put("data", c));
				}
			} else if (caminho.equals("/v2/cob") && ex.getRequestMethod().equals("POST")) {
				responder(ex, 201, criarPix(new JSONObject(corpo)));
			} else if (caminho.startsWith("/v2/cob/") && pixs.containsKey(partes[3])) {
				responder(ex, 200, pixs.get(partes[3]));
			} else if (caminho.startsWith("/v2/loc/") && caminho.endsWith("/qrcode")) {
				JSONObject p = pixs.values().stream().filter(x -> String.valueOf(x.getJSONObject("loc").getLong("id")).equals(partes[3]))
						.findFirst().orElse(null);
				if (p == null) {
					responder(ex, 404, new JSONObject().put("nome", "location_nao_encontrada").put("mensagem", "Location não encontrada"));
				} else {
					responder(ex, 200, new JSONObject().put("qrcode", p.getString("pixCopiaECola"))
							.put("imagemQrcode", "data:image/png;base64," + imagem(p.getString("pixCopiaECola"))));
				}
			} else {
				responder(ex, 404, new JSONObject().put("nome", "cobranca_nao_encontrada")
						.put("mensagem", "Nenhuma cobrança encontrada para o identificador informado"));
			}
		} catch (Exception e) {
			responder(ex, 500, new JSONObject().put("code", 500).put("error", "erro").put("error_description", String.valueOf(e)));
		}
	}

	/**
	 * A one-step charge from the request: total of the items, the boleto's customer and expiry
	 * (payment.banking_billet) or the link's settings; status "waiting".
	 */
	private JSONObject criarCobranca(JSONObject pedido, boolean link) {
		long total = 0;
		for (Object item : pedido.getJSONArray("items")) {
			total += ((JSONObject) item).getLong("value") * ((JSONObject) item).optLong("amount", 1);
		}
		String id = String.valueOf(sequencia.incrementAndGet());
		JSONObject c = new JSONObject().put("charge_id", Long.parseLong(id)).put("status", "waiting").put("total", total)
				.put("items", pedido.getJSONArray("items"));
		if (link) {
			JSONObject ajustes = pedido.getJSONObject("settings");
			c.put("payment_url", getUrl() + "/link/" + id).put("payment_method", ajustes.optString("payment_method", "all"))
					.put("expire_at", ajustes.getString("expire_at"));
		} else {
			JSONObject boleto = pedido.getJSONObject("payment").getJSONObject("banking_billet");
			LocalDate vencimento = LocalDate.parse(boleto.getString("expire_at"));
			long fator = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), vencimento);
			c.put("payment", "banking_billet").put("customer", boleto.getJSONObject("customer"))
					.put("expire_at", vencimento.toString()).put("link", getUrl() + "/boleto/" + id)
					.put("billet_link", getUrl() + "/boleto/" + id)
					.put("barcode", "36490.00019 00000." + id + " 00000.000000 1 "
							+ String.format("%04d%010d", fator > 9999 ? fator - 9000 : fator, total))
					.put("pdf", new JSONObject().put("charge", getUrl() + "/boleto/" + id + ".pdf"));
		}
		cobrancas.put(id, c);
		return c;
	}

	private JSONObject criarPix(JSONObject pedido) {
		String txid = UUID.randomUUID().toString().replace("-", "");
		String loc = String.valueOf(sequencia.incrementAndGet());
		JSONObject p = new JSONObject().put("txid", txid).put("status", "ATIVA").put("revisao", 0)
				.put("calendario", pedido.getJSONObject("calendario")).put("valor", pedido.getJSONObject("valor"))
				.put("chave", pedido.getString("chave")).put("loc", new JSONObject().put("id", Long.parseLong(loc)).put("tipoCob", "cob"))
				.put("pixCopiaECola", "00020101021226" + pedido.getString("chave") + "5204000053039865406"
						+ pedido.getJSONObject("valor").getString("original") + "62070503***" + txid);
		pixs.put(txid, p);
		return p;
	}

	/** A blank-bordered PNG patterned from the text (a picture, not a readable QR code). */
	private static String imagem(String texto) throws IOException {
		BufferedImage img = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
		int h = texto.hashCode();
		for (int x = 0; x < 250; x++) {
			for (int y = 0; y < 250; y++) {
				int m = (x / 10) * 31 + (y / 10);
				boolean borda = x < 10 || y < 10 || x >= 240 || y >= 240;
				img.setRGB(x, y, !borda && ((h >>> (m % 31)) + m * 7) % 3 == 0 ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
			}
		}
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		ImageIO.write(img, "png", saida);
		return Base64.getEncoder().encodeToString(saida.toByteArray());
	}

	private static void responder(HttpExchange ex, int status, JSONObject json) throws IOException {
		byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
