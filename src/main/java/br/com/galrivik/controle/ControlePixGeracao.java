package br.com.galrivik.controle;

import br.com.efi.efisdk.EfiPay;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.repository.Pixs;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Cobrança Pix imediata pela API Pix da Efí: cria a cobrança, busca a imagem do QR Code e
 * acompanha o pagamento.
 */
public class ControlePixGeracao {

	private static final long INTERVALO_CONSULTA = 3000;

	private Pixs pixs = new Pixs();

	/**
	 * Cria a cobrança com o valor, a expiração (segundos) e a chave da credencial; devolve o Pix com
	 * txid, chave e status da Efí.
	 */
	public Pix criarPix(Pix pix) {
		JSONObject body = new JSONObject();
		// The expiration is stored as text and must be whole seconds; otherwise
		// NumberFormatException is thrown.
		body.put("calendario", new JSONObject().put("expiracao", Integer.parseInt(pix.getExpiracao())));
		// Locale.US forces a dot decimal with two places, for example 12.5 becomes "12.50".
		body.put("valor", new JSONObject().put("original", String.format(Locale.US, "%.2f", pix.getValor())));
		body.put("chave", pix.getCredenciaisPix().getChave());
		JSONObject resposta = chamar(pix.getCredenciaisPix(), "pixCreateImmediateCharge", new HashMap<>(), body);
		pix.setTxId(resposta.getString("txid"));
		pix.setChave(resposta.getString("chave"));
		pix.setStatus(resposta.getString("status"));
		return pix;
	}

	/**
	 * Grava a imagem do QR Code da cobrança num arquivo temporário PNG.
	 */
	public File buscarQrCode(Pix pix) {
		JSONObject cobranca = consultar(pix);
		Map<String, String> params = new HashMap<>();
		// The QR code is requested by the location id taken from the charge detail, not by the
		// txid.
		params.put("id", String.valueOf(cobranca.getJSONObject("loc").getInt("id")));
		String imagem = chamar(pix.getCredenciaisPix(), "pixGenerateQRCode", params, new JSONObject())
				.getString("imagemQrcode");
		try {
			File arquivo = File.createTempFile("pix_qrcode_", ".png");
			// The file is removed only when the JVM exits, not after it is shown.
			arquivo.deleteOnExit();
			// Everything up to the first comma, such as a "data:image/png;base64," prefix, is
			// dropped. With no comma, indexOf gives -1 and the whole string is decoded.
			Files.write(arquivo.toPath(), Base64.getDecoder().decode(imagem.substring(imagem.indexOf(',') + 1)));
			return arquivo;
		} catch (Exception e) {
			throw new RuntimeException("Erro ao gravar o QR Code do PIX: " + e.getMessage(), e);
		}
	}

	/**
	 * Consulta a cobrança até ela deixar de estar ATIVA (CONCLUIDA = paga) ou a expiração passar;
	 * devolve o Pix com o status e a quitação.
	 */
	public Pix verificarPagamento(Pix pix) {
		long criacao = pix.getDataCriacao() != null ? pix.getDataCriacao().getTime() : new Date().getTime();
		// Expiration seconds become milliseconds, for example 3600 gives a limit 3,600,000 ms
		// after creation. Without a creation date, the count starts now.
		long limite = criacao + Long.parseLong(pix.getExpiracao()) * 1000;
		while (true) {
			pix.setStatus(consultar(pix).getString("status"));
			pix.setQuitado("CONCLUIDA".equals(pix.getStatus()));
			// Any status other than ATIVA ends the loop, and so does reaching the limit. quitado
			// is true only for CONCLUIDA.
			if (!"ATIVA".equals(pix.getStatus()) || System.currentTimeMillis() >= limite) {
				return pix;
			}
			try {
				Thread.sleep(INTERVALO_CONSULTA);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and the Pix is returned with the last status
				// read.
				Thread.currentThread().interrupt();
				return pix;
			}
		}
	}

	public Pixs getPixs() {
		return pixs;
	}

	private JSONObject consultar(Pix pix) {
		Map<String, String> params = new HashMap<>();
		params.put("txid", pix.getTxId());
		return chamar(pix.getCredenciaisPix(), "pixDetailCharge", params, new JSONObject());
	}

	private JSONObject chamar(CredenciaisPix credenciais, String endpoint, Map<String, String> params, JSONObject body) {
		File p12 = null;
		try {
			JSONObject options = new JSONObject();
			options.put("client_id", credenciais.getClientId());
			options.put("client_secret", credenciais.getClientSecret());
			options.put("sandbox", credenciais.isSandbox());
			// A URL in servicos.properties overrides the SDK's. The null default means the option
			// is left out when the key is absent.
			String url = ParametrosSistema.getServico("efi.pix.url", null);
			if (url != null) {
				options.put("url", url);
			}
			byte[] certificado = credenciais.getCertificado();
			if (certificado != null && certificado.length > 0) {
				// The options take a file path, so the certificate bytes are written to a
				// temporary .p12 that the finally block deletes after every call.
				p12 = File.createTempFile("efi_pix_", ".p12");
				Files.write(p12.toPath(), certificado);
				options.put("certificate", p12.getAbsolutePath());
			}
			return new EfiPay(options).call(endpoint, params, body);
		} catch (Exception e) {
			// Every failure is wrapped with the endpoint name so the caller can see which call
			// failed.
			throw new RuntimeException("Erro na API PIX (" + endpoint + "): " + e.getMessage(), e);
		} finally {
			if (p12 != null) {
				p12.delete();
			}
		}
	}
}
