// STAND-IN da SEFAZ (NF-e/NFC-e) para testes e ensaios: não fala com a SEFAZ real.
package stubs.sefaz;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STAND-IN (SEFAZ de teste): serviços da NF-e (modelo 55) e NFC-e (65) versão 4.00. Confere a
 * assinatura e a chave de acesso de cada nota, recusa número já autorizado (duplicidade), guarda
 * o que autorizou, cancelou e corrigiu (em memória, enquanto roda) e responde às consultas com isso.
 */
public class ServicosNfe {

	private static final String NS = "http://www.portalfiscal.inf.br/nfe";
	/**
	 * Every response carries this fixed verAplic, where the real SEFAZ reports its own application
	 * version.
	 */
	private static final String VER_APLIC = "SEFAZ-STANDIN-1.0";
	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	private final Map<String, Nota> notas = new HashMap<>();
	private final Map<String, String> numeros = new HashMap<>();
	private final Map<String, List<String>> recibos = new HashMap<>();
	private final Map<String, Element> emitentes = new HashMap<>();
	/**
	 * One counter numbers both lot receipts and protocols and starts again at 1 on each start, so
	 * numbers can repeat across runs, unlike the real SEFAZ.
	 */
	private final AtomicLong sequencia = new AtomicLong(1);

	private static class Nota {
		String chave, cnpj, tpAmb, nProt, dhAut, protNFe;
		boolean cancelada;
		String nProtCancelamento;
		final Set<String> eventos = new HashSet<>();
		String correcao;
	}

	public void registrar(SefazStandIn sefaz) {
		for (String doc : new String[] { "/nfe/", "/nfce/" }) {
			sefaz.registrar(doc + "NFeAutorizacao", this::autorizacao);
			sefaz.registrar(doc + "NFeRetAutorizacao", this::retornoAutorizacao);
			sefaz.registrar(doc + "NfeConsultaProtocolo", this::consultaProtocolo);
			sefaz.registrar(doc + "NfeStatusServico", this::statusServico);
			sefaz.registrar(doc + "RecepcaoEvento", this::recepcaoEvento);
			sefaz.registrar(doc + "NfeConsultaCadastro", this::consultaCadastro);
		}
		sefaz.registrarPagina("/nfce/qrcode", this::paginaConsulta);
		sefaz.registrarPagina("/nfce/consulta", this::paginaConsulta);
	}

	// ----- NFeAutorizacao4 / NFeRetAutorizacao4 -----

	private synchronized String autorizacao(Element enviNFe) {
		List<String> protocolos = new ArrayList<>();
		NodeList lista = enviNFe.getElementsByTagNameNS(NS, "NFe");
		String tpAmb = "2", cUF = "";
		for (int i = 0; i < lista.getLength(); i++) {
			Element nfe = (Element) lista.item(i);
			tpAmb = texto(nfe, "tpAmb");
			cUF = texto(nfe, "cUF");
			protocolos.add(autorizar(nfe));
		}
		String cab = cabecalho(tpAmb) + "<cUF>" + cUF + "</cUF><dhRecbto>" + agora() + "</dhRecbto>";
		if ("0".equals(texto(enviNFe, "indSinc"))) {
			// The lot is authorized at once, before the receipt is returned, so a later
			// NFeRetAutorizacao never gets 105 (lot still in process) as it can from the real
			// SEFAZ.
			String nRec = cUF + "1" + String.format("%013d", sequencia.getAndIncrement());
			recibos.put(nRec, protocolos);
			return "<retEnviNFe xmlns=\"" + NS + "\" versao=\"4.00\">" + cabecalho(tpAmb).replace("#", "103")
					.replace("$", "Lote recebido com sucesso") + "<cUF>" + cUF + "</cUF><dhRecbto>" + agora()
					+ "</dhRecbto><infRec><nRec>" + nRec + "</nRec><tMed>1</tMed></infRec></retEnviNFe>";
		}
		if (protocolos.size() > 1) {
			return "<retEnviNFe xmlns=\"" + NS + "\" versao=\"4.00\">" + cab.replace("#", "452").replace("$",
					"Rejeicao: Solicitada resposta sincrona para Lote com mais de uma NF-e (indSinc=1)") + "</retEnviNFe>";
		}
		return "<retEnviNFe xmlns=\"" + NS + "\" versao=\"4.00\">" + cab.replace("#", "104").replace("$", "Lote processado")
				+ (protocolos.isEmpty() ? "" : protocolos.get(0)) + "</retEnviNFe>";
	}

