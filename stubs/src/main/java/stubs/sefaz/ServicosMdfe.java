// STAND-IN da SEFAZ (NF-e/NFC-e) para testes e ensaios: não fala com a SEFAZ real.
package stubs.sefaz;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * STAND-IN (SEFAZ de teste): serviços do MDF-e 3.00 em /mdfe/evento (cancelamento 110111) e
 * /mdfe/consulta, com as conferências de evento do CT-e. O programa não emite MDF-e: os que ele
 * lista foram autorizados por outro emissor, e chegam aqui por {@link #autorizado} (ou pelos
 * argumentos chave:protocolo de {@link SefazStandIn#main}).
 */
public class ServicosMdfe {

	private static final String NS = "http://www.portalfiscal.inf.br/mdfe";

	private final Map<String, ServicosCte.Documento> mdfes = new HashMap<>();

	/**
	 * Only the event and consulta services are served here; the real MDF-e also has a reception
	 * (authorization) service.
	 */
	public void registrar(SefazStandIn sefaz) {
		sefaz.registrar("/mdfe/evento", "mdfeRecepcaoEventoResult", this::evento);
		sefaz.registrar("/mdfe/consulta", "mdfeConsultaMDFResult", this::consulta);
	}

	/** MDF-e autorizado (o CNPJ do emitente vem da chave). */
	public synchronized void autorizado(String chave, String nProt) {
		ServicosCte.Documento doc = new ServicosCte.Documento();
		doc.chave = chave;
		doc.cnpj = chave.substring(6, 20);
		doc.nProt = nProt;
		mdfes.put(chave, doc);
	}

	private synchronized String evento(Element evento) {
		Element info = SefazStandIn.filho(evento, "infEvento");
		String chave = SefazStandIn.texto(info, "chMDFe");
		ServicosCte.Documento doc = mdfes.get(chave);
		String[] rejeicao = ServicosCte.rejeicaoEvento(evento, chave, 2, doc, "MDF-e");
		String nProt = rejeicao == null ? ServicosCte.registrar(doc, info) : null;
		return "<retEventoMDFe xmlns=\"" + NS + "\" versao=\"3.00\">"
				+ ServicosCte.retornoEvento(info, chave, "chMDFe", rejeicao, nProt) + "</retEventoMDFe>";
	}

	private synchronized String consulta(Element consSitMDFe) {
		String chave = SefazStandIn.texto(consSitMDFe, "chMDFe");
		String[] situacao = ServicosCte.situacao(chave, mdfes.get(chave), "MDF-e");
		return "<retConsSitMDFe xmlns=\"" + NS + "\" versao=\"3.00\"><tpAmb>" + SefazStandIn.texto(consSitMDFe, "tpAmb")
				+ "</tpAmb><verAplic>" + ServicosCte.VER_APLIC + "</verAplic>" + ServicosCte.status(situacao[0], situacao[1])
				+ "<cUF>" + chave.substring(0, 2) + "</cUF></retConsSitMDFe>";
	}
}
