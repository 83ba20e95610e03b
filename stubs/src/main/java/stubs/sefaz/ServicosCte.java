// STAND-IN da SEFAZ (NF-e/NFC-e) para testes e ensaios: não fala com a SEFAZ real.
package stubs.sefaz;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

/**
 * STAND-IN (SEFAZ de teste): serviços do CT-e 4.00 em /cte/recepcaoSinc (autorização síncrona),
 * /cte/evento (cancelamento 110111 e carta de correção 110110) e /cte/consulta. Confere a
 * assinatura e a chave de cada documento, guarda em memória o que autorizou, cancelou e corrigiu e
 * responde às consultas com isso. As conferências dos eventos servem também ao MDF-e.
 */
public class ServicosCte {

	private static final String NS = "http://www.portalfiscal.inf.br/cte";
	static final String VER_APLIC = "SEFAZ-STANDIN-1.0";
	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
	private static final AtomicLong SEQUENCIA = new AtomicLong(1);

	/**
	 * Authorizations live only in this object's memory, so a new instance or a restart forgets
	 * them, unlike the real database.
	 */
	private final Map<String, Documento> ctes = new HashMap<>();
	private final Map<String, String> numeros = new HashMap<>();

	/** Documento autorizado (CT-e ou MDF-e) e os seus eventos. */
	static class Documento {
		String chave, cnpj, nProt, protocolo;
		boolean cancelado;
		final Set<String> eventos = new HashSet<>();
	}

	public void registrar(SefazStandIn sefaz) {
		sefaz.registrar("/cte/recepcaoSinc", "cteRecepcaoResult", this::recepcao);
		sefaz.registrar("/cte/evento", "cteRecepcaoEventoResult", this::evento);
		sefaz.registrar("/cte/consulta", "cteConsultaCTResult", this::consulta);
	}

	/**
	 * Unlike the real SEFAZ, there is no full schema validation, and no check of tpAmb against the
	 * environment, of cUF against the authorizer or of dhEmi against the clock; any such value is
	 * accepted.
	 */
	private synchronized String recepcao(Element cte) {
		Element infCte = SefazStandIn.filho(cte, "infCte");
		String chave = infCte.getAttribute("Id").replace("CTe", "");
		String cnpj = SefazStandIn.texto(SefazStandIn.filho(infCte, "emit"), "CNPJ");
		String tpAmb = texto(infCte, "tpAmb");
		String numero = cnpj + "|" + Integer.parseInt(texto(infCte, "serie")) + "|" + Long.parseLong(texto(infCte, "nCT")) + "|" + tpAmb;
		// Checks the signature only against the certificate it carries; the real SEFAZ also checks
		// the certificate's validity and chain.
		AssinaturaSefaz assinatura = new AssinaturaSefaz(cte, "infCte");
		String[] rejeicao = rejeicaoChave(chave);
		if (rejeicao == null && !chave.equals(chaveDosCampos(infCte, cnpj))) {
			rejeicao = new String[] { "502", "Rejeicao: Erro na Chave de Acesso - Campo Id nao corresponde a concatenacao dos campos correspondentes" };
		}
		if (rejeicao == null) {
			rejeicao = rejeicaoAssinatura(assinatura);
		}
		if (rejeicao == null && !cnpj.substring(0, 8).equals(raiz(assinatura.getCnpjCertificado()))) {
			rejeicao = new String[] { "213", "Rejeicao: CNPJ-Base do Emitente difere do CNPJ-Base do Certificado Digital" };
		}
		if (rejeicao == null && ctes.containsKey(chave)) {
			rejeicao = new String[] { "204", "Rejeicao: Duplicidade de CT-e [nProt:" + ctes.get(chave).nProt + "]" };
		}
		if (rejeicao == null && numeros.containsKey(numero)) {
			rejeicao = new String[] { "539", "Rejeicao: Duplicidade de CT-e, com diferenca na Chave de Acesso [chCTe:" + numeros.get(numero) + "]" };
		}
		String inicio = "<retCTe xmlns=\"" + NS + "\" versao=\"4.00\"><tpAmb>" + tpAmb + "</tpAmb><cUF>" + texto(infCte, "cUF")
				+ "</cUF><verAplic>" + VER_APLIC + "</verAplic>";
		if (rejeicao != null) {
			return inicio + status(rejeicao[0], rejeicao[1]) + "</retCTe>";
		}
		Documento doc = new Documento();
		doc.chave = chave;
		doc.cnpj = cnpj;
		doc.nProt = protocolo(chave);
		doc.protocolo = "<protCTe versao=\"4.00\"><infProt Id=\"CTe" + doc.nProt + "\"><tpAmb>" + tpAmb + "</tpAmb><verAplic>"
				+ VER_APLIC + "</verAplic><chCTe>" + chave + "</chCTe><dhRecbto>" + agora() + "</dhRecbto><nProt>" + doc.nProt
				+ "</nProt><digVal>" + assinatura.getDigestValue() + "</digVal>" + status("100", "Autorizado o uso do CT-e")
				+ "</infProt></protCTe>";
		ctes.put(chave, doc);
		numeros.put(numero, chave);
		return inicio + status("100", "Autorizado o uso do CT-e") + doc.protocolo + "</retCTe>";
	}

