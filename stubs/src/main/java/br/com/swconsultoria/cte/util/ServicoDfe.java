// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.util;

import br.com.swconsultoria.certificado.Certificado;
import br.com.swconsultoria.certificado.CertificadoService;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** JAXB, XML-DSig and SOAP 1.2 work shared by the CT-e and MDF-e stand-ins. */
public final class ServicoDfe {

	private static final Map<Class<?>, JAXBContext> CONTEXTOS = new HashMap<>();

	private ServicoDfe() {
	}

	private static synchronized JAXBContext contexto(Class<?> classe) throws JAXBException {
		JAXBContext contexto = CONTEXTOS.get(classe);
		if (contexto == null) {
			contexto = JAXBContext.newInstance(classe);
			CONTEXTOS.put(classe, contexto);
		}
		return contexto;
	}

	private static Marshaller marshaller(Class<?> classe, boolean fragmento) throws JAXBException {
		Marshaller m = contexto(classe).createMarshaller();
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		m.setProperty(Marshaller.JAXB_FRAGMENT, fragmento);
		return m;
	}

	/** Object of a class with @XmlRootElement to text; fragmento = without the XML declaration. */
	public static String xml(Object objeto, boolean fragmento) throws JAXBException {
		StringWriter texto = new StringWriter();
		marshaller(objeto.getClass(), fragmento).marshal(objeto, texto);
		return texto.toString();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Element elemento(Object objeto, Class<?> classe, String namespace, String nome) throws Exception {
		Document documento = construtor().newDocument();
		marshaller(classe, true).marshal(new JAXBElement(new QName(namespace, nome), classe, objeto), documento);
		return documento.getDocumentElement();
	}

	/**
	 * Enveloped XML-DSig (C14N, RSA-SHA1, SHA1, X509 of the A1 certificate) over the element named tag
	 * whose Id is referenced; the Signature goes last in that element's parent and is returned.
	 */
	public static Element assinar(Certificado certificado, String xml, String tag) throws Exception {
		Document documento = construtor().parse(new InputSource(new StringReader(xml)));
		Element alvo = (Element) documento.getElementsByTagNameNS("*", tag).item(0);
		alvo.setIdAttribute("Id", true);
		KeyStore ks = CertificadoService.getKeyStore(certificado);
		PrivateKey chave = (PrivateKey) ks.getKey(certificado.getNome(), senha(certificado));
		XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
		List<Transform> transformacoes = List.of(
				f.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
				f.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
		Reference referencia = f.newReference("#" + alvo.getAttribute("Id"), f.newDigestMethod(DigestMethod.SHA1, null),
				transformacoes, null, null);
		SignedInfo info = f.newSignedInfo(
				f.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				f.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(referencia));
		KeyInfoFactory kif = f.getKeyInfoFactory();
		f.newXMLSignature(info, kif.newKeyInfo(Collections.singletonList(
				kif.newX509Data(Collections.singletonList(CertificadoService.getCertificate(certificado, ks))))))
				.sign(new DOMSignContext(chave, alvo.getParentNode()));
		Element assinatura = (Element) alvo.getParentNode().getLastChild();
		// the JDK breaks base64 lines (&#13;); neither value is under the digest
		for (String nome : new String[] { "SignatureValue", "X509Certificate" }) {
			Element e = (Element) assinatura.getElementsByTagNameNS(XMLSignature.XMLNS, nome).item(0);
			e.setTextContent(e.getTextContent().replaceAll("\\s", ""));
		}
		return assinatura;
	}

	public static String gzipBase64(String xml) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * POSTs a SOAP 1.2 envelope (optional header, body; default namespace only, so a signature keeps
	 * validating in place) to url and unmarshals the first element named
	 * retorno of the answer into tipo. HTTPS uses the A1 certificate as client certificate.
	 */
	public static <T> T enviar(Certificado certificado, String url, String acao, String cabecalho, String corpo,
			String retorno, Class<T> tipo) throws Exception {
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Envelope xmlns=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ (cabecalho == null ? "" : "<Header>" + cabecalho + "</Header>") + "<Body>" + corpo + "</Body></Envelope>";
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		// A plain http address, such as a local authority, is sent without any client certificate;
		// the authorities' services that the real libraries call are HTTPS and require the A1
		// certificate.
		if (conexao instanceof HttpsURLConnection) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(CertificadoService.getKeyStore(certificado), senha(certificado));
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			((HttpsURLConnection) conexao).setSSLSocketFactory(ssl.getSocketFactory());
		}
		conexao.setRequestMethod("POST");
		conexao.setDoOutput(true);
		conexao.setConnectTimeout(30000);
		conexao.setReadTimeout(60000);
		conexao.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + acao + "\"");
		try (OutputStream saida = conexao.getOutputStream()) {
			saida.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		int status = conexao.getResponseCode();
		byte[] resposta;
		try (InputStream entrada = status < 400 ? conexao.getInputStream() : conexao.getErrorStream()) {
			resposta = entrada == null ? new byte[0] : entrada.readAllBytes();
		} finally {
			conexao.disconnect();
		}
		NodeList encontrados = null;
		try {
			encontrados = construtor().parse(new ByteArrayInputStream(resposta))
					.getElementsByTagNameNS("*", retorno);
		} catch (Exception e) {
			// answer is not XML: reported below with its text
		}
		if (encontrados == null || encontrados.getLength() == 0) {
			throw new IllegalStateException("HTTP " + status + " sem " + retorno + ": "
					+ new String(resposta, StandardCharsets.UTF_8));
		}
		return contexto(tipo).createUnmarshaller().unmarshal(encontrados.item(0), tipo).getValue();
	}

	private static char[] senha(Certificado certificado) {
		return certificado.getSenha() == null ? new char[0] : certificado.getSenha().toCharArray();
	}

	private static DocumentBuilder construtor() throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		DocumentBuilder construtor = fabrica.newDocumentBuilder();
		construtor.setErrorHandler(new DefaultHandler());
		return construtor;
	}
}
