/*
 * Fills JasperReports layouts with bean collections and sends the result to the viewer, the
 * default printer, or a PDF or XLS file. Every report path goes through preencher, which takes the
 * compiled layout from a static cache that relatorio fills on first use. Most helpers start their
 * parameter map from parametrosCaixa, which carries the logged-in company's name and an optional
 * restante, and then add their own keys. The NF-e section gets its prints from ImpressaoNfe, and
 * its dialog-printing and PDF helpers wrap JRException in IOException.
 */
package br.com.galrivik.relatorios;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.model.util.InventarioAnoTotal;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatórios do sistema. Cada relatório "X.jasper" é o layout X.jrxml da pasta
 * /br/com/galrivik/relatorios do classpath, compilado na primeira vez que é usado; é mostrado no
 * visualizador do JasperReports, enviado à impressora padrão ou salvo em PDF na pasta de
 * documentos do sistema.
 */
public class Imprimir {

	/**
	 * Compiled layouts are keyed by the name exactly as callers pass it, so "X" and "X.jasper" are
	 * compiled and stored separately. Only relatorio touches this map, and it does so under its
	 * lock.
	 */
	private static final Map<String, JasperReport> COMPILADOS = new HashMap<>();

	public static String getPastaDocumentos() {
		String sistema = OSValidator.retornarSistema();
		// Uses the same rule as the NF-e folder: only "linux" and "mac os x" get the Unix path,
		// and both paths end in a separator.
		return sistema.equals("linux") || sistema.equals("mac os x") ? "/opt/GalriVik/documentos/" : "c:\\GalriVik\\documentos\\";
	}

	/**
	 * Preenche o relatório com os objetos da lista (cada campo do layout é uma propriedade deles).
	 */
	public JasperPrint preencher(String jasper, Map<String, Object> parametros, Collection<?> dados) throws JRException {
		// A null parameter map becomes an empty one, and each element of dados becomes one detail
		// row.
		return JasperFillManager.fillReport(relatorio(jasper), parametros == null ? new HashMap<>() : parametros,
				new JRBeanCollectionDataSource(dados));
	}

	public void visualizar(JasperPrint print) {
		// Passing false keeps the application running when the viewer window closes.
		JasperViewer.viewReport(print, false);
	}

	public void imprimirDireto(JasperPrint print) throws JRException {
		// Passing false prints to the default printer without showing a dialog.
		JasperPrintManager.printReport(print, false);
	}

	/**
	 * Salva o relatório em PDF na pasta de documentos e devolve o arquivo.
	 */
	public File salvarPdf(JasperPrint print, String nomeArquivo) throws JRException {
		File arquivo = new File(getPastaDocumentos(), nomeArquivo);
		// The name may include subfolders, so the file's own parent folder is created, not just
		// the documents folder.
		arquivo.getParentFile().mkdirs();
		JasperExportManager.exportReportToPdfFile(print, arquivo.getAbsolutePath());
		return arquivo;
	}

	/**
	 * Imprime na impressora padrão os lançamentos de caixa no layout dado, com o valor que ainda
	 * resta a receber e o período pesquisado.
	 */
	public void imprimirPesquisaCaixa(List<Caixa> caixas, String jasper, Double restante, Date dataDe, Date dataAte)
			throws JRException {
		// Starts from the company name and the remaining amount, then adds the search period.
		Map<String, Object> parametros = parametrosCaixa(restante);
		parametros.put("dataDe", dataDe);
		parametros.put("dataAte", dataAte);
		imprimirDireto(preencher(jasper, parametros, caixas));
	}

	public void visualizaReciboCaixa80mm(Caixa caixa) throws JRException {
		// A cash entry without a receivable prints with no remaining amount.
		Double restante = caixa.getContaReceber() != null ? caixa.getContaReceber().getValorDevido() : null;
		// List.of builds a one-row source and throws on a null caixa.
		visualizar(preencher("ReciboCaixaDetalhado80mm.jasper", parametrosCaixa(restante), List.of(caixa)));
	}

