// STAND-IN da SEFAZ (NF-e/NFC-e) para testes e ensaios: não fala com a SEFAZ real.
package stubs.sefaz;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * STAND-IN da SEFAZ para testes e ensaios: um servidor HTTP (JDK HttpServer) que responde aos
 * serviços web SOAP da NF-e/NFC-e 4.00 em http://host:porta/nfe/Servico e /nfce/Servico. Cada
 * serviço é registrado por caminho com {@link #registrar}; o envelope SOAP (1.1 ou 1.2) é tirado e
 * posto aqui. Outros documentos (CT-e, MDF-e) acrescentam os seus serviços em arquivos próprios,
 * com uma linha de registro em {@link #iniciar}.
 *
 * Uso: mvn -q compile exec:java -Dexec.mainClass=stubs.sefaz.SefazStandIn [-Dexec.args="porta chave:protocolo ..."]
 * e, em servicos.properties, nfe.sefaz=http://127.0.0.1:porta (padrão 8095); cada chave:protocolo
 * é um MDF-e tido como autorizado.
 */
public class SefazStandIn {

	private final HttpServer servidor;
	private final Map<String, ServicoSefaz> servicos = new ConcurrentHashMap<>();
	private final Map<String, String> resultados = new ConcurrentHashMap<>();
	private final Map<String, ServicoSefaz> paginas = new ConcurrentHashMap<>();

	public SefazStandIn(int porta) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/", this::tratar);
	}

	/** Sobe o stand-in com todos os serviços conhecidos (porta 0 = livre). */
	public static SefazStandIn iniciar(int porta) throws IOException {
		SefazStandIn sefaz = new SefazStandIn(porta);
		new ServicosNfe().registrar(sefaz);
		new ServicosCte().registrar(sefaz);
		new ServicosMdfe().registrar(sefaz);
		sefaz.servidor.start();
		return sefaz;
	}

	public static void main(String[] args) throws IOException {
		SefazStandIn sefaz = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
		ServicosMdfe mdfes = new ServicosMdfe();
		for (int i = 1; i < args.length; i++) {
			mdfes.autorizado(args[i].split(":")[0], args[i].split(":")[1]);
		}
		mdfes.registrar(sefaz);
		System.out.println("SEFAZ stand-in em " + sefaz.getEndereco() + " (nfe.sefaz=" + sefaz.getEndereco() + ")");
	}

	/** Serviço SOAP no caminho; o resultado vai em xxxResultMsg (xxx do xxxDadosMsg recebido). */
	public void registrar(String caminho, ServicoSefaz servico) {
		servicos.put(caminho, servico);
	}

	/** Como registrar, com o nome do elemento de resultado dado (ex.: cteRecepcaoSincResult). */
	public void registrar(String caminho, String elementoResultado, ServicoSefaz servico) {
		servicos.put(caminho, servico);
		resultados.put(caminho, elementoResultado);
	}

	/** Página GET (consulta pública, QR Code): recebe um elemento "consulta" com a query como texto. */
	public void registrarPagina(String caminho, ServicoSefaz pagina) {
		paginas.put(caminho, pagina);
	}

	public String getEndereco() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	private void tratar(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		try {
			if ("GET".equals(troca.getRequestMethod()) && paginas.containsKey(caminho)) {
				Document doc = novoDocumento();
				Element consulta = doc.createElement("consulta");
				consulta.setTextContent(troca.getRequestURI().getQuery());
				responder(troca, 200, "text/html; charset=utf-8", paginas.get(caminho).atender(consulta));
				return;
			}
			ServicoSefaz servico = servicos.get(caminho);
			if (servico == null) {
				responder(troca, 404, "text/plain", "Servico nao encontrado: " + caminho);
				return;
			}
			Document envelope = ler(troca.getRequestBody().readAllBytes());
			Element corpo = filho(envelope.getDocumentElement(), "Body");
			Element dados = primeiroElemento(corpo);
			Element mensagem = primeiroElemento(dados);
			if (mensagem == null) {
				byte[] zip = Base64.getDecoder().decode(dados.getTextContent().trim());
				mensagem = ler(new GZIPInputStream(new ByteArrayInputStream(zip)).readAllBytes()).getDocumentElement();
			}
			String retorno = servico.atender(mensagem);
			String soap = envelope.getDocumentElement().getNamespaceURI();
			String resultado = resultados.getOrDefault(caminho, dados.getLocalName().replace("DadosMsg", "ResultMsg"));
			String resposta = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + soap + "\"><soap:Body><"
					+ resultado + " xmlns=\"" + dados.getNamespaceURI() + "\">" + retorno + "</" + resultado
					+ "></soap:Body></soap:Envelope>";
			responder(troca, 200, (soap.contains("2003") ? "application/soap+xml" : "text/xml") + "; charset=utf-8", resposta);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is answered with a 500 in plain text, not the SOAP Fault that a SOAP web
			// service returns.
			responder(troca, 500, "text/plain", "Erro no stand-in: " + e);
		}
	}

	private static void responder(HttpExchange troca, int status, String tipo, String corpo) throws IOException {
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(status, bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	// ----- XML -----

	private static DocumentBuilderFactory fabrica() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f;
	}

	public static Document novoDocumento() throws Exception {
		return fabrica().newDocumentBuilder().newDocument();
	}

	public static Document ler(byte[] xml) throws Exception {
		return fabrica().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** O elemento como documento próprio (sem os namespaces do envelope que o cercava). */
	public static Document isolar(Element elemento) throws Exception {
		return ler(xml(elemento).getBytes(StandardCharsets.UTF_8));
	}

	public static String xml(Node no) throws Exception {
		StringWriter saida = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(no), new StreamResult(saida));
		return saida.toString();
	}

	public static Element primeiroElemento(Node pai) {
		for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Primeiro filho direto com esse nome local, ou null. */
	public static Element filho(Element pai, String nome) {
		for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && nome.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Texto do primeiro descendente com esse nome local, ou null. */
	public static String texto(Element pai, String nome) {
		NodeList lista = pai.getElementsByTagNameNS("*", nome);
		return lista.getLength() == 0 ? null : lista.item(0).getTextContent().trim();
	}

	public static String escapar(String texto) {
		return texto == null ? "" : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
