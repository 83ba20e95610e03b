package br.com.galrivik.nfe;

import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.swconsultoria.nfe.impressao.ImpressaoDTO;
import br.com.swconsultoria.nfe.impressao.ImpressaoNfeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * DANFE (NF-e), DANFCE (NFC-e) e carta de correção preenchidos pelos layouts que o java-nfe traz
 * (ImpressaoNfeUtil) a partir do XML autorizado.
 */
public class ImpressaoNfe {

	static {
		// Os layouts do java-nfe pedem a fonte Verdana, que nem toda máquina tem: usa-se a padrão.
		DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.awt.ignore.missing.font", "true");
	}

	public static JasperPrint danfe(String xmlNfeProc) throws IOException {
		return gerar(ImpressaoNfeUtil.impressaoPadraoNFe(xmlNfeProc));
	}

	/** DANFE de uma NFe ainda não autorizada (só o elemento NFe): vai dentro de um nfeProc sem protocolo. */
	public static JasperPrint danfeSemValorFiscal(File xmlNfe) throws IOException {
		// The XML declaration is removed because it cannot appear inside the wrapping element.
		String nfe = ler(xmlNfe).replaceFirst("^<\\?xml[^>]*\\?>", "");
		// The nfeProc carries no protNFe, so the DANFE shows no authorization protocol.
		return danfe("<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\">" + nfe + "</nfeProc>");
	}

	public static JasperPrint danfce(String xmlNfeProc) throws IOException {
		// (?s) lets the match span lines. With no urlChave, replaceAll returns the input
		// unchanged, and that case passes an empty URL.
		String url = xmlNfeProc.replaceAll("(?s).*<urlChave>(.*?)</urlChave>.*", "$1");
		return gerar(ImpressaoNfeUtil.impressaoPadraoNFCe(xmlNfeProc, url.equals(xmlNfeProc) ? "" : url));
	}

	public static JasperPrint cce(String xmlProcEvento) throws IOException {
		return gerar(ImpressaoNfeUtil.impressaoPadraoCCe(xmlProcEvento));
	}

	public static String xml(NfeCabecalho nfeCabecalho) throws IOException {
		// A note without stored XML is reported as an IOException naming its number.
		if (nfeCabecalho.getXml() == null) {
			throw new IOException("A nota " + nfeCabecalho.getNumeroNota() + " não tem XML.");
		}
		return new String(nfeCabecalho.getXml(), StandardCharsets.UTF_8);
	}

	public static String ler(File arquivo) throws IOException {
		return new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
	}

	private static JasperPrint gerar(ImpressaoDTO impressao) throws IOException {
		try {
			return ImpressaoNfeUtil.geraImpressao(impressao);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Erro ao gerar o documento: " + e.getMessage(), e);
		}
	}
}