	public void visualizaReciboCaixaA4(Caixa caixa) throws JRException {
		// A single entry uses the same A4 layout as a selection, passed as a one-item list.
		visualizaReciboCaixaSelecaoA4(List.of(caixa));
	}

	public void visualizaReciboCaixaSelecaoA4(List<Caixa> caixas) throws JRException {
		visualizar(preencher("ReciboCaixaA4.jasper", parametrosCaixa(null), caixas));
	}

	/** Carnê com uma lâmina por conta. */
	public void visualizaCarneViaContaReceber(List<ContaReceber> contas, VendaCabecalho venda) throws JRException {
		// Each receivable is one row and so one slip; the sale id travels as the venda parameter.
		visualizar(preencher("CarneContaReceber.jasper", parametrosCarne(venda), contas));
	}

	/** Carnê com canhoto destacável. */
	public void visualizaCarne2ViaContaReceber(List<ContaReceber> contas, VendaCabecalho venda) throws JRException {
		visualizar(preencher("CarneContaReceber2.jasper", parametrosCarne(venda), contas));
	}

	/**
	 * Inventário dos lotes com os totais dos anos anteriores e o total transportado deles.
	 */
	public void visualizarInventario(List<ProdutoLote> lotes, List<InventarioAnoTotal> totaisAno, String jasper,
			Date dataDe, Date dataAte, Double totalTransporte) throws JRException {
		Map<String, Object> parametros = parametrosCaixa(null);
		StringBuilder totais = new StringBuilder();
		for (InventarioAnoTotal total : totaisAno) {
			// Each year becomes "year: R$ total" followed by two spaces, with the total grouped
			// and shown with two decimals in the default locale. For example, 2023 and 1500.0
			// under a Brazilian locale give "2023: R$ 1.500,00  ", and trim then drops the spaces
			// after the last year.
			totais.append(total.getAno()).append(": R$ ").append(String.format("%,.2f", total.getTotal())).append("  ");
		}
		parametros.put("totaisAno", totais.toString().trim());
		parametros.put("totalTransporte", totalTransporte);
		parametros.put("dataDe", dataDe);
		parametros.put("dataAte", dataAte);
		visualizar(preencher(jasper, parametros, lotes));
	}

	/** DACTE do CT-e (emitente, chave, protocolo, partes, percurso e valores) no visualizador. */
	public void imprimirDacte(CteCabecalho cte) throws JRException {
		Map<String, Object> parametros = parametrosCaixa(null);
		// The CNPJ is null when no company is logged in, just like the company name.
		parametros.put("cnpj", Logado.getEmpresa() != null ? Logado.getEmpresa().getCnpj() : null);
		visualizar(preencher("Dacte.jasper", parametros, List.of(cte)));
	}

	private Map<String, Object> parametrosCaixa(Double restante) {
		Map<String, Object> parametros = new HashMap<>();
		// Builds a fresh map on each call, so callers can add keys without affecting one another.
		// The company name is null when no company is logged in.
		parametros.put("empresa", Logado.getEmpresa() != null ? Logado.getEmpresa().getRazaoSocial() : null);
		parametros.put("restante", restante);
		return parametros;
	}

	private Map<String, Object> parametrosCarne(VendaCabecalho venda) {
		Map<String, Object> parametros = parametrosCaixa(null);
		// A null sale passes a null id instead of failing.
		parametros.put("venda", venda != null ? venda.getId() : null);
		return parametros;
	}

	/**
	 * Relatório de uma venda (itens ou parcelas) na impressora padrão (direto) ou no visualizador.
	 */
	public void imprimirVenda(String jasper, Map<String, Object> parametros, Collection<?> dados, boolean direto)
			throws JRException {
		JasperPrint print = preencher(jasper, parametros, dados);
		if (direto) {
			imprimirDireto(print);
		} else {
			visualizar(print);
		}
	}