	/**
	 * No deadline applies to cancellation here, unlike the real service, which refuses it after
	 * its time limit.
	 */
	private synchronized String evento(Element evento) {
		Element info = SefazStandIn.filho(evento, "infEvento");
		String chave = texto(info, "chCTe");
		String tpEvento = texto(info, "tpEvento");
		Documento doc = ctes.get(chave);
		String[] rejeicao = rejeicaoEvento(evento, chave, 3, doc, "CT-e");
		if (rejeicao == null && "110110".equals(tpEvento)
				&& (texto(info, "infCorrecao") == null || texto(info, "xCondUso") == null)) {
			rejeicao = new String[] { "215", "Rejeicao: Falha no Schema XML (evCCeCTe sem infCorrecao ou xCondUso)" };
		}
		String nProt = rejeicao == null ? registrar(doc, info) : null;
		return "<retEventoCTe xmlns=\"" + NS + "\" versao=\"4.00\">" + retornoEvento(info, chave, "chCTe", rejeicao, nProt)
				+ "</retEventoCTe>";
	}

	private synchronized String consulta(Element consSitCTe) {
		String chave = texto(consSitCTe, "chCTe");
		Documento doc = ctes.get(chave);
		String[] situacao = situacao(chave, doc, "CT-e");
		// Returns only the authorization protocol; the real answer also lists the registered
		// events, such as the cancellation.
		return "<retConsSitCTe xmlns=\"" + NS + "\" versao=\"4.00\"><tpAmb>" + texto(consSitCTe, "tpAmb") + "</tpAmb><verAplic>"
				+ VER_APLIC + "</verAplic>" + status(situacao[0], situacao[1]) + "<cUF>" + chave.substring(0, 2) + "</cUF>"
				+ (doc == null ? "" : doc.protocolo) + "</retConsSitCTe>";
	}

	private static String chaveDosCampos(Element infCte, String cnpj) {
		String dhEmi = texto(infCte, "dhEmi");
		return texto(infCte, "cUF") + dhEmi.substring(2, 4) + dhEmi.substring(5, 7) + cnpj + texto(infCte, "mod")
				+ String.format("%03d", Integer.parseInt(texto(infCte, "serie")))
				+ String.format("%09d", Long.parseLong(texto(infCte, "nCT"))) + texto(infCte, "tpEmis") + texto(infCte, "cCT")
				+ texto(infCte, "cDV");
	}

	// ----- comum ao CT-e e ao MDF-e -----

	/** 100 autorizado, 101 cancelado, ou a rejeição da chave. */
	static String[] situacao(String chave, Documento doc, String tipo) {
		String[] rejeicao = rejeicaoChave(chave);
		if (rejeicao != null) {
			return rejeicao;
		}
		if (doc == null) {
			return new String[] { "217", "Rejeicao: " + tipo + " nao consta na base de dados da SEFAZ" };
		}
		return doc.cancelado ? new String[] { "101", "Cancelamento de " + tipo + " homologado" }
				: new String[] { "100", "Autorizado o uso do " + tipo };
	}

