package br.com.galrivik.relatorios;

import br.com.galrivik.util.OSValidator;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatórios do sistema. Cada relatório "X.jasper" é o layout X.jrxml da pasta
 * /br/com/galrivik/relatorios do classpath, compilado na primeira vez que é usado; é mostrado no
 * visualizador do JasperReports, enviado à impressora padrão ou salvo em PDF na pasta de
 * documentos do sistema.
 */
public class Imprimir {

	private static final Map<String, JasperReport> COMPILADOS = new HashMap<>();

	public static String getPastaDocumentos() {
		String sistema = OSValidator.retornarSistema();
		return sistema.equals("linux") || sistema.equals("mac os x") ? "/opt/GalriVik/documentos/" : "c:\\GalriVik\\documentos\\";
	}

	/**
	 * Preenche o relatório com os objetos da lista (cada campo do layout é uma propriedade deles).
	 */
	public JasperPrint preencher(String jasper, Map<String, Object> parametros, Collection<?> dados) throws JRException {
		return JasperFillManager.fillReport(relatorio(jasper), parametros == null ? new HashMap<>() : parametros,
				new JRBeanCollectionDataSource(dados));
	}

	public void visualizar(JasperPrint print) {
		JasperViewer.viewReport(print, false);
	}

	public void imprimirDireto(JasperPrint print) throws JRException {
		JasperPrintManager.printReport(print, false);
	}

	/**
	 * Salva o relatório em PDF na pasta de documentos e devolve o arquivo.
	 */
	public File salvarPdf(JasperPrint print, String nomeArquivo) throws JRException {
		File arquivo = new File(getPastaDocumentos(), nomeArquivo);
		arquivo.getParentFile().mkdirs();
		JasperExportManager.exportReportToPdfFile(print, arquivo.getAbsolutePath());
		return arquivo;
	}

	private static synchronized JasperReport relatorio(String jasper) throws JRException {
		JasperReport relatorio = COMPILADOS.get(jasper);
		if (relatorio == null) {
			String layout = "/br/com/galrivik/relatorios/" + jasper.replaceAll("\\.jasper$", "") + ".jrxml";
			InputStream entrada = Imprimir.class.getResourceAsStream(layout);
			if (entrada == null) {
				throw new JRException("Relatório não encontrado: " + layout);
			}
			relatorio = JasperCompileManager.compileReport(entrada);
			COMPILADOS.put(jasper, relatorio);
		}
		return relatorio;
	}
}