	/** Comanda (romaneio) da venda com os itens na ordem dada. */
	public void imprimirComanda(VendaCabecalho venda, List<VendaDetalhe> itens, String jasper, boolean direto)
			throws JRException {
		Map<String, Object> parametros = parametrosCaixa(null);
		// venda is required here, while the client name is null for a sale without a client.
		parametros.put("venda", venda.getId());
		parametros.put("cliente", venda.getCliente() != null ? venda.getCliente().getRazaoSocial() : null);
		parametros.put("observacao", venda.getObservacao());
		imprimirVenda(jasper, parametros, itens, direto);
	}

	/** Cupom com o QR Code (imagem) de uma cobrança Pix. */
	public void imprimirQrCodePix80mm(String jasper, Pix pix, List<Pix> pixList, boolean direto, ImageIcon qrCode)
			throws JRException {
		Map<String, Object> parametros = parametrosCaixa(null);
		// Only the AWT image is passed, and a null icon passes null.
		parametros.put("qrCode", qrCode != null ? qrCode.getImage() : null);
		imprimirVenda(jasper, parametros, pixList, direto);
	}

	// ----- NF-e / NFC-e: DANFE, DANFCE e carta de correção pelos layouts do java-nfe (nfe.ImpressaoNfe) -----

	public void visualizarDanf55(br.com.galrivik.model.nfe.NfeCabecalho nfe, String pdf) throws java.io.IOException {
		// The PDF is written before the viewer opens, so an export error throws before anything is
		// shown.
		JasperPrint print = br.com.galrivik.nfe.ImpressaoNfe.danfe(br.com.galrivik.nfe.ImpressaoNfe.xml(nfe));
		exportarPdf(print, new File(pdf));
		visualizar(print);
	}

	public void visualizarDanf55SemValorFiscal(File xmlNfe) throws java.io.IOException {
		// Prints from an unsigned XML file rather than from a stored note.
		visualizar(br.com.galrivik.nfe.ImpressaoNfe.danfeSemValorFiscal(xmlNfe));
	}