	/**
	 * Conferências de um evento (assinatura, chave, Id, autor, situação do documento, duplicidade, e
	 * no cancelamento o protocolo e a justificativa de 15 a 255 caracteres); null se pode registrar.
	 * digitosSeq: casas do número sequencial no Id (3 no CT-e, 2 no MDF-e).
	 */
	static String[] rejeicaoEvento(Element evento, String chave, int digitosSeq, Documento doc, String tipo) {
		Element info = SefazStandIn.filho(evento, "infEvento");
		String tpEvento = texto(info, "tpEvento");
		String seq = texto(info, "nSeqEvento");
		String[] rejeicao = rejeicaoAssinatura(new AssinaturaSefaz(evento, "infEvento"));
		if (rejeicao == null) {
			rejeicao = rejeicaoChave(chave);
		}
		if (rejeicao != null) {
			return rejeicao;
		}
		String justificativa = texto(info, "xJust");
		if (!info.getAttribute("Id").equals("ID" + tpEvento + chave + String.format("%0" + digitosSeq + "d", Integer.parseInt(seq)))) {
			return new String[] { "215", "Rejeicao: Falha no Schema XML (Id do evento difere de ID + tpEvento + chave + nSeqEvento)" };
		}
		if ("110111".equals(tpEvento) && (justificativa == null || justificativa.length() < 15 || justificativa.length() > 255)) {
			return new String[] { "215", "Rejeicao: Falha no Schema XML (xJust deve ter de 15 a 255 caracteres)" };
		}
		if (doc == null) {
			return new String[] { "217", "Rejeicao: " + tipo + " nao consta na base de dados da SEFAZ" };
		}
		if (!doc.cnpj.equals(texto(info, "CNPJ"))) {
			return new String[] { "574", "Rejeicao: O autor do evento diverge do emissor do " + tipo };
		}
		if (doc.cancelado) {
			return new String[] { "218", "Rejeicao: " + tipo + " ja esta cancelado na base de dados da SEFAZ" };
		}
		// Only cancellation, and for CT-e the correction letter, get past this point; other event
		// types that the real service takes, such as MDF-e closing 110112, get 491 here.
		if (!"110111".equals(tpEvento) && !("110110".equals(tpEvento) && "CT-e".equals(tipo))) {
			return new String[] { "491", "Rejeicao: O tpEvento informado invalido" };
		}
		if (doc.eventos.contains(tpEvento + "|" + seq)) {
			return new String[] { "631", "Rejeicao: Duplicidade de evento" };
		}
		if ("110111".equals(tpEvento) && !doc.nProt.equals(texto(info, "nProt"))) {
			return new String[] { "222", "Rejeicao: Protocolo de Autorizacao de Uso difere do cadastrado" };
		}
		return null;
	}

	/** Guarda o evento aceito (o cancelamento marca o documento) e devolve o protocolo do evento. */
	static String registrar(Documento doc, Element info) {
		doc.eventos.add(texto(info, "tpEvento") + "|" + texto(info, "nSeqEvento"));
		doc.cancelado |= "110111".equals(texto(info, "tpEvento"));
		return protocolo(doc.chave);
	}

	/** infEvento da resposta: 135 com o protocolo, ou a rejeição. */
	static String retornoEvento(Element info, String chave, String campoChave, String[] rejeicao, String nProt) {
		String tpEvento = texto(info, "tpEvento");
		return "<infEvento><tpAmb>" + texto(info, "tpAmb") + "</tpAmb><verAplic>" + VER_APLIC + "</verAplic><cOrgao>"
				+ texto(info, "cOrgao") + "</cOrgao>"
				+ (rejeicao == null ? status("135", "Evento registrado e vinculado ao " + ("chCTe".equals(campoChave) ? "CT-e" : "MDF-e"))
						: status(rejeicao[0], rejeicao[1]))
				+ "<" + campoChave + ">" + SefazStandIn.escapar(chave) + "</" + campoChave + "><tpEvento>" + tpEvento
				+ "</tpEvento><xEvento>" + ("110111".equals(tpEvento) ? "Cancelamento" : "Carta de Correcao") + "</xEvento><nSeqEvento>"
				+ texto(info, "nSeqEvento") + "</nSeqEvento><dhRegEvento>" + agora() + "</dhRegEvento>"
				+ (nProt == null ? "" : "<nProt>" + nProt + "</nProt>") + "</infEvento>";
	}

	private static String[] rejeicaoChave(String chave) {
		if (chave == null || !chave.matches("\\d{44}")) {
			return new String[] { "215", "Rejeicao: Falha no Schema XML (chave de acesso com 44 digitos)" };
		}
		if (ServicosNfe.dv(chave.substring(0, 43)) != chave.charAt(43) - '0') {
			return new String[] { "236", "Rejeicao: Chave de Acesso com digito verificador invalido" };
		}
		return null;
	}

	private static String[] rejeicaoAssinatura(AssinaturaSefaz assinatura) {
		if (assinatura.isAusente()) {
			return new String[] { "298", "Rejeicao: Assinatura difere do padrao do Sistema" };
		}
		return assinatura.isValida() ? null : new String[] { "297", "Rejeicao: Assinatura difere do calculado" };
	}

	private static String raiz(String cnpj) {
		return cnpj.length() < 8 ? "" : cnpj.substring(0, 8);
	}

	static String status(String cStat, String xMotivo) {
		return "<cStat>" + cStat + "</cStat><xMotivo>" + SefazStandIn.escapar(xMotivo) + "</xMotivo>";
	}

	static String protocolo(String chave) {
		return "1" + chave.substring(0, 2) + chave.substring(2, 4) + String.format("%010d", SEQUENCIA.getAndIncrement());
	}

	private static String agora() {
		return OffsetDateTime.now(ZoneOffset.ofHours(-3)).withNano(0).format(DATA);
	}

	private static String texto(Element e, String nome) {
		return SefazStandIn.texto(e, nome);
	}
}