	private synchronized String retornoAutorizacao(Element consReciNFe) {
		String tpAmb = texto(consReciNFe, "tpAmb");
		String nRec = texto(consReciNFe, "nRec");
		List<String> protocolos = recibos.get(nRec);
		String cab = cabecalho(tpAmb).replace("#", protocolos == null ? "106" : "104")
				.replace("$", protocolos == null ? "Rejeicao: Lote nao localizado" : "Lote processado");
		return "<retConsReciNFe xmlns=\"" + NS + "\" versao=\"4.00\">" + cab.replaceFirst("<cStat>", "<nRec>" + nRec + "</nRec><cStat>")
				+ "<cUF>" + nRec.substring(0, 2) + "</cUF><dhRecbto>" + agora() + "</dhRecbto>"
				+ (protocolos == null ? "" : String.join("", protocolos)) + "</retConsReciNFe>";
	}

	/** Confere e autoriza uma NFe; devolve o protNFe. */
	private String autorizar(Element nfe) {
		Element infNFe = SefazStandIn.filho(nfe, "infNFe");
		String id = infNFe.getAttribute("Id");
		String chave = id.replace("NFe", "");
		String tpAmb = texto(nfe, "tpAmb");
		Element emit = (Element) infNFe.getElementsByTagNameNS(NS, "emit").item(0);
		String cnpj = texto(emit, "CNPJ");
		AssinaturaSefaz assinatura = new AssinaturaSefaz(nfe, "infNFe");
		String[] rejeicao = null;
		// Checks only the key, its check digit, signature, certificate CNPJ base, NFC-e QR Code
		// and duplicates; the schema and tax rules the real SEFAZ also validates are not checked.
		if (!chave.matches("\\d{44}") || !chave.equals(chaveDosCampos(infNFe, cnpj))) {
			rejeicao = new String[] { "502", "Rejeicao: Chave de Acesso difere da concatenacao dos campos correspondentes" };
		} else if (dv(chave.substring(0, 43)) != chave.charAt(43) - '0') {
			rejeicao = new String[] { "236", "Rejeicao: Chave de Acesso com digito verificador invalido" };
		} else if (assinatura.isAusente()) {
			rejeicao = new String[] { "298", "Rejeicao: Assinatura difere do padrao do Sistema" };
		} else if (!assinatura.isValida()) {
			rejeicao = new String[] { "297", "Rejeicao: Assinatura difere do calculado" };
		} else if (!cnpj.substring(0, 8).equals(assinatura.getCnpjCertificado().isEmpty() ? ""
				: assinatura.getCnpjCertificado().substring(0, 8))) {
			rejeicao = new String[] { "213", "Rejeicao: CNPJ-Base do Emitente difere do CNPJ-Base do Certificado Digital" };
		} else if ("65".equals(texto(infNFe, "mod")) && !qrCodeValido(nfe, chave)) {
			rejeicao = new String[] { "394", "Rejeicao: Nota Fiscal sem a informacao do QR-Code" };
		} else if (notas.containsKey(chave)) {
			Nota n = notas.get(chave);
			rejeicao = new String[] { "204", "Rejeicao: Duplicidade de NF-e [nProt:" + n.nProt + "][dhAut:" + n.dhAut + "]" };
		} else {
			String outra = numeros.get(numero(cnpj, infNFe, tpAmb));
			if (outra != null) {
				Nota n = notas.get(outra);
				rejeicao = new String[] { "539", "Rejeicao: Duplicidade de NF-e, com diferenca na Chave de Acesso [chNFe:"
						+ outra + "][nProt:" + n.nProt + "][dhAut:" + n.dhAut + "]" };
			}
		}
		String dh = agora();
		if (rejeicao != null) {
			return "<protNFe versao=\"4.00\"><infProt><tpAmb>" + tpAmb + "</tpAmb><verAplic>" + VER_APLIC + "</verAplic><chNFe>"
					+ chave + "</chNFe><dhRecbto>" + dh + "</dhRecbto><cStat>" + rejeicao[0] + "</cStat><xMotivo>"
					+ SefazStandIn.escapar(rejeicao[1]) + "</xMotivo></infProt></protNFe>";
		}
		Nota nota = new Nota();
		nota.chave = chave;
		nota.cnpj = cnpj;
		nota.tpAmb = tpAmb;
		nota.nProt = protocolo(chave);
		nota.dhAut = dh;
		nota.protNFe = "<protNFe versao=\"4.00\"><infProt Id=\"ID" + nota.nProt + "\"><tpAmb>" + tpAmb + "</tpAmb><verAplic>"
				+ VER_APLIC + "</verAplic><chNFe>" + chave + "</chNFe><dhRecbto>" + dh + "</dhRecbto><nProt>" + nota.nProt
				+ "</nProt><digVal>" + assinatura.getDigestValue() + "</digVal><cStat>100</cStat><xMotivo>Autorizado o uso da NF-e</xMotivo></infProt></protNFe>";
		notas.put(chave, nota);
		numeros.put(numero(cnpj, infNFe, tpAmb), chave);
		emitentes.put(cnpj, emit);
		return nota.protNFe;
	}

