// STAND-IN da SEFAZ (NF-e/NFC-e) para testes e ensaios: não fala com a SEFAZ real.
package stubs.sefaz;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * STAND-IN (SEFAZ de teste): confere a assinatura XMLDSig de um documento fiscal (NFe, evento,
 * CTe...) com o certificado que vem no próprio KeyInfo, como a SEFAZ faz, e lê o CNPJ do
 * certificado ICP-Brasil (otherName 2.16.76.1.3.3 do Subject Alternative Name).
 */
public class AssinaturaSefaz {

	private final X509Certificate certificado;
	private final String digestValue;
	private final String erro;

	/**
	 * documento: o elemento raiz assinado (NFe, evento...); assinado: o filho com o atributo Id que
	 * a assinatura referencia (infNFe, infEvento...).
	 */
	public AssinaturaSefaz(Element documento, String nomeAssinado) {
		X509Certificate cert = null;
		String digest = null;
		String falha = null;
		try {
			Document doc = SefazStandIn.isolar(documento);
			Element raiz = doc.getDocumentElement();
			Element assinado = SefazStandIn.filho(raiz, nomeAssinado);
			Element assinatura = SefazStandIn.filho(raiz, "Signature");
			if (assinado == null || assinatura == null) {
				falha = "sem assinatura";
			} else {
				String b64 = SefazStandIn.texto(assinatura, "X509Certificate").replaceAll("\\s", "");
				cert = (X509Certificate) CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
				final X509Certificate chave = cert;
				DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
					@Override
					public KeySelectorResult select(KeyInfo info, Purpose p, AlgorithmMethod m, XMLCryptoContext c) {
						return new KeySelectorResult() {
							@Override
							public Key getKey() {
								return chave.getPublicKey();
							}
						};
					}
				}, assinatura);
				// Os documentos fiscais são assinados com RSA-SHA1, que a validação segura do JDK recusa.
				ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
				ctx.setIdAttributeNS(assinado, null, "Id");
				XMLSignature sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
				Reference ref = sig.getSignedInfo().getReferences().get(0);
				digest = Base64.getEncoder().encodeToString(ref.getDigestValue());
				if (!("#" + assinado.getAttribute("Id")).equals(ref.getURI())) {
					falha = "referencia " + ref.getURI() + " difere do Id";
				} else if (!sig.validate(ctx)) {
					falha = "assinatura difere do calculado";
				}
			}
		} catch (Exception e) {
			falha = e.toString();
		}
		certificado = cert;
		digestValue = digest;
		erro = falha;
	}

	public boolean isValida() {
		return erro == null;
	}

	public boolean isAusente() {
		return "sem assinatura".equals(erro);
	}

	public String getErro() {
		return erro;
	}

	public String getDigestValue() {
		return digestValue;
	}

	/** CNPJ do titular do certificado ICP-Brasil, ou "" se o certificado não o traz. */
	public String getCnpjCertificado() {
		byte[] san = certificado == null ? null : certificado.getExtensionValue("2.5.29.17");
		if (san == null) {
			return "";
		}
		String texto = new String(san, StandardCharsets.ISO_8859_1);
		int i = texto.indexOf("\u0006\u0005\u0060\u004C\u0001\u0003\u0003");
		if (i < 0) {
			return "";
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{14}").matcher(texto.substring(i + 7));
		return m.find() ? m.group() : "";
	}
}