	public void imprimirDanf55(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException {
		// Shows the printer dialog, unlike imprimirDireto.
		imprimirComDialogo(br.com.galrivik.nfe.ImpressaoNfe.danfe(br.com.galrivik.nfe.ImpressaoNfe.xml(nfe)));
	}

	public void salvarDanf55(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException {
		new br.com.galrivik.util.SalvarArquivo().salvar(gerarDanf55(nfe), ".pdf", true);
	}

	/** DANFE em PDF na pasta de documentos: chave-DANF.pdf. */
	public File gerarDanf55(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException {
		// Names the file after the access key, so key K becomes K-DANF.pdf in the documents folder
		// and replaces any earlier export of the same note.
		return exportarPdf(br.com.galrivik.nfe.ImpressaoNfe.danfe(br.com.galrivik.nfe.ImpressaoNfe.xml(nfe)),
				new File(getPastaDocumentos(), nfe.getChaveAcessoNfe() + "-DANF.pdf"));
	}

	/**
	 * Model 65 is the NFC-e, so this method just calls gerarDanfeNFCe.
	 */
	public File gerarDanf65(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException {
		return gerarDanfeNFCe(nfe);
	}

	public File gerarDanfeNFCe(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException {
		// Uses the same K-DANF.pdf naming as the NF-e DANFE, but fills the DANFCE layout.
		return exportarPdf(br.com.galrivik.nfe.ImpressaoNfe.danfce(br.com.galrivik.nfe.ImpressaoNfe.xml(nfe)),
				new File(getPastaDocumentos(), nfe.getChaveAcessoNfe() + "-DANF.pdf"));
	}

	public void visualizarDanfeNFCe(File xml) throws java.io.IOException {
		visualizar(br.com.galrivik.nfe.ImpressaoNfe.danfce(br.com.galrivik.nfe.ImpressaoNfe.ler(xml)));
	}

	public void imprimirDanfeNFCe(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException {
		imprimirComDialogo(br.com.galrivik.nfe.ImpressaoNfe.danfce(br.com.galrivik.nfe.ImpressaoNfe.xml(nfe)));
	}

	public void imprimirDanfeNFCeDiretamente(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException, JRException {
		// Sends the print straight to the default printer. Unlike the other NF-e methods, it also
		// declares JRException.
		imprimirDireto(br.com.galrivik.nfe.ImpressaoNfe.danfce(br.com.galrivik.nfe.ImpressaoNfe.xml(nfe)));
	}

	public void salvarDanfeNFCe(br.com.galrivik.model.nfe.NfeCabecalho nfe) throws java.io.IOException {
		new br.com.galrivik.util.SalvarArquivo().salvar(gerarDanfeNFCe(nfe), ".pdf", true);
	}

	/** Carta de correção (procEventoNFe) no visualizador, de onde é impressa. */
	public void imprimirDanfeCCe(File xmlProcEvento) throws java.io.IOException {
		visualizar(br.com.galrivik.nfe.ImpressaoNfe.cce(br.com.galrivik.nfe.ImpressaoNfe.ler(xmlProcEvento)));
	}

	private void imprimirComDialogo(JasperPrint print) throws java.io.IOException {
		try {
			// Passing true opens the print dialog. JRException is rewrapped so that NF-e callers
			// handle only IOException.
			JasperPrintManager.printReport(print, true);
		} catch (JRException e) {
			throw new java.io.IOException("Erro ao imprimir: " + e.getMessage(), e);
		}
	}

	private static File exportarPdf(JasperPrint print, File arquivo) throws java.io.IOException {
		try {
			// Calls getAbsoluteFile first because a bare relative name has a null parent, while
			// its absolute form has the working directory as its parent.
			arquivo.getAbsoluteFile().getParentFile().mkdirs();
			JasperExportManager.exportReportToPdfFile(print, arquivo.getAbsolutePath());
			return arquivo;
		} catch (JRException e) {
			throw new java.io.IOException("Erro ao gerar o PDF: " + e.getMessage(), e);
		}
	}

	/**
	 * Salva o relatório em planilha XLS na pasta de documentos e devolve o arquivo.
	 */
	public File salvarXls(JasperPrint print, String nomeArquivo) throws JRException {
		File arquivo = new File(getPastaDocumentos(), nomeArquivo);
		arquivo.getParentFile().mkdirs();
		JRXlsExporter exportador = new JRXlsExporter();
		exportador.setExporterInput(new SimpleExporterInput(print));
		exportador.setExporterOutput(new SimpleOutputStreamExporterOutput(arquivo));
		exportador.exportReport();
		return arquivo;
	}

	/**
	 * synchronized so that two threads asking for an uncompiled layout compile it only once and
	 * never race on the HashMap. Entries are never removed.
	 */
	private static synchronized JasperReport relatorio(String jasper) throws JRException {
		JasperReport relatorio = COMPILADOS.get(jasper);
		if (relatorio == null) {
			// Strips one trailing .jasper and reads the matching .jrxml, so "Dacte.jasper" becomes
			// /br/com/galrivik/relatorios/Dacte.jrxml. A name without that suffix is used as is.
			String layout = "/br/com/galrivik/relatorios/" + jasper.replaceAll("\\.jasper$", "") + ".jrxml";
			InputStream entrada = Imprimir.class.getResourceAsStream(layout);
			if (entrada == null) {
				throw new JRException("Relatório não encontrado: " + layout);
			}
			relatorio = JasperCompileManager.compileReport(entrada);
			// The layout is stored only after compiling succeeds, so a missing or broken layout is
			// tried again on the next call.
			COMPILADOS.put(jasper, relatorio);
		}
		return relatorio;
	}
}