	private static String chaveDosCampos(Element infNFe, String cnpj) {
		String dhEmi = texto(infNFe, "dhEmi");
		String campos = texto(infNFe, "cUF") + dhEmi.substring(2, 4) + dhEmi.substring(5, 7) + cnpj + texto(infNFe, "mod")
				+ String.format("%03d", Integer.parseInt(texto(infNFe, "serie")))
				+ String.format("%09d", Long.parseLong(texto(infNFe, "nNF"))) + texto(infNFe, "tpEmis") + texto(infNFe, "cNF")
				+ texto(infNFe, "cDV");
		return campos;
	}

	private static boolean qrCodeValido(Element nfe, String chave) {
		String qr = texto(nfe, "qrCode");
		return qr != null && qr.contains("p=" + chave + "|");
	}

	private static String numero(String cnpj, Element infNFe, String tpAmb) {
		return cnpj + "|" + texto(infNFe, "mod") + "|" + Integer.parseInt(texto(infNFe, "serie")) + "|"
				+ Long.parseLong(texto(infNFe, "nNF")) + "|" + tpAmb;
	}

	/** Dígito verificador módulo 11 da chave de acesso. */
	static int dv(String chave43) {
		int soma = 0, peso = 2;
		for (int i = chave43.length() - 1; i >= 0; i--) {
			soma += (chave43.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	private String protocolo(String chave) {
		return "1" + chave.substring(0, 2) + chave.substring(2, 4) + String.format("%010d", sequencia.getAndIncrement());
	}

	// ----- NfeConsultaProtocolo4 / NfeStatusServico4 -----

	private synchronized String consultaProtocolo(Element consSitNFe) {
		String tpAmb = texto(consSitNFe, "tpAmb");
		String chave = texto(consSitNFe, "chNFe");
		Nota nota = notas.get(chave);
		String cStat, xMotivo;
		if (!chave.matches("\\d{44}") || dv(chave.substring(0, 43)) != chave.charAt(43) - '0') {
			cStat = "236";
			xMotivo = "Rejeicao: Chave de Acesso com digito verificador invalido";
		} else if (nota == null) {
			cStat = "217";
			xMotivo = "Rejeicao: NF-e nao consta na base de dados da SEFAZ";
		} else if (nota.cancelada) {
			cStat = "101";
			xMotivo = "Cancelamento de NF-e homologado";
		} else {
			cStat = "100";
			xMotivo = "Autorizado o uso da NF-e";
		}
		return "<retConsSitNFe xmlns=\"" + NS + "\" versao=\"4.00\">" + cabecalho(tpAmb).replace("#", cStat).replace("$", xMotivo)
				+ "<cUF>" + chave.substring(0, 2) + "</cUF><dhRecbto>" + agora() + "</dhRecbto><chNFe>" + chave + "</chNFe>"
				+ (nota == null ? "" : nota.protNFe) + "</retConsSitNFe>";
	}

	/**
	 * Always answers 107 with tMed 1; it never reports the service stopped (108 or 109) as the
	 * real one can.
	 */
	private String statusServico(Element consStatServ) {
		return "<retConsStatServ xmlns=\"" + NS + "\" versao=\"4.00\">"
				+ cabecalho(texto(consStatServ, "tpAmb")).replace("#", "107").replace("$", "Servico em Operacao") + "<cUF>"
				+ texto(consStatServ, "cUF") + "</cUF><dhRecbto>" + agora() + "</dhRecbto><tMed>1</tMed></retConsStatServ>";
	}

	// ----- RecepcaoEvento4: cancelamento (110111) e carta de correção (110110) -----

	private synchronized String recepcaoEvento(Element envEvento) {
		StringBuilder retornos = new StringBuilder();
		String tpAmb = "2", cOrgao = "";
		NodeList eventos = envEvento.getElementsByTagNameNS(NS, "evento");
		for (int i = 0; i < eventos.getLength(); i++) {
			Element evento = (Element) eventos.item(i);
			tpAmb = texto(evento, "tpAmb");
			cOrgao = texto(evento, "cOrgao");
			retornos.append(registrarEvento(evento));
		}
		return "<retEnvEvento xmlns=\"" + NS + "\" versao=\"1.00\"><idLote>" + texto(envEvento, "idLote") + "</idLote>"
				+ cabecalho(tpAmb).replace("<cStat>", "<cOrgao>" + cOrgao + "</cOrgao><cStat>")
						.replace("#", "128").replace("$", "Lote de Evento Processado")
				+ retornos + "</retEnvEvento>";
	}

	private String registrarEvento(Element evento) {
		String chave = texto(evento, "chNFe");
		String tpEvento = texto(evento, "tpEvento");
		String seq = texto(evento, "nSeqEvento");
		Nota nota = notas.get(chave);
		AssinaturaSefaz assinatura = new AssinaturaSefaz(evento, "infEvento");
		String cStat, xMotivo, nProt = null;
		if (!assinatura.isValida()) {
			cStat = assinatura.isAusente() ? "298" : "297";
			xMotivo = assinatura.isAusente() ? "Rejeicao: Assinatura difere do padrao do Sistema" : "Rejeicao: Assinatura difere do calculado";
		} else if (nota == null) {
			cStat = "217";
			xMotivo = "Rejeicao: NF-e nao consta na base de dados da SEFAZ";
		} else if (!nota.cnpj.equals(texto(evento, "CNPJ"))) {
			cStat = "574";
			xMotivo = "Rejeicao: O autor do evento diverge do emissor da NF-e";
		} else if (nota.cancelada) {
			cStat = "218";
			xMotivo = "Rejeicao: NF-e ja esta cancelada na base de dados da SEFAZ [nProt:" + nota.nProtCancelamento + "]";
		} else if (nota.eventos.contains(tpEvento + "|" + seq)) {
			cStat = "573";
			xMotivo = "Rejeicao: Duplicidade de Evento";
		} else if ("110111".equals(tpEvento) && !nota.nProt.equals(texto(evento, "nProt"))) {
			cStat = "222";
			xMotivo = "Rejeicao: Protocolo de Autorizacao de Uso difere do cadastrado";
		} else if (!"110111".equals(tpEvento) && !"110110".equals(tpEvento)) {
			cStat = "491";
			xMotivo = "Rejeicao: O tpEvento informado invalido";
		} else {
			cStat = "135";
			xMotivo = "Evento registrado e vinculado a NF-e";
			nProt = protocolo(chave);
			nota.eventos.add(tpEvento + "|" + seq);
			if ("110111".equals(tpEvento)) {
				nota.cancelada = true;
				nota.nProtCancelamento = nProt;
			} else {
				nota.correcao = texto(evento, "xCorrecao");
			}
		}
		return "<retEvento versao=\"1.00\"><infEvento><tpAmb>" + texto(evento, "tpAmb") + "</tpAmb><verAplic>" + VER_APLIC
				+ "</verAplic><cOrgao>" + texto(evento, "cOrgao") + "</cOrgao><cStat>" + cStat + "</cStat><xMotivo>"
				+ SefazStandIn.escapar(xMotivo) + "</xMotivo><chNFe>" + chave + "</chNFe><tpEvento>" + tpEvento
				+ "</tpEvento><xEvento>" + ("110111".equals(tpEvento) ? "Cancelamento" : "Carta de Correcao")
				+ "</xEvento><nSeqEvento>" + seq + "</nSeqEvento><dhRegEvento>" + agora() + "</dhRegEvento>"
				+ (nProt == null ? "" : "<nProt>" + nProt + "</nProt>") + "</infEvento></retEvento>";
	}

	// ----- NfeConsultaCadastro4: contribuintes que já emitiram aqui -----

	private synchronized String consultaCadastro(Element consCad) {
		String cnpj = texto(consCad, "CNPJ");
		String uf = texto(consCad, "UF");
		// Knows only emitters that authorized a note in this run, taking IE, name and UF from that
		// note's emit, not from a taxpayer registry.
		Element emit = cnpj == null ? null : emitentes.get(cnpj);
		String cab = "<infCons><verAplic>" + VER_APLIC + "</verAplic>";
		if (emit == null || !uf.equals(texto(emit, "UF"))) {
			return "<retConsCad xmlns=\"" + NS + "\" versao=\"2.00\">" + cab
					+ "<cStat>259</cStat><xMotivo>Rejeicao: CNPJ da consulta nao cadastrado como contribuinte na UF</xMotivo><UF>"
					+ uf + "</UF><CNPJ>" + cnpj + "</CNPJ><dhCons>" + agora() + "</dhCons><cUF>00</cUF></infCons></retConsCad>";
		}
		return "<retConsCad xmlns=\"" + NS + "\" versao=\"2.00\">" + cab
				+ "<cStat>111</cStat><xMotivo>Consulta cadastro com uma ocorrencia</xMotivo><UF>" + uf + "</UF><CNPJ>" + cnpj
				+ "</CNPJ><dhCons>" + agora() + "</dhCons><cUF>" + texto(emit, "cMun").substring(0, 2) + "</cUF><infCad><IE>"
				+ texto(emit, "IE") + "</IE><CNPJ>" + cnpj + "</CNPJ><UF>" + uf + "</UF><cSit>1</cSit><indCredNFe>1</indCredNFe>"
				+ "<indCredCTe>4</indCredCTe><xNome>" + SefazStandIn.escapar(texto(emit, "xNome")) + "</xNome></infCad></infCons></retConsCad>";
	}

	/** Consulta pública da NFC-e (URL do QR Code): situação da nota da chave em p=. */
	private synchronized String paginaConsulta(Element consulta) {
		String query = consulta.getTextContent() == null ? "" : consulta.getTextContent();
		String chave = query.replaceAll(".*p=(\\d{44}).*", "$1");
		Nota nota = notas.get(chave);
		// The page is a single line of situation text, not the real public consultation page with
		// the note's details.
		String situacao = nota == null ? "nao consta na base de dados" : nota.cancelada ? "cancelada" : "autorizada, protocolo " + nota.nProt;
		return "<html><body><p>NFC-e " + SefazStandIn.escapar(chave) + ": " + situacao + "</p></body></html>";
	}

	// ----- comum -----

	/** tpAmb, verAplic, cStat (#) e xMotivo ($) para substituir. */
	private static String cabecalho(String tpAmb) {
		return "<tpAmb>" + tpAmb + "</tpAmb><verAplic>" + VER_APLIC + "</verAplic><cStat>#</cStat><xMotivo>$</xMotivo>";
	}

	private static String agora() {
		return OffsetDateTime.now(ZoneOffset.ofHours(-3)).withNano(0).format(DATA);
	}

	private static String texto(Element e, String nome) {
		return SefazStandIn.texto(e, nome);
	}
}
