package br.com.galrivik.view.janela;
import br.com.galrivik.atualizacao.Limitado;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.bd.ExecutarComandoSQL;
import br.com.galrivik.controle.ControleConsultaNfeSaida;
import br.com.galrivik.model.Contador;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.repository.HistoricoEnvioEmails;
import br.com.galrivik.repository.filter.NfeCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.ObterXmlNfe;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.StringUtil;
import br.com.galrivik.util.ZipArquivos;
import br.com.galrivik.util.mail.EmailService;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaAquion;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaGratuito;
import br.com.galrivik.viewDialog.AlertaInteligenciaArtificial;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class JanelaPrincipalAvancada extends JFrame {

	private JLabel lblAtalhoPdv;
	private JLabel lblAtalhoVendaDetalhada;
	private JLabel lblConsultaVendas;
	private JLabel lblAtalhoCliente;
	private JLabel lblAtalhoProduto;
	private JLabel lblAtalhoContasReceber;
	private JLabel lblAtalhoCaixa;
	private JLabel lblAtalhoSincronismo;
	private JLabel lblAtalhoContasPagar;
	private SimpleDateFormat formatDataIfem = new SimpleDateFormat("dd-MM-yyyy");
	private JLabel lblAtalhoReserva;
	private JLabel label_1;
	private JLabel label_3;
	private JLabel label_4;
	
	private void aplicarCorrecoes() {
		// The version is compared as a decimal, so this runs only for versions from 2.222 through
		// 2.225. It runs again on every call within that range; if the column is already gone, the
		// error dialog is shown.
		if (ParametrosSistema.getVersaoAtual() >= 2.222 && ParametrosSistema.getVersaoAtual() <= 2.225) {
			// excluir a coluna item no banco de dados
			ExecutarComandoSQL corrigir = new ExecutarComandoSQL();
			try {
				corrigir.executar("ALTER TABLE `cest` DROP `item`");
			} catch (Exception e) {
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("Ao aplicar correções: "+Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
	}
	
	/**
	 * For each shortcut, LEITURA or TOTAL shows it and any other description hides it. A null
	 * permission shows it, except for RESERVA, where null hides it.
	 */
	private void verificaPermissoes() {
		/*PONTO DE VENDA - PDV*/
		if(Logado.getUsuario().getCargo().getPdv()!=null) {
			// equals is called on the description, so a permission with a null description throws
			// here.
			if(Logado.getUsuario().getCargo().getPdv().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getPdv().getDescricao().equals("TOTAL")) {
				lblAtalhoPdv.setVisible(true);
			}else {
				lblAtalhoPdv.setVisible(false);
			}
		}else {
			lblAtalhoPdv.setVisible(true);
		}
		/*VENDA DETALHADA*/
		if(Logado.getUsuario().getCargo().getVendaDetalhada()!=null) {
			if(Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("TOTAL")) {
				lblAtalhoVendaDetalhada.setVisible(true);
			}else {
				lblAtalhoVendaDetalhada.setVisible(false);
			}
		}else {
			lblAtalhoVendaDetalhada.setVisible(true);
		}
		/*CONSULTA VENDAS*/
		if(Logado.getUsuario().getCargo().getConsultaVenda()!=null) {
			if(Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("TOTAL")) {
				lblConsultaVendas.setVisible(true);
			}else {
				lblConsultaVendas.setVisible(false);
			}
		}else {
			lblConsultaVendas.setVisible(true);
		}
		/*CAIXA*/
		if(Logado.getUsuario().getCargo().getCaixa()!=null) {
			if(Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("TOTAL")) {
				lblAtalhoCaixa.setVisible(true);
			}else {
				lblAtalhoCaixa.setVisible(false);
			}
		}else {
			lblAtalhoCaixa.setVisible(true);
		}
		/*CLIENTES*/
		if(Logado.getUsuario().getCargo().getClientes()!=null) {
			if(Logado.getUsuario().getCargo().getClientes().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getClientes().getDescricao().equals("TOTAL")) {
				lblAtalhoCliente.setVisible(true);
			}else {
				lblAtalhoCliente.setVisible(false);
			}
		}else {
			lblAtalhoCliente.setVisible(true);
		}
		/*PRODUTOS*/
		if(Logado.getUsuario().getCargo().getProdutos()!=null) {
			if(Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("TOTAL")) {
				lblAtalhoProduto.setVisible(true);
			}else {
				lblAtalhoProduto.setVisible(false);
			}
		}else {
			lblAtalhoProduto.setVisible(true);
		}
		/*CONTAS A RECEBER*/
		if(Logado.getUsuario().getCargo().getContasReceber()!=null) {
			if(Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("TOTAL")) {
				lblAtalhoContasReceber.setVisible(true);
			}else {
				lblAtalhoContasReceber.setVisible(false);
			}
		}else {
			lblAtalhoContasReceber.setVisible(true);
		}
		/*CONTAS A PAGAR*/
		if(Logado.getUsuario().getCargo().getContasPagar()!=null) {
			if(Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("TOTAL")) {
				lblAtalhoContasPagar.setVisible(true);
			}else {
				lblAtalhoContasPagar.setVisible(false);
			}
		}else {
			lblAtalhoContasPagar.setVisible(true);
		}
		/*RESERVA*/
		if(Logado.getUsuario().getCargo().getReserva()!=null) {
			if(Logado.getUsuario().getCargo().getReserva().getDescricao().equals("LEITURA")
					|| Logado.getUsuario().getCargo().getReserva().getDescricao().equals("TOTAL")) {
				lblAtalhoReserva.setVisible(true);
			}else {
				lblAtalhoReserva.setVisible(false);
			}
		}else {
			lblAtalhoReserva.setVisible(false);
		}
	}
	
	 /*
	  * Verifica se o sistema deve enviar e-mail para a contabilidade
	  *
	  * @return true se o sistema deve enviar o e-mail
	  */
	private boolean podeEnviarEmailContabilidade() {
		// The result stays false unless every check passes. Automatic sending must be enabled, a
		// first accountant must exist with a non-blank e-mail, and the current day must be on or
		// after the configured day. Even then, nothing is sent again once a send is already
		// recorded for this month.
		boolean retorno = false;
		{
			if (Logado.getEmpresa().getEnvAutoXmlContabilidade()) {
				// verifica se o contador está cadastrado
				Contadores contadores = new Contadores();
				Contador contador = contadores.buscarPrimeiro();
				if (contador != null) {
					if (StringUtils.isNotBlank(contador.getEmail())) {
						// agora pega o dia atual e compara com o dia de envio
						Calendar dataAtual = Calendar.getInstance();
						dataAtual.setTime(new Date());

						int diaAtual = dataAtual.get(Calendar.DAY_OF_MONTH);
						// Using <= means that if the configured day is missed, for example when
						// the program is not opened that day, sending still happens on any later
						// day of the same month.
						if (Logado.getEmpresa().getDiaEnvioContabilidade() <= diaAtual) {
							// verifica se já foi enviado
							HistoricoEnvioEmails historicoEnvioEmails = new HistoricoEnvioEmails();
							retorno = !historicoEnvioEmails.verificaEnvioContabilidadeMesAtual();
						}
					}
				}
			}
		}
		return retorno;
	}
	
	/*
	 * verifica se o usuário possui limites atingidos para emitir notas
	 * para sistemas com plano limitado e mostra a janela de alerta
	 * e bloqueia algumas características do sistema
	 * 
	 */
	private void gratuito() {
		// Only limited plans are affected. The partner window always opens for them and the
		// shortcuts are always disabled, whether or not the note limit was reached.
		if(Logado.getEmpresa().isLimitado()) {
			Limitado limitado = new Limitado();
			if(limitado.verificarNotasEmitidas()) {
				// The text states a limit of 15 notes, but the check itself is done inside
				// Limitado.verificarNotasEmitidas, so the message must be kept in step with that
				// check.
				AlertaGratuito atencao = new AlertaGratuito();
				atencao.setTpMensagem("Olá, seu limite de emissão de notas fiscais foi atingido. "
						+ "O limite para emissão do sistema gratuito é de 15 notas por mês.");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			//abrir o parceiro 
			{
					AlertaAquion alertaAquion = new AlertaAquion();
					alertaAquion.setModal(true);
					alertaAquion.setLocationRelativeTo(null);
					alertaAquion.setVisible(true);
			}
			//desabilita atalhos
			lblAtalhoSincronismo.setEnabled(false);
			lblAtalhoReserva.setEnabled(false);
			lblAtalhoContasPagar.setEnabled(false);
			lblAtalhoContasReceber.setEnabled(false);
			lblAtalhoCaixa.setEnabled(false);
			lblAtalhoPdv.setEnabled(false);
			label_1.setEnabled(false);
			label_3.setEnabled(false);
			label_4.setEnabled(false);
		}
	}
	
	/*
	 * envia notas emitidas para a contabilidade
	 * 
	 */
	private void enviarNfeContabilidade() {
		ControleConsultaNfeSaida controleConsultaNfe = new ControleConsultaNfeSaida();
		ObterXmlNfe obterXmlNfe = new ObterXmlNfe();
		// Both dates are formatted as dd-MM-yyyy and go into the zip file names. For any date in
		// May 2024 the range is 01-04-2024 to 30-04-2024, so a run in the same month overwrites
		// the same files.
		final String dataIni = formatDataIfem.format(getPrimeiroDiaDoMesAnterior(new Date()));
		final String dataFim = formatDataIfem.format(getUltimoDiaDoMesAnterior(new Date()));

		final String enderecoFileZipXml55;
		final String enderecoFileZipXml65;
		final String enderecoFileZipDoc;

		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			enderecoFileZipXml55 = "/opt/GalriVik/nfe/envio_xml55_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipXml65 = "/opt/GalriVik/nfe/envio_xml65_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipDoc = "/opt/GalriVik/nfe/envio_doc_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
		} else {
			enderecoFileZipXml55 = "c:\\GalriVik\\nfe\\envio_xml55_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipXml65 = "c:\\GalriVik\\nfe\\envio_xml65_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
			enderecoFileZipDoc = "c:\\GalriVik\\nfe\\envio_doc_nfe_contabilidade_" + dataIni + "_a_"
					+ dataFim + ".zip";
		}

		final File arquivoXml55Zipado = new File(enderecoFileZipXml55);
		final File arquivoXml65Zipado = new File(enderecoFileZipXml65);
		final File arquivoDocZipado = new File(enderecoFileZipDoc);
		// The query filter uses the same previous-month range as the file names, from 00:00:00 on
		// the first day to 23:59:59 on the last.
		controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeDe(getPrimeiroDiaDoMesAnterior(new Date()));
		controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeAte(getUltimoDiaDoMesAnterior(new Date()));
		List<NfeCabecalho> listNfeTodas = controleConsultaNfe.localizarNotasTodasContabilidade();
		List<NfeCabecalho> listNfe55 = controleConsultaNfe.localizarNotas55Contabilidade();
		List<NfeCabecalho> listNfe65 = controleConsultaNfe.localizarNotas65Contabilidade();
		
		// With no notes at all, nothing is zipped and no thread is started. The alert is queued on
		// the event thread and the method ends.
		if (listNfeTodas.isEmpty()) {
			SwingUtilities.invokeLater(() -> {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não foi encontrada nenhuma nota fiscal no mês anterior para envio à contabilidade!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			});
			return;
		}

		// Zipping, report generation and e-mail all run on this worker thread. Every dialog it
		// opens goes through SwingUtilities.invokeLater so Swing components are only touched on
		// the event thread.
		Thread tr = new Thread(() -> {
			List<Path> anexos = new ArrayList<>();
			try {
				// Se houver notas modelo 55
				if (!listNfe55.isEmpty()) {
					// Notes whose XML cannot be obtained come back as null and are dropped, so a
					// zip is built only when at least one XML file exists.
					List<File> xmls55 = listNfe55.stream().map(obterXmlNfe::obterXmlNfe).filter(Objects::nonNull)
							.collect(Collectors.toList());
					if (!xmls55.isEmpty()) {
						File zip55 = ZipArquivos.zipFile(xmls55.toArray(new File[0]), arquivoXml55Zipado);
						// Verifica se o arquivo zip foi gerado com sucesso
						if (zip55 != null && zip55.exists()) {
							anexos.add(zip55.toPath());
						}
					}
				}
				// Se houver notas modelo 65
				if (!listNfe65.isEmpty()) {
					List<File> xmls65 = listNfe65.stream().map(obterXmlNfe::obterXmlNfe).filter(Objects::nonNull)
							.collect(Collectors.toList());
					if (!xmls65.isEmpty()) {
						File zip65 = ZipArquivos.zipFile(xmls65.toArray(new File[0]), arquivoXml65Zipado);
						// Verifica se o arquivo zip foi gerado com sucesso
						if (zip65 != null && zip65.exists()) {
							anexos.add(zip65.toPath());
						}
					}
				}
				// Relatórios contábeis
				{
					List<File> relatorios = gerarRelatoriosContabilidade(listNfeTodas);
					if (!relatorios.isEmpty()) {
						// Adicionar ao zip
						File zipDoc = ZipArquivos.zipFile(relatorios.toArray(new File[0]), arquivoDocZipado);
						if (zipDoc != null && zipDoc.exists()) {
							anexos.add(zipDoc.toPath());
						}
					}
				}
				// Notes found but no file produced ends the thread here, before any e-mail is
				// sent.
				if (anexos.isEmpty()) {
					SwingUtilities.invokeLater(() -> {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Nenhum arquivo foi gerado para envio.");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					});
					return;
				}
				// The accountant is read again at send time because this method can be reached
				// without podeEnviarEmailContabilidade having run first.
				Contadores contadores = new Contadores();
				Contador contador = contadores.buscarPrimeiro();
				if (contador == null) {
					SwingUtilities.invokeLater(() -> {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Contador não cadastrado.");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					});
					return;
				}
				EmailService emailService = new EmailService();
				String assunto = "Nf-e " + StringUtil.retirarAcentos(Logado.getEmpresa().getRazaoSocial()) + " CNPJ: " + Logado.getEmpresa().getCnpj();
				String corpo = "E-mail automático, favor não responder";
				if (org.apache.commons.lang.StringUtils.isNotBlank(contador.getEmail())) {
					emailService.enviarEmailMultiplosAnexos(contador.getEmail().trim(), assunto, corpo, anexos);
				}
				// This address always gets the attachments, whether or not the accountant's
				// primary e-mail is blank. If any send throws, the remaining sends are skipped and
				// the error dialog shows only the exception message.
				emailService.enviarEmailMultiplosAnexos("backup_email@exemplo.example", assunto, corpo, anexos);
				if (org.apache.commons.lang.StringUtils.isNotBlank(contador.getEmailAlternativo())) {
					emailService.enviarEmailMultiplosAnexos(contador.getEmailAlternativo().trim(), assunto, corpo, anexos);
				}
				SwingUtilities.invokeLater(() -> {
					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("E-mails enviados com sucesso para a contabilidade!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});
			} catch (Exception e) {
				e.printStackTrace();
				SwingUtilities.invokeLater(() -> {
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("Erro ao enviar e-mails para contabilidade: " + e.getMessage());
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
				});
			}
		});
		
		// The wait dialog is shown from a separate thread so that this method returns at once. The
		// worker is started before the dialog appears, and the dialog is disposed only after join
		// returns; if join is interrupted, the dialog stays open.
		Thread runner = new Thread(() -> {
			tr.start();
			Aguarde aguarde = new Aguarde();
			// DO_NOTHING_ON_CLOSE plus no decoration keeps the user from closing the wait dialog
			// while the worker is still running.
			aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			aguarde.setUndecorated(true);
			aguarde.setLocationRelativeTo(null);
			aguarde.setVisible(true);
			try {
				tr.join();
				aguarde.dispose();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		});
		
		runner.start();
	}
	/*
	 * gera os relatórios para a contabilidade e retorna os arquivos encontrados
	 * 
	 */
	private List<File> gerarRelatoriosContabilidade(List<NfeCabecalho> listNfe) {
	    // Every failure is caught and printed, so the caller always receives a list, which may be
	    // empty or partial.
	    List<File> relatorios = new ArrayList<>();
	    try {
	    	ControleConsultaNfeSaida cc = new ControleConsultaNfeSaida();
	    	cc.setNfeCabecalhoFilter(new NfeCabecalhoFilter());
	    	cc.getNfeCabecalhoFilter().setDataEmissaoNfeDe(getPrimeiroDiaDoMesAnterior(new Date()));
	    	cc.getNfeCabecalhoFilter().setDataEmissaoNfeAte(getUltimoDiaDoMesAnterior(new Date()));
	    	// Each call receives false and the already loaded notes. The files are then picked up
	    	// below by their expected names; these calls do not return them.
	    	cc.imprimirPesquisa(false, listNfe);
	    	cc.imprimirPesquisaDia(false, listNfe);
	    	cc.imprimirPesquisaPNN(false, listNfe);
	    	cc.imprimirPesquisaCFOP(false, listNfe);
	    	cc.imprimirApuracaoImpostosCFOP(false, listNfe);
	    	cc.imprimirApuracaoImpostosCFOPTotais(false, listNfe);
	    	
	    	// Padroniza o sufixo a partir da data atual de processamento
	    	String data = formatDataIfem.format(new Date());
	    	String baseDir = OSValidator.retornarSistema().equals("linux") ||
	    	                 OSValidator.retornarSistema().equals("mac os x")
	    	                 ? "/opt/GalriVik/documentos/" : "c:\\GalriVik\\documentos\\";

	    	String[] nomes = {
	    	    "pesquisaNfeCabecalho" + data + ".pdf",
	    	    "pesquisaNfeCabecalhoXls" + data + ".xls",
	    	    "pesquisaNfeCabecalhoDia" + data + ".pdf",
	    	    "pesquisaNfeCabecalhoDiaXls" + data + ".xls",
	    	    "pesquisaNfeDetalhePNN" + data + ".pdf",
	    	    "pesquisaNfeDetalhePNNXls" + data + ".xls",
	    	    "pesquisaNfeDetalheCFOP" + data + ".pdf",
	    	    "pesquisaNfeDetalheCFOPXls" + data + ".xls",
	    	    "apuracaoImpostosNfeDetalheCFOP" + data + ".pdf",
	    	    "apuracaoImpostosNfeDetalheCFOPXls" + data + ".xls",
	    	    "apuracaoImpostosNfeDetalheCFOPTotais" + data + ".pdf"
	    	};

	    	for (String nome : nomes) {
	    	    Path path = Paths.get(baseDir + nome);
	    	    // A missing report file is skipped silently rather than raising an error.
	    	    if (Files.exists(path)) {
	    	        relatorios.add(path.toFile());
	    	    }
	    	}
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }
	    return relatorios;
	}
	/*
	 * retorna o primeiro dia do mês anterior
	 * 
	 */
	public Date getPrimeiroDiaDoMesAnterior(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MONTH, -1);
		gc.set(Calendar.DAY_OF_MONTH, 1);
		// A date on the 31st moved back one month is clamped by Calendar to that month's last day
		// before day 1 is set, so the result is still the first of the previous month.
		// Milliseconds are not reset and keep the value from the input date.
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		return gc.getTime();
	}
	/*
	 * retorna o último dia do mês anterior
	 * 
	 */
	public Date getUltimoDiaDoMesAnterior(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MONTH, -1);
		// The maximum is read after the month is moved back, so it is that month's length: from
		// any date in March 2024 this gives 29, from any date in January it gives 31. Milliseconds
		// are not reset here either.
		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		return gc.getTime();
	}
	
	/*
	 * Abrir a janela Alerta com informaçôes do Oni
	 * 
	 */
	private void chamarOni() {
		AlertaInteligenciaArtificial alertaInteligenciaArtificial = new AlertaInteligenciaArtificial();
		alertaInteligenciaArtificial.setTpMensagem("Eu sou o Oni, um modelo de linguagem desenvolvido pela Empresa Exemplo em parceria com a OpenAI. Estou aqui para ajudar respondendo perguntas e fornecendo informações sobre uma variedade de tópicos. Como posso ajudar você hoje?");
		alertaInteligenciaArtificial.setModal(true);
		alertaInteligenciaArtificial.setLocationRelativeTo(null);
		alertaInteligenciaArtificial.setVisible(true);
	}
}
