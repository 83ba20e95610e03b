/*
 * Builds an NF-e 4.00 document from a stored invoice header and its items, sends it through the
 * NF-e library, and records the outcome on the header. The constructor resets the header totals
 * and loads the company configuration. enviar then derives the access key and calls the preenche
 * builders in document order. It either previews the XML as a DANFE without fiscal value, or sends
 * it and polls the receipt when the reply is asynchronous. The item builders add each item's
 * values into the header totals, which preencheTotal and preenchePag read later, so items must be
 * built before totals and payment. Several static fields (configuration, lookup repositories, the
 * ICMS credit sum and the IBS/CBS helper) are shared with the static builders and reset by each
 * new instance; on rejection the header is saved as not authorized and a 778 status triggers an
 * NCM replacement and a full resend.
 */
package br.com.galrivik.nfe;

import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.swconsultoria.nfe.Nfe;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.DocumentoEnum;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;
import br.com.swconsultoria.nfe.dom.enuns.StatusEnum;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TCIBS;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEnderEmi;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEndereco;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEnviNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TIBSCBSMonoTot;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TIpi;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TNFe;
import br.com.swconsultoria.nfe.schema_4.consReciNFe.TProtNFe;
import br.com.swconsultoria.nfe.schema_4.consReciNFe.TRetConsReciNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TRetEnviNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TTribNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TUf;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TUfEmi;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TVeiculo;
import br.com.swconsultoria.nfe.util.ChaveUtil;
import br.com.swconsultoria.nfe.util.IbsCbsUtil;
import br.com.swconsultoria.nfe.util.ObjetoUtil;
import br.com.swconsultoria.nfe.util.RetornoUtil;
import br.com.swconsultoria.nfe.util.XmlNfeUtil;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Contador;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.Cidades;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.Icmss;
import br.com.galrivik.repository.Ncms;
import br.com.galrivik.repository.NfesCabecalhos;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.TiposFinalidadesNfes;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.OpenAIClient;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.StringUtil;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaInteligenciaArtificial;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

/**
 * One instance serves one header; enviar may call itself again for NCM retries, reusing this
 * instance's fields and its retry counter.
 */
public class EnviarNfe {

	/**
	 * NCM repository used only by corrigirNcmInvalido to look up the replacement code.
	 */
	private Ncms ncms;
	/**
	 * When true, enviar writes an unsent preview XML and opens a DANFE instead of calling the
	 * service.
	 */
	private boolean visualizar = false;
	private NfeCabecalho nfeCabecalho;
	private static Estados estados;
	private static TiposFinalidadesNfes tiposFinalidadesNfes;
	/**
	 * Receipt query result from the asynchronous path; it stays null on the synchronous path, and
	 * the error handler reads it before retorno.
	 */
	private TRetConsReciNFe retornoNfe;
	/**
	 * Access key built in enviar and used as the infNFe Id; its "NFe" text is removed before the
	 * key is stored on the header.
	 */
	private String chave;
	/**
	 * Batch sent to the service; it is replaced by the result of Nfe.montaNfe before sending and
	 * reused to build the protocolled and error XML.
	 */
	private TEnviNFe enviNFe;
	/**
	 * Static and replaced by every iniciarVariaveis call, so the static builders (preencheIde
	 * reads its ambiente) see the configuration of the most recently constructed instance.
	 */
	private static ConfiguracoesNfe config;
	/**
	 * tpEmis code taken from the header's emission form and overwritten with 7 when the user
	 * accepts contingency; it goes into both the key and ide.
	 */
	private String tipoEmissao;
	private boolean contingencia = false;
	private VendaCabecalho vendaCabecalho;
	/**
	 * When true, enviar adds the cobr group built from the sale's receivables.
	 */
	private boolean exibirDuplicatas;
	private NfesCabecalhos nfesCabecalhos = new NfesCabecalhos();
	private static Contadores contadores = new Contadores();
	/**
	 * Date-only pattern used for the lot manufacture and expiry dates and for duplicate due dates.
	 */
	private static SimpleDateFormat formatData = new SimpleDateFormat("yyyy-MM-dd");
	
	// Variável estática para acumular o aproveitamento de crédito ICMS
	private static Double totalAproveitamantoCreditoIcms = 0d;
	
	// Contador para evitar loop infinito de tentativas com NCM inválido
	private int numeroTentativasNcmInvalido = 0;
	
	/**
	 * Immediate reply of Nfe.enviarNfe; it is cleared before each send so the error handler never
	 * reads the previous round's reply.
	 */
	private TRetEnviNFe retorno;
	/**
	 * Last XML written by salvarXmlErro, which is passed to the analysis request; it stays null
	 * when that method returns early.
	 */
	private String xmlErro;
	
	// Campo para armazenar instância do IbsCbsUtil - evita criar novo objeto para cada item
	private static IbsCbsUtil ibsCbsUtilCompartilhado;

	/**
	 * Stores the send options, then runs iniciarVariaveis. The header must already carry its
	 * emission form, since iniciarVariaveis reads it last.
	 */
	public EnviarNfe(NfeCabecalho nfeCabecalho, VendaCabecalho vendaCabecalho, boolean visualizar, boolean contingencia,
			boolean exibirDuplicatas) {
		this.nfeCabecalho = nfeCabecalho;
		this.visualizar = visualizar;
		this.contingencia = contingencia;
		this.vendaCabecalho = vendaCabecalho;
		this.exibirDuplicatas = exibirDuplicatas;
		iniciarVariaveis();
	}

	private void iniciarVariaveis() {
		
		// Placeholder configuration; if the company configuration fails to load below, this blank
		// object stays in use after the error alert.
		config = new ConfiguracoesNfe();
		ncms = new Ncms();
		// estados and tiposFinalidadesNfes are static so that the static builders
		// preencheTransporte, preencheIde and preenchePag can reach them; an instance must exist
		// before those run.
		estados = new Estados();
		tiposFinalidadesNfes = new TiposFinalidadesNfes();
		// Resetar todos os totais para evitar acumulação de tentativas anteriores
		nfeCabecalho.setVProd(0d);
		nfeCabecalho.setVBC(0d);
		nfeCabecalho.setVIPI(0d);
		nfeCabecalho.setVICMS(0d);
		nfeCabecalho.setVPIS(0d);
		nfeCabecalho.setVCOFINS(0d);
		nfeCabecalho.setVBCST(0d);
		nfeCabecalho.setVST(0d);
		nfeCabecalho.setVDesc(0d);
		nfeCabecalho.setVIBS(0d);
		nfeCabecalho.setVCBS(0d);
		nfeCabecalho.setVOutro(0d);
		nfeCabecalho.setVFCPST(0d);
		// The credit sum is static and receives additions from preencheDet (CSOSN 102) and
		// preencheImposto (CSOSN 101); preencheInfAdic reads it after all items are built.
		totalAproveitamantoCreditoIcms = 0d;
		
		try {
			// On failure the alert is shown and construction goes on with the blank configuration
			// from above.
			config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(Logado.getEmpresa());
		}catch (Exception e) {
			AlertaErro atencao = new AlertaErro();
			atencao.setTpMensagem("Erro: " + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
		// Read after the configuration so that enviarContingencia, called later from enviar, can
		// still override it with 7.
		tipoEmissao = nfeCabecalho.getTipoFormaEmissaoNfe().getCodigo();
	}

	// Método para enviar a NF-e para a SEFAZ e tratar resposta
	public void enviar() {
		// Se estiver em modo de contingência, ajustar o tipo de emissão
		if (contingencia) {
			// Runs before the key is built, so an accepted contingency also changes the tpEmis
			// inside the key; a refusal leaves the normal emission type.
			enviarContingencia();
		}
		
		// Ajustar o ambiente de emissão com base no código do ambiente no cabeçalho da NF-e
        if (nfeCabecalho.getTipoAmbienteNfe().getCodigo().equals("1")) {
            // Code 1 selects production and any other code selects homologation. preencheIde,
            // preencheDet and preencheProduto read this value afterwards through config.
            config.setAmbiente(AmbienteEnum.PRODUCAO);
        } else {
            config.setAmbiente(AmbienteEnum.HOMOLOGACAO);
        }
        
        // Any exception from here to the end of the send lands in the catch below, which chooses
        // between a retry, an error record and the analysis step.
        try {
        	// Preparar dados da NF-e: número, CNPJ, data, código aleatório, etc.
        	// Limpa o status da rodada anterior
        nfeCabecalho.setStatusRetorno("");

        // Montar o objeto ChaveUtil
        int numeroNfe = nfeCabecalho.getNumeroNota();
        // A masked CNPJ keeps only its digits. The same cleaning is repeated wherever the company
        // CNPJ forms a folder path.
        String cnpj = Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "");
        // Emission time is the current clock, so each retry gets a new dhEmi and a new date inside
        // the key.
        LocalDateTime dataEmissao = LocalDateTime.now();
        // Left-pads the header's random code to 8 digits; for example, 4521 becomes 00004521.
        String cnf = ChaveUtil.completarComZerosAEsquerda(String.valueOf(nfeCabecalho.getCodigoNumericoAleatorio()),8);
        String modelo = DocumentoEnum.NFE.getModelo();
        int serie = nfeCabecalho.getSerie();
        // State from the company's IBGE state code. Key, check digit and ide all come from this
        // one ChaveUtil, so they agree.
        ChaveUtil chaveUtil = new ChaveUtil(EstadosEnum.getByCodigoIbge(Logado.getEmpresa().getEstado().getCodigo_estado()), cnpj,
                modelo, serie, numeroNfe, tipoEmissao, cnf, dataEmissao);

        // Montar a chave de acesso da NF-e
        chave = chaveUtil.getChaveNF();
        // Check digit of the key; it goes into ide as cDV.
        String cdv = chaveUtil.getDigitoVerificador();

        // Montar o objeto NFe
        TNFe nfe = new TNFe();
        TNFe.InfNFe infNFe = new TNFe.InfNFe();
        infNFe.setId(chave);
        infNFe.setVersao("4.00");

        // Preencher identificação da NF-e
        infNFe.setIde(preencheIde(cnf, numeroNfe, tipoEmissao, modelo, serie, cdv, dataEmissao, nfeCabecalho));

        // Adicionando Emitente
        infNFe.setEmit(preencheEmitente(cnpj, nfeCabecalho));

        // ==================== VALIDAÇÃO DE AUTXML ====================
        // Adicionar autorização via XML só se tiver dados do contador
		Contador contador = contadores.buscarPrimeiro();

		// The header's own autXml entry, when present, is listed first and holds only a CNPJ.
		if (org.apache.commons.lang.StringUtils.isNotBlank(nfeCabecalho.getAutXml())) {
			TNFe.InfNFe.AutXML autXML = new TNFe.InfNFe.AutXML();			
			autXML.setCNPJ(nfeCabecalho.getAutXml().replace(".", "").replace("-", "").replace("/", ""));			
			infNFe.getAutXML().add(autXML);
		}
		
		// A contador with a CPF or CNPJ is listed through preencheAutXml. With no contador, or one
		// with neither document, the fixed CNPJ is added instead, so at least one entry follows
		// the header's.
		if(contador != null) {
			if (!org.apache.commons.lang.StringUtils.isNotBlank(contador.getCpf()) && !org.apache.commons.lang.StringUtils.isNotBlank(contador.getCnpj())) {
				TNFe.InfNFe.AutXML autXML = new TNFe.InfNFe.AutXML();	       
		        autXML.setCNPJ("13937073000156");
		        infNFe.getAutXML().add(autXML);        
			} else {
				infNFe.getAutXML().add(preencheAutXml(contador));    
			}
		}else {
			TNFe.InfNFe.AutXML autXML = new TNFe.InfNFe.AutXML();	       
	        autXML.setCNPJ("13937073000156");
	        infNFe.getAutXML().add(autXML);
		}
		
		// Verificar se deve incluir CNPJ da ANMDF
		if (Logado.getEmpresa().getNfeConfiguracaoPadrao().getIncluirCnpjDaANMDF()) {
			TNFe.InfNFe.AutXML autXML_ANMDF = new TNFe.InfNFe.AutXML();
			autXML_ANMDF.setCNPJ("29406625000130");
			infNFe.getAutXML().add(autXML_ANMDF);
		}
        // ==================== FIM VALIDAÇÃO DE AUTXML ====================

        // Adicionar Destinatário
        infNFe.setDest(preencheDestinatario(nfeCabecalho));
        
        // ==================== INTEGRAÇÃO IBS/CBS ====================
        // IbsCbsUtil inicializado uma vez e reutilizado para todos os itens
        
        if (isIbsCbsHabilitado()) {
        	// A JSON read or helper failure leaves the helper null, and the per-item and total
        	// steps then skip IBS/CBS instead of aborting the send.
        	try {
                // Carregar o JSON de CSTs e cClassTrib do ibscbs.json
                String jsonIbsCbs = gerarJsonIbsCbs();
                
                if (jsonIbsCbs != null) {
                    // Inicializar IbsCbsUtil para NF-e
                    ibsCbsUtilCompartilhado = new IbsCbsUtil(jsonIbsCbs, DocumentoEnum.NFE);
                    
                    System.out.println("✅ IbsCbsUtil inicializado com sucesso");
                } else {
                    ibsCbsUtilCompartilhado = null;
                    System.err.println("⚠️ ibscbs.json não disponível - IBS/CBS desabilitado");
                }
                
            } catch (Exception e) {
                ibsCbsUtilCompartilhado = null;
                System.err.println("❌ Erro ao inicializar IbsCbsUtil: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Cleared so that a helper left over from an earlier send with IBS/CBS enabled is not
            // reused.
            ibsCbsUtilCompartilhado = null;
            // IBS/CBS não habilitado
        }
        // ==================== FIM INTEGRAÇÃO IBS/CBS ====================
        
        // Adicionar Itens
        infNFe.getDet().addAll(preencheDet(nfeCabecalho.getNfeDetalheList(), config.getAmbiente(), nfeCabecalho));

        // Adicionar Totais da NF-e
        infNFe.setTotal(preencheTotal(nfeCabecalho));

        // Adicionar Transporte
        infNFe.setTransp(preencheTransporte(nfeCabecalho));

        // Adicionar Pagamento
        infNFe.setPag(preenchePag(nfeCabecalho));

        // Adicionar Cobrança se for necessário
        if (exibirDuplicatas) {
            // Duplicates come from the sale, not from the NF-e header.
            infNFe.setCobr(preencheCobr(vendaCabecalho));
        }

        // Adicionar informações adicionais
        infNFe.setInfAdic(preencheInfAdic(nfeCabecalho));

        
        nfe.setInfNFe(infNFe);

        // Montar o objeto TEnviNFe
        enviNFe = new TEnviNFe();
        enviNFe.setVersao("4.00");
        // A single-note batch with a fixed lot id of 1.
        enviNFe.setIdLote("1");
        enviNFe.setIndSinc("1");  // SEMPRE síncrono para resposta imediata
        enviNFe.getNFe().add(nfe);

        // Exibir o XML gerado para conferência
        if (visualizar) {
        	// Preview path: the unsent note object is marshalled directly. No service call or
        	// status update happens; the header only receives the XML bytes stored by
        	// criarArquivoXml.
        	String xmlPrevia = XmlNfeUtil.objectToXml(enviNFe.getNFe().get(0));
            System.out.println("SAIDA: " + xmlPrevia);
            
            // Gerar o arquivo XML
            if ((!OSValidator.retornarSistema().equals("linux")) && (!OSValidator.retornarSistema().equals("mac os x"))) {
            	File f = criarArquivoXml(xmlPrevia, "c:\\GalriVik\\nfe\\visualizacao.xml");
                // Gerar o PDF/DANFE com o arquivo XML
            	Imprimir imprimir = new Imprimir();
                imprimir.visualizarDanf55SemValorFiscal(f);
                
			} else {
				File f = criarArquivoXml(xmlPrevia, "/opt/GalriVik/nfe/visualizacao.xml");
				// Gerar o PDF/DANFE com o arquivo XML
				Imprimir imprimir = new Imprimir();
				imprimir.visualizarDanf55SemValorFiscal(f);
			}
            
            
        } else {
            // Montar e enviar a NF-e para a SEFAZ
            enviNFe = Nfe.montaNfe(config, enviNFe, Logado.getEmpresa().getNfeConfiguracaoPadrao().isVerificaXmlAntesEnviar());
            
            // DEBUG: Imprimir XML ANTES de enviar
           
            String xmlParaDepuracao = XmlNfeUtil.objectToXml(enviNFe.getNFe().get(0));
            System.out.println("========================================");
            System.out.println("XML GERADO ANTES DO ENVIO PARA A SEFAZ:");
            System.out.println(xmlParaDepuracao);
            System.out.println("========================================");
            
            // Reset so that a failure inside enviarNfe leaves it null, and the error handler does
            // not read a stale reply.
            retorno = null;
            retorno = Nfe.enviarNfe(config, enviNFe, DocumentoEnum.NFE);
           
            // Verifica se a resposta da SEFAZ é assíncrona
            if (RetornoUtil.isRetornoAssincrono(retorno)) {
                // The receipt number is kept on the header before polling, so it is still recorded
                // if polling fails.
                String reciboNfeAssincrono = retorno.getInfRec().getNRec();
                nfeCabecalho.setReciboNfeAssincrono(reciboNfeAssincrono);
                // Espera 5 segundos entre tentativas e consulta o recibo até 15 vezes
                retornoNfe = null;
                // If the lot stays in processing, this makes 15 queries with a 5 s pause after
                // each, about 75 s in all, and then validates whatever the last query returned.
                for (int tentativa = 0; tentativa < 15; tentativa++) {
                	retornoNfe = Nfe.consultaRecibo(config, reciboNfeAssincrono, DocumentoEnum.NFE);
                    if (!retornoNfe.getCStat().equals(StatusEnum.LOTE_EM_PROCESSAMENTO.getCodigo())) {
                        break;
                    }
                    System.out.println("INFO: Lote Em Processamento, vai tentar novamente apos 5 segundos.");
                    Thread.sleep(5000);
                }
                // Valida o retorno assíncrono
                RetornoUtil.validaAssincrono(retornoNfe);
                // Only the first protocol is read, since the batch holds one note. The status text
                // is cut to 100 characters by limitaString.
                nfeCabecalho.setStatusRetorno(StringUtil.limitaString("Status: " + retornoNfe.getProtNFe().get(0).getInfProt().getCStat() + " - " + retornoNfe.getProtNFe().get(0).getInfProt().getXMotivo(),100));
                // Exibe o resultado do retorno assíncrono
                System.out.println();
                System.out.println("# Status: " + retornoNfe.getProtNFe().get(0).getInfProt().getCStat() + " - " + retornoNfe.getProtNFe().get(0).getInfProt().getXMotivo());
                System.out.println("# Protocolo: " + retornoNfe.getProtNFe().get(0).getInfProt().getNProt());
                // criaNfeProc joins the sent note and its protocol into the text that is saved to
                // file and then stored as the header XML.
                String retornoXmlProtocolado = XmlNfeUtil.criaNfeProc(enviNFe, retornoNfe.getProtNFe().get(0));  
                System.out.println("XML Final: " + retornoXmlProtocolado);
            
                // Salva o XML assinado e protocolado na pasta de autorizados
                if ((!OSValidator.retornarSistema().equals("linux")) && (!OSValidator.retornarSistema().equals("mac os x"))) {
                    // One folder per company CNPJ digits, created first by verificaDiretorio for a
                    // company that has none yet; the file is named after the key with a -nfe.xml
                    // suffix.
                    verificaDiretorio("c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\");
                	criarArquivoXml(retornoXmlProtocolado, "c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\" + chave +"-nfe.xml");
                    
                } else {
					verificaDiretorio("/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/");
					criarArquivoXml(retornoXmlProtocolado, "/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/" + chave +"-nfe.xml");
				}
                
                // The header is marked authorized only after the file is written.
                // guardarSilencioso's result replaces the field, so later saves work on the
                // returned entity.
                nfeCabecalho.setAutorizada(true);
                nfeCabecalho.setChaveAcessoNfe(chave.replace("NFe", ""));
                
				nfeCabecalho.setProtocoloNfe(retornoNfe.getProtNFe().get(0).getInfProt().getNProt());
                nfeCabecalho = nfesCabecalhos.guardarSilencioso(nfeCabecalho);
				
            } else {
                // If validation throws, the catch below reads the status from retorno, which is
                // still set here.
                RetornoUtil.validaSincrono(retorno); // Usa a validação síncrona
             // Exibe o resultado do retorno síncrono
                System.out.println();
                System.out.println("# Status: " + retorno.getProtNFe().getInfProt().getCStat() + " - " + retorno.getProtNFe().getInfProt().getXMotivo());
                // The synchronous reply holds one protocol directly, with no list as in the
                // asynchronous case.
                String retornoXmlProtocolado = XmlNfeUtil.criaNfeProc(enviNFe, retorno.getProtNFe());  
                System.out.println("# Protocolo: " + retornoXmlProtocolado);
                
                System.out.println("# Xml Final :" + XmlNfeUtil.criaNfeProc(enviNFe, retorno.getProtNFe()));
                
                // Status line saved in the same 100-character form as on the asynchronous path.
                nfeCabecalho.setStatusRetorno(StringUtil.limitaString("Status: " + retorno.getProtNFe().getInfProt().getCStat() + " - " + retorno.getProtNFe().getInfProt().getXMotivo(),100));
                
             // Salva o XML assinado e protocolado na pasta de autorizados
                if ((!OSValidator.retornarSistema().equals("linux")) && (!OSValidator.retornarSistema().equals("mac os x"))) {
                    verificaDiretorio("c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\");
                	criarArquivoXml(retornoXmlProtocolado, "c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\" + chave +"-nfe.xml");
                    
                } else {              	
					verificaDiretorio("/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/");
					criarArquivoXml(retornoXmlProtocolado, "/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/" + chave +"-nfe.xml");
				}
                
                nfeCabecalho.setAutorizada(true);
                nfeCabecalho.setChaveAcessoNfe(chave.replace("NFe", ""));
                nfeCabecalho.setProtocoloNfe(retorno.getProtNFe().getInfProt().getNProt());
                // Authorized state, key and protocol are saved in a single call at the end.
                nfeCabecalho = nfesCabecalhos.guardarSilencioso(nfeCabecalho);
            }
			} // FIM: Fechamento do bloco 'else' (modo NÃO visualização)
	}   // Caso tenha algum problema com a resposta da NF, será registrado
		// exceção Status + Motivo
	catch (Exception e) {
		// Declarar variáveis para armazenar status e motivo
		String cStat = null;
		// Both stay null until one of the replies below yields a readable protocol.
		String xMotivo = null;
		
		// PRIMEIRO: Tentar obter status de retornoNfe (se foi assíncrono e completou)
        if (retornoNfe != null && retornoNfe.getProtNFe() != null && !retornoNfe.getProtNFe().isEmpty()) {
            try {
				cStat = retornoNfe.getProtNFe().get(0).getInfProt().getCStat();
            	xMotivo = retornoNfe.getProtNFe().get(0).getInfProt().getXMotivo();
            } catch (Exception ex) {
				System.err.println("Erro ao ler retorno assíncrono: " + ex.getMessage());
			}
        }
        
        // SEGUNDO: Se não obteve status, tentar obter de retorno (retorno síncrono em caso de falha/rejeição)
        if (cStat == null && retorno != null) {
            try {
				cStat = retorno.getProtNFe().getInfProt().getCStat();
                xMotivo = retorno.getProtNFe().getInfProt().getXMotivo();
            } catch (Exception ex) {
				System.err.println("Erro ao ler retorno síncrono: " + ex.getMessage());
			}
        }
        
        // Se ainda assim não tiver status, é um erro crítico
        if (cStat == null) {
        	// 999 marks a failure with no readable status, for example an exception raised before
        	// any reply arrived.
        	cStat = "999";
        	xMotivo = "Erro desconhecido ao processar NF-e. Sem resposta válida da SEFAZ. Detalhes: " + e.getMessage();
        	
        	// Registrar no console para análise
        	System.err.println("# Erro crítico: " + e.getMessage());
        	e.printStackTrace();
        }
        
        // Todo tratamento do erro fica dentro do try para garantir que nunca falhe silenciosamente
        try {
        	// Se o status é 100, a nota foi autorizada (não deveria cair aqui, mas por segurança)
        	if (StatusEnum.AUTORIZADO.getCodigo().equals(cStat)) {
        		// An authorized status ends here without saving or alerting, since the success
        		// path already did that.
        		return;
        	}
        	
        	// Tratar rejeição 778 - NCM inválido
        	// Limitar número de tentativas para evitar loop infinito
        	if ("778".equals(cStat) && numeroTentativasNcmInvalido < nfeCabecalho.getNfeDetalheList().size()) {
        		corrigirNcmInvalido(xMotivo);
        		numeroTentativasNcmInvalido++;
        		// iniciarVariaveis must run before resending so the totals accumulated by the
        		// failed attempt do not add to the next one; it also reloads config and
        		// tipoEmissao.
        		iniciarVariaveis();
        		// Recursive call on the same instance; when contingency is set, the user is asked
        		// again.
        		enviar();
        		return;
        	}
        	
        	// Demais rejeições, ou 778 após esgotar as tentativas de correção do NCM
        	AlertaErro atencao = new AlertaErro();
        	// The user sees status and motive before the record is saved.
        	atencao.setTpMensagem("Status: " + cStat + " - Motivo: " + xMotivo);
        	atencao.setModal(true);
        	atencao.setLocationRelativeTo(null);
        	atencao.setVisible(true);

        	// Atualiza o status da nota fiscal e salva no banco de dados
        	nfeCabecalho.setStatusRetorno(StringUtil.limitaString("Status: " + cStat + " - " + xMotivo,100));
        	// The key is stored even for a rejected note so the situation query below can find it.
        	nfeCabecalho.setChaveAcessoNfe(chave.replace("NFe", ""));
        	nfeCabecalho.setAutorizada(false);
        	nfeCabecalho = nfesCabecalhos.guardarSilencioso(nfeCabecalho);

        	// Salva o XML com erro
        	salvarXmlErro(enviNFe, retornoNfe != null && !retornoNfe.getProtNFe().isEmpty() ? retornoNfe.getProtNFe().get(0) : null);

        	// Consultar situação da NF-e apenas se tiver chave válida
        	if (org.apache.commons.lang.StringUtils.isNotBlank(chave) && (retorno != null || (retornoNfe != null && !"217".equals(retornoNfe.getCStat())))) {
        		consultaSituacaoNfe();
        	}
        	
        	// Aguardar um pouco antes da análise para garantir que tudo foi salvo
        	try {
        		Thread.sleep(3000); // 3 segundos
        	} catch (InterruptedException ie) {
        		Thread.currentThread().interrupt();
        	}
        	
        	// Chamada para análise
        	solucionarProblemaComOni("Status: " + cStat + " - Motivo: " + xMotivo, xmlErro);
        	
		} catch (Exception ex) {
			// Captura qualquer erro durante o tratamento e loga
			System.err.println("Erro no tratamento secundário: " + ex.getMessage());
			// Errors inside the handler itself are printed and reported in a plain alert, so the
			// rejection is never lost silently.
			ex.printStackTrace();
			
			// Tenta mostrar um alerta básico ao usuário
			AlertaErro atencao = new AlertaErro();
        	atencao.setTpMensagem("Erro interno no tratamento: " + ex.getMessage());
        	atencao.setModal(true);
        	atencao.setLocationRelativeTo(null);
        	atencao.setVisible(true);
		}
	} // FIM: Fechamento do bloco try-catch geral
	}

	// Preencher a identificação da NF-e

	private static TNFe.InfNFe.Ide preencheIde(String cnf, int numeroNfe, String tipoEmissao, String modelo, int serie, String cDv, LocalDateTime dataEmissao, NfeCabecalho nfeCabecalho) throws NfeException {

// Builds the ide group. Being static, it reads the ambiente from the shared config, so enviar must
// set that first.
TNFe.InfNFe.Ide ide = new TNFe.InfNFe.Ide();
ide.setCUF(Logado.getEmpresa().getEstado().getCodigo_estado());
ide.setCNF(cnf);
// The operation nature text is sent without accents.
ide.setNatOp(retirarAcentos(nfeCabecalho.getTipoNaturezaOperacaoNfe().getDescricao()));
ide.setMod("55");
ide.setSerie(String.valueOf(serie));
ide.setNNF(String.valueOf(numeroNfe));
ide.setDhEmi(XmlNfeUtil.dataNfe(dataEmissao));

// Without a stored exit date the emission time is reused, so dhSaiEnt is never empty; a stored
// date goes through converteDataHora.
if(nfeCabecalho.getDataHoraSaidaEntrada() != null) {
    ide.setDhSaiEnt(converteDataHora(nfeCabecalho.getDataHoraSaidaEntrada()));
}else {
    ide.setDhSaiEnt(ide.getDhEmi());	
}

ide.setTpNF(nfeCabecalho.getTipoDocumentoNfe().getCodigo());
// idDest is 1 or 2, depending on whether client and company share a UF.
ide.setIdDest(idDestino(nfeCabecalho));
ide.setCMunFG(codMunFg(Logado.getEmpresa().getCidade()));
ide.setTpImp(nfeCabecalho.getTipoImpressaoDanfNfe().getCodigo());
ide.setTpEmis(tipoEmissao);
ide.setCDV(cDv);
// tpAmb follows the ambiente enviar placed on config.
ide.setTpAmb(config.getAmbiente().getCodigo());
ide.setFinNFe(nfeCabecalho.getTipoFinalidadeNfe().getCodigo());
ide.setIndFinal("1");
ide.setIndPres("1");
ide.setProcEmi("0");
ide.setVerProc("1.0");

// Se não for nota normal vida o preenchimento do campo chave da nf-e referenciada
if (!tiposFinalidadesNfes.porId(nfeCabecalho.getTipoFinalidadeNfe().getId()).getCodigo().equals("1")) {

	// Any purpose code other than 1 asks the user for referenced keys separated by ';'. Spaces are
	// removed first, so 'A ; B' reads as two parts.
	String numeros = JOptionPane.showInputDialog(null, "Informe as chaves Ref da NF-e separenado com ';'", "Chave da NF-e").replace(" ", "");

	// Lista das partes compostas apenas por dígitos
	List<String> listaNumeros = new ArrayList<>();

	// Divide a string pelo caractere ';'
	String[] partes = numeros.split(";");

	// Itera sobre as partes e verifica se são números
	for (String parte : partes) {
		// Parts with any non-digit are dropped without a message; '123;abc' keeps only 123, which
		// then fails the length check below.
		if (parte.matches("\\d+")) { // Verifica se a string é composta apenas por dígitos
			listaNumeros.add(parte);
		}
	}

	for (String numero : listaNumeros) {
		System.out.println("chave: " + numero);
		// Only 44-digit parts become NFref entries; other lengths just show a warning, and the
		// note is still built without them.
		if (numero.length() == 44) {
			TNFe.InfNFe.Ide.NFref nfRef = new TNFe.InfNFe.Ide.NFref();
			nfRef.setRefNFe(numero);
			ide.getNFref().add(nfRef);
		} else {
			JOptionPane.showMessageDialog(null, "Atenção a chave Ref: " + numero + " da nf-e deve contar 44 digitos. A chave informada contem " + numero.length());
		}

	}
}

return ide;
}

	// Preencher o emitente da NF-e

	private static TNFe.InfNFe.Emit preencheEmitente(String cnpj, NfeCabecalho nfeCabecalho) {

        // Emitter data all come from the logged-in company; names and address lose their accents
        // through retirarAcentos.
        TNFe.InfNFe.Emit emit = new TNFe.InfNFe.Emit();

        emit.setCNPJ(cnpj);

        String razaoSocial =  Logado.getEmpresa().getRazaoSocial();

        emit.setXNome(retirarAcentos(razaoSocial));

        TEnderEmi enderEmit = new TEnderEmi();

        enderEmit.setXLgr(retirarAcentos(retirarEspacosInicioFinalDuplos(Logado.getEmpresa().getEndereco())));

        enderEmit.setNro(retirarEspacosInicioFinalDuplos(Logado.getEmpresa().getEnderecoNumero()));

        if (Logado.getEmpresa().getComplemento() != null) {

            enderEmit.setXCpl(retirarAcentos(retirarEspacosInicioFinalDuplos(Logado.getEmpresa().getComplemento())));

        }

        // Neighbourhood is limited to 50 characters by limitaString after cleaning.
        enderEmit.setXBairro(StringUtil.limitaString(retirarAcentos(retirarEspacosInicioFinalDuplos(Logado.getEmpresa().getBairro())), 50));

        enderEmit.setCMun(codMunFg(Logado.getEmpresa().getCidade()));

        enderEmit.setXMun(retirarAcentos(Logado.getEmpresa().getCidade().getNome_cidade()));

        // TUfEmi.valueOf needs the company UF text to match an enum constant name exactly; any
        // other text throws IllegalArgumentException.
        enderEmit.setUF(TUfEmi.valueOf(Logado.getEmpresa().getEstado().getUf_estado()));

        // CEP keeps only digits once dots and dashes are removed.
        enderEmit.setCEP(Logado.getEmpresa().getCep().replace(".", "").replace("-", ""));

        enderEmit.setCPais("1058");

        enderEmit.setXPais("Brasil");

        // Phone keeps only the digits of common masks: brackets, spaces, dashes, dots and an 'x'
        // extension marker are removed.
        enderEmit.setFone(Logado.getEmpresa().getTelefone1().replace("(", "").replace(")", "").replace(" ", "").replace("-", "").replace(".", "").replace("x", ""));

        emit.setEnderEmit(enderEmit);

        if(org.apache.commons.lang.StringUtils.isNotBlank(Logado.getEmpresa().getInscricaoEstadual()) && Logado.getEmpresa().getInscricaoEstadual() != null) {
        	// IE is sent with dots and dashes removed, and only when the company has one.
        	emit.setIE((Logado.getEmpresa().getInscricaoEstadual()).replace(".", "").replace("-", ""));
        }

        // CRT comes from the header's tax regime, not from the company record.
        emit.setCRT(nfeCabecalho.getTipoRegimeTributario().getCodigo());

        return emit;

      }

	// Preencher autoXml da nf-e

	private static TNFe.InfNFe.AutXML preencheAutXml(Contador contador) {
	    // Sets CNPJ when present and CPF when present, so a contador with both fills both fields
	    // of the same entry; enviar calls this only when at least one is set.
	    TNFe.InfNFe.AutXML autXML = new TNFe.InfNFe.AutXML();
	    
	    if(org.apache.commons.lang.StringUtils.isNotBlank(contador.getCnpj())) {
	    	autXML.setCNPJ((contador.getCnpj()).replace(".", "").replace("-", "").replace("/", ""));
	    }
	    	    
	    if (org.apache.commons.lang.StringUtils.isNotBlank(contador.getCpf())) {
	        autXML.setCPF((contador.getCpf()).replace(".", "").replace("-", ""));
	    }
	    
	    return autXML;
	}

	// Preencher informações adicionais da nf-e

	private static TNFe.InfNFe.InfAdic preencheInfAdic(NfeCabecalho nfeCabecalho) {

        // A missing text becomes empty here, so the blank check below falls back to the default
        // declaration.
        String obs = nfeCabecalho.getInfAdicionais() != null ? retirarEspacosInicioFinalDuplos(retirarAcentos(nfeCabecalho.getInfAdicionais())) : "";

        TNFe.InfNFe.InfAdic infAdic = new TNFe.InfNFe.InfAdic();

        // A blank text is replaced by a fixed default declaration; otherwise the header text is
        // cleaned again, with spaces handled before accents.
        if (StringUtils.isEmpty(obs)) {
            obs = "DOCUMENTO EMITIDO POR ME OU EPP OPTANTE PELO SIMPLES NACIONAL; TRANSPORTE DE CARGA PROPRIA VALOR DO FRETE INCLUSO NO PRECO DA MERCADORIA;";
        } else {
            obs = retirarAcentos(retirarEspacosInicioFinalDuplos(nfeCabecalho.getInfAdicionais()));
        }

        // Appended to either text once the items have added to totalAproveitamantoCreditoIcms; a
        // sum of 12.345 is written as 12.34 by arredondarToString.
        if (totalAproveitamantoCreditoIcms > 0d) {
            obs += " - PERMITE O APROVEITAMENTO DO CRÉDITO DE ICMS NO VALOR DE R$ " + EnviarNfe.arredondarToString(totalAproveitamantoCreditoIcms) + ", NOS TERMOS DO ART. 23 DA LC 123/2006;";
        }

        infAdic.setInfCpl(obs);

        return infAdic;

      }

	// Preencher o destinatário da nota

	private static TNFe.InfNFe.Dest preencheDestinatario(NfeCabecalho nfeCabecalho) throws NfeException {

        // Builds dest from the header's copy of the client data; the client record is used only
        // for the city code.
        TNFe.InfNFe.Dest dest = new TNFe.InfNFe.Dest();

        // Legal person: CNPJ digits only. The IE loses punctuation and leading zeros through
        // '^0+(?!$)', so 00123 becomes 123 and 000 becomes 0; a blank result sends indIEDest 9
        // with no IE, otherwise indIEDest 1.
        if (nfeCabecalho.getTipoPessoa().equals(TipoPassoa.JURIDICA)) {

			dest.setCNPJ(nfeCabecalho.getCnpj().replace(".", "").replace("/", "").replace("-", ""));

			String ie = (nfeCabecalho.getInscricaoEstadual() != null) ? nfeCabecalho.getInscricaoEstadual().replace(".", "").replace("-", "").replaceFirst("^0+(?!$)", "") : null;

			if (org.apache.commons.lang.StringUtils.isNotBlank(ie)) {
				dest.setIndIEDest("1");
				dest.setIE(ie);
			} else {
				dest.setIndIEDest("9");
				dest.setIE(null);
			}
		}

		// A natural person follows the same IE rule with the CPF; any other person type leaves
		// both documents unset.
		if (nfeCabecalho.getTipoPessoa().equals(TipoPassoa.FISICA)) {

			dest.setCPF(nfeCabecalho.getCpf().replace(".", "").replace("-", ""));

			String ie = (nfeCabecalho.getInscricaoEstadual() != null) ? nfeCabecalho.getInscricaoEstadual().replace(".", "").replace("-", "").replaceFirst("^0+(?!$)", "") : null;

			if (ie != null && org.apache.commons.lang.StringUtils.isNotBlank(ie)) {
				dest.setIndIEDest("1");
				dest.setIE(ie);
			} else {
				dest.setIndIEDest("9");
				dest.setIE(null);
			}
		}

		// Outside production the name is replaced by the fixed homologation text.
		if (nfeCabecalho.getTipoAmbienteNfe().getCodigo().equals("1")) {

			// replace('  ', '') deletes double spaces entirely, so 'A  B' becomes 'AB' before the
			// later cleanup.
			String xnomeDestinatario = nfeCabecalho.getRazaoSocial().replace("  ", "");
			xnomeDestinatario = retirarAcentos(xnomeDestinatario);
			dest.setXNome(retirarEspacosInicioFinalDuplos(xnomeDestinatario));

		} else {

			dest.setXNome("NF-E EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");

		}

		TEndereco enderDest = new TEndereco();
		enderDest.setXLgr(retirarAcentos(retirarEspacosInicioFinalDuplos(nfeCabecalho.getEndereco().replace("  ", ""))));

		// A blank address number is sent as SN.
		if (nfeCabecalho.getEnderecoNumero() != null && org.apache.commons.lang.StringUtils.isNotBlank(nfeCabecalho.getEnderecoNumero())) {
			enderDest.setNro(retirarEspacosInicioFinalDuplos(nfeCabecalho.getEnderecoNumero()));
		} else {
			enderDest.setNro("SN");
		}

		enderDest.setXBairro(StringUtil.limitaString(retirarAcentos(retirarEspacosInicioFinalDuplos(nfeCabecalho.getBairro().replace("  ", ""))), 50));

		// City code comes from the client record's city, while xMun and UF come from the header's
		// copies.
		enderDest.setCMun(codMunFg(nfeCabecalho.getCliente().getCidadeId()));
		enderDest.setXMun(retirarAcentos(nfeCabecalho.getCidade()));
		enderDest.setUF(TUf.valueOf(nfeCabecalho.getUf()));
		enderDest.setCEP(nfeCabecalho.getCep().replace(".", "").replace("-", ""));
		enderDest.setCPais("1058");
		enderDest.setXPais("Brasil");

		// Definir o telefone do destinatario
		if (nfeCabecalho.getTelefone1() != null && !nfeCabecalho.getTelefone1().equals("")) {
			String tel01 = nfeCabecalho.getTelefone1().replace("(", "").replace(")", "").replace(" ", "").replace("-", "").replace(".", "").replace("x", "");
			if (org.apache.commons.lang.StringUtils.isNotBlank(tel01)) {
				enderDest.setFone(tel01);
			}
		} else {
			String tel01 = Logado.getEmpresa().getTelefone1().replace("(", "").replace(")", "").replace(" ", "").replace("-", "").replace(".", "").replace("x", "");
			if (org.apache.commons.lang.StringUtils.isNotBlank(tel01)) {
				enderDest.setFone(tel01);
			}
		}

		dest.setEnderDest(enderDest);

		// E-mail is sent without accents and without surrounding spaces, and only when present.
		if (org.apache.commons.lang.StringUtils.isNotBlank(nfeCabecalho.getEmail())) {
			String email = retirarAcentos(nfeCabecalho.getEmail());
			dest.setEmail(retirarEspacosInicioFinalDuplos(email));
		}

		return dest;

	}

	// Preencher os itens da nf-e

	private static List<TNFe.InfNFe.Det> preencheDet(List<NfeDetalhe> nfeDetalhesList, AmbienteEnum ambienteEnum, NfeCabecalho nfeCabecalho) throws NfeException {
        List<TNFe.InfNFe.Det> listDet = new ArrayList<>();
        // The header's IPI devolution is shared among the items by their vProd; the last item
        // takes what is left, so the items add up to the header value.
        double totalVProdItens = nfeDetalhesList.stream().mapToDouble(d -> Double.parseDouble(
                arredondarToString(d.getValorUnitarioComercial() * d.getQuantidadeComercial()))).sum();
        // Running sum of the shares already given, used to give the last item the remainder.
        double vIPIDevolRepartido = 0d;
        
        for (int i = 0; i < nfeDetalhesList.size(); i++) {
        	TNFe.InfNFe.Det det = new TNFe.InfNFe.Det();

            // Items are numbered from 1 in list order.
            det.setNItem(String.valueOf(i + 1)); // Seta o número sequencial do item

            // preencheProduto also adds the item's vProd, vDesc and vOutro to the header, which is
            // why totals are reset before each attempt.
            det.setProd(preencheProduto(nfeDetalhesList.get(i), ambienteEnum, nfeCabecalho)); // Obtém produto

            // Verifica se exibir detalhes do produto na NF-e
            if (Logado.getEmpresa().getDetalhesProdutoInclusoNfe() && org.apache.commons.lang.StringUtils.isNotBlank(nfeDetalhesList.get(i).getProduto().getDetalhes())) {
                det.setInfAdProd(retirarEspacosInicioFinalDuplos(retirarAcentos(nfeDetalhesList.get(i).getProduto().getDetalhes())));
            }

            // PERMITE APROVEITAMENTO DO CREDITO ICMS SIMPLES NACIONAL
            
            if (Logado.getEmpresa().getDestacarAliquotaIcmsAproveitamentoNfe()) {
                // Verifica se deve destacar aproveitamento do crédito ICMS SIMPLES NACIONAL (102) -COLOCAR NO DETALHE INF

                if (nfeDetalhesList.get(i).getAliquotaIcms() > 0d && nfeDetalhesList.get(i).getIcms().getCodigo_icms().equals("102")) {
                    Double icmsAliquota = nfeDetalhesList.get(i).getAliquotaIcms();
                    Double icmsValor = nfeDetalhesList.get(i).getValorIcms();

                    totalAproveitamantoCreditoIcms += icmsValor;
                    det.setInfAdProd(det.getInfAdProd() + " PERMITE O APROVEITAMENTO DO CRÉDITO DE ICMS NO VALOR DE R$" + String.format("%.3f", icmsValor) + " CORRESPONDENTE À ALÍQUOTA DE " + icmsAliquota + "" + "%, NOS TERMOS DO ART. 23 DA LC 123/2006.");
                }
            }

            // preencheImposto runs after infAdProd is set and, for CSOSN 201 and 202, replaces it
            // with an ST summary.
            det.setImposto(preencheImposto(nfeDetalhesList.get(i), nfeCabecalho, det));
            
            // ==================== INTEGRAÇÃO IBS/CBS ====================
            // Processar IBS/CBS apenas se estiver habilitado
            if (isIbsCbsHabilitado() && ibsCbsUtilCompartilhado != null) {
                try {
                	// Obter a classificação tributária do item ou usar a padrão
                    String cclassTrib = null;
                	
                    if (nfeDetalhesList.get(i).getProduto() != null) {
                        cclassTrib = nfeDetalhesList.get(i).getProduto().getCClassTrib();
                    }

                    // Fallback para classificação padrão se não houver no item
                    if (org.apache.commons.lang.StringUtils.isBlank(cclassTrib)) {
                        cclassTrib = Logado.getEmpresa().getNfeConfiguracaoPadrao().getCClassTribPadrao();
                    }
                  
                    // Se ainda for vazio, usa um padrão fixo
                    if (org.apache.commons.lang.StringUtils.isBlank(cclassTrib)) {
                    	cclassTrib = "000001";
                    }
                    
                    // The class used is the product's, else the company default, else the fixed
                    // 000001.
                    System.out.println("🏷️ Item " + (i + 1) + " - Classificação: " + cclassTrib);
                    
                    // Usar a instância compartilhada do IbsCbsUtil, não criar uma nova
                    TTribNFe ibsCbs = ibsCbsUtilCompartilhado.montaImpostosDet(cclassTrib, det);
                    
                    if (ibsCbs != null) {
                    	// Criar JAXBElement para o IBS/CBS
                        javax.xml.bind.JAXBElement<TTribNFe> ibsCbsElement = new javax.xml.bind.JAXBElement<>(
                                new javax.xml.namespace.QName("IBSCBS"), 
                                TTribNFe.class, 
                                ibsCbs                       
                        );
                        // Appended after ICMS, IPI, PIS and COFINS, so IBSCBS is the last entry of
                        // the imposto content.
                        det.getImposto().getContent().add(ibsCbsElement);

                        System.out.println("✅ Item " + (i + 1) + " - IBS/CBS adicionado (CST: " + ibsCbs.getCST() + ")");

                        // Acumular valores de IBS/CBS
                        try {
                            // IBS adds the UF and municipal parts, so 0.10 plus 0.05 gives 0.15;
                            // CBS takes the single gCBS value, and absent groups count as zero.
                            Double vIBSItem = 0d;
                            Double vCBSItem = 0d;

                            if (ibsCbs.getGIBSCBS() != null) {
                                TCIBS gibscbs = ibsCbs.getGIBSCBS();

                                // Extrair valor do IBS (gIBSUF + gIBSMun)
                                if (gibscbs.getGIBSUF() != null && gibscbs.getGIBSUF().getVIBSUF() != null) {
                                    vIBSItem += Double.parseDouble(gibscbs.getGIBSUF().getVIBSUF());
                                }

                                if (gibscbs.getGIBSMun() != null && gibscbs.getGIBSMun().getVIBSMun() != null) {
                                    vIBSItem += Double.parseDouble(gibscbs.getGIBSMun().getVIBSMun());
                                }

                                // Extrair valor da CBS (gCBS)
                                if (gibscbs.getGCBS() != null && gibscbs.getGCBS().getVCBS() != null) {
                                    vCBSItem = Double.parseDouble(gibscbs.getGCBS().getVCBS());
                                }
                            }

                            // Item values are stored on the detail and summed into the header,
                            // where preenchePag adds them to the payment amount.
                            nfeDetalhesList.get(i).setVIBSItem(vIBSItem);
                            nfeDetalhesList.get(i).setVCBSItem(vCBSItem);
                            
                            Double vIBSAcumulado = nfeCabecalho.getVIBS() != null ? nfeCabecalho.getVIBS() : 0d;
                            Double vCBSAcumulado = nfeCabecalho.getVCBS() != null ? nfeCabecalho.getVCBS() : 0d;

                            nfeCabecalho.setVIBS(vIBSAcumulado + vIBSItem);
                            nfeCabecalho.setVCBS(vCBSAcumulado + vCBSItem);
                            // IBS e CBS acumulados

                            System.out.println("  💰 Item " + (i + 1) + " - IBS: R$ " + String.format("%.2f", vIBSItem) + " | CBS: R$ " + String.format("%.2f", vCBSItem));
                            
                        } catch (Exception exAcumulo) {
                            // An accumulation failure only skips the header sums; the IBSCBS group
                            // stays on the item.
                            System.err.println("⚠️ Erro ao acumular IBS/CBS: " + exAcumulo.getMessage());
                        }
                        
                    } else {
                        System.err.println("❌ Item " + (i + 1) + " - montaImpostosDet retornou null");
                    }
                } catch (Exception e) {
                    // Any failure for one item is printed, and the item is sent without IBSCBS.
                    System.err.println("⚠️ Erro ao processar IBS/CBS para item " + (i + 1) + ": " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                System.out.println("ℹ️ IBS/CBS desabilitado ou IbsCbsUtil não inicializado");
            }
            // ==================== FIM INTEGRAÇÃO IBS/CBS ====================

            // Verificar se há valor de devolução IPI
            if (nfeCabecalho.getVIPIDevol() != 0d) {
                TNFe.InfNFe.Det.ImpostoDevol.IPI ipi = new TNFe.InfNFe.Det.ImpostoDevol.IPI();
                // With vIPIDevol 10.00 and items of vProd 30.00 and 70.00, the first gets 10 × 30
                // / 100 = 3.00 and the last gets 10.00 − 3.00 = 7.00, so rounding differences land
                // on the last item.
                double vIPIDevolItem = i == nfeDetalhesList.size() - 1
                        ? nfeCabecalho.getVIPIDevol() - vIPIDevolRepartido
                        : Double.parseDouble(arredondarToString(nfeCabecalho.getVIPIDevol()
                                * Double.parseDouble(det.getProd().getVProd()) / totalVProdItens));
                vIPIDevolRepartido += vIPIDevolItem;
                ipi.setVIPIDevol(arredondarToString(vIPIDevolItem));

                TNFe.InfNFe.Det.ImpostoDevol impostoDevol = new TNFe.InfNFe.Det.ImpostoDevol();
                // Each item carries a devolution percentage of 100 alongside its share.
                impostoDevol.setPDevol("100");
                impostoDevol.setIPI(ipi);

                det.setImpostoDevol(impostoDevol);
            }

            listDet.add(det);
        }

        return listDet;
    }	private static TNFe.InfNFe.Det.Prod preencheProduto(NfeDetalhe nfeDetalhe, AmbienteEnum ambienteEnum, NfeCabecalho nfeCabecalho) {



        TNFe.InfNFe.Det.Prod prod = new TNFe.InfNFe.Det.Prod();



        // Configuração básica do produto

        prod.setCProd(nfeDetalhe.getCodigo().replace(" ", ""));

        // No GTIN is sent for any product; cEANTrib below gets the same value.
        prod.setCEAN("SEM GTIN");



        // Outside production the description is replaced by the fixed homologation text.
        if (ambienteEnum.equals(AmbienteEnum.PRODUCAO)) {

            prod.setXProd(retirarEspacosInicioFinalDuplos(retirarAcentos(nfeDetalhe.getDescricao())));

        } else {

            prod.setXProd("NOTA FISCAL EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");

        }



        // NCM is sent as stored; the medicine check below reads its first four characters.
        prod.setNCM(nfeDetalhe.getNcmString());



        // A missing CEST gets a fixed default code; a stored one loses its dots.
        if (nfeDetalhe.getCestString() != null) {

            prod.setCEST(nfeDetalhe.getCestString().replace(".", ""));

        }else {

            prod.setCEST("1705300");

        }



        prod.setIndEscala("S");

        prod.setCFOP(nfeDetalhe.getCfopString());

        prod.setUCom(nfeDetalhe.getUnidadeComercial());

        // Quantities and unit prices use four decimals. %.4f follows the default locale, so a
        // comma separator is turned into a dot: 2,5000 becomes 2.5000.
        prod.setQCom(String.format("%.4f", nfeDetalhe.getQuantidadeComercial()).replace(",", "."));

        prod.setVUnCom(String.format("%.4f", nfeDetalhe.getValorUnitarioComercial()).replace(",", "."));

        prod.setUTrib(nfeDetalhe.getUnidadeTributaria());

        prod.setQTrib(String.format("%.4f", nfeDetalhe.getQuantidadeTributaria()).replace(",", "."));

        prod.setVUnTrib(String.format("%.4f", nfeDetalhe.getValorUnitarioTributario()).replace(",", "."));

        

        Double v = nfeDetalhe.getValorUnitarioComercial();

        Double q = nfeDetalhe.getQuantidadeComercial();

        

        // vProd is unit price × quantity rounded by arredondarToString, so 12.50 × 3 gives 37.50.
        // The header gets the same rounded figure, keeping ICMSTot vProd equal to the item sum.
        prod.setVProd(arredondarToString(v * q));

        nfeCabecalho.setVProd(nfeCabecalho.getVProd() + Double.parseDouble(arredondarToString(v * q)));



        prod.setCEANTrib("SEM GTIN");



        // Configuração de desconto, se houver

        if (nfeDetalhe.getDesconto() != 0d) {

            // The discount is sent and summed only when non-zero, and the header adds the rounded
            // text value.
            prod.setVDesc(arredondarToString(nfeDetalhe.getDesconto()));

            nfeCabecalho.setVDesc(nfeCabecalho.getVDesc() + Double.parseDouble(prod.getVDesc()));

        }



        // indTot 1 is fixed for every item.
        prod.setIndTot("1");



        // Configuração para produtos medicamentosos

        if (prod.getNCM().substring(0, 4).equals("3001") || prod.getNCM().substring(0, 4).equals("3002") ||

            prod.getNCM().substring(0, 4).equals("3003") || prod.getNCM().substring(0, 4).equals("3004") ||

            prod.getNCM().substring(0, 4).equals("3005") || prod.getNCM().substring(0, 4).equals("3006")) {



            // NCM prefixes 3001 to 3006 get a rastro lot and a med group. Missing lot data throws
            // into the catch below, which shows the stack trace and lets the send continue.
            try {

                // Definir rastro do produto

                TNFe.InfNFe.Det.Prod.Rastro rastro = new TNFe.InfNFe.Det.Prod.Rastro();

                // Lot number, quantity and dates come from the product lot of the linked sale
                // item.
                rastro.setNLote(nfeDetalhe.getVendaDetalhe().getProdutoLote().getLote());

                rastro.setQLote(nfeDetalhe.getVendaDetalhe().getProdutoLote().getQuantidadeComprada().toString());

                rastro.setDFab(formatData.format(nfeDetalhe.getVendaDetalhe().getProdutoLote().getFabricacao()));

                rastro.setDVal(formatData.format(nfeDetalhe.getVendaDetalhe().getProdutoLote().getValidade()));

                prod.getRastro().add(rastro);



                // Configuração de informações específicas para medicamentos

                TNFe.InfNFe.Det.Prod.Med med = new TNFe.InfNFe.Det.Prod.Med();

                if (org.apache.commons.lang.StringUtils.isNotBlank(nfeDetalhe.getProduto().getRegistroMSMedicamento())) {

                    // The registration loses separators and is left-padded with zeros to 13
                    // characters, so 1.2345.6789 becomes 0000123456789.
                    String reg = nfeDetalhe.getProduto().getRegistroMSMedicamento().replace("/", "").replace(".", "").replace("-", "").replace(" ", "");

                    if (reg.length() < 13) {

                        reg = StringUtils.leftPad(reg, 13, "0"); // Preenche até 13 caracteres

                    }

                    med.setCProdANVISA(reg);

                    

                    // vPMC is the product's maximum sale value, or the item's unit taxable value
                    // when none is stored.
                    if (nfeDetalhe.getProduto().getValorMaximoVenda() == null) {

                        med.setVPMC(arredondarToString(nfeDetalhe.getValorUnitarioTributario()));

                    } else {

                        med.setVPMC(arredondarToString(nfeDetalhe.getProduto().getValorMaximoVenda()));

                    }



                    if (org.apache.commons.lang.StringUtils.isNotBlank(nfeDetalhe.getProduto().getMotivoIsencaoAnvisa())) {

                        med.setXMotivoIsencao(nfeDetalhe.getProduto().getMotivoIsencaoAnvisa());

                    }



                    prod.setMed(med);



                } else {

                    // Without a registration the med group is omitted and only a warning is shown;
                    // the send goes on.
                    AlertaAtencao atencao = new AlertaAtencao();

                    atencao.setTpMensagem("O produto " + prod.getXProd() + " não tem a informação do RESGISTRO DE ANVISA, que é obrigatório para medicamentos");

                    atencao.setLocationRelativeTo(null);

                    atencao.setVisible(true);

                }

            } catch (Exception e) {

                AlertaErro atencao = new AlertaErro();

                atencao.setTpMensagem("Erro: " + Stack.getStack(e, null));

                atencao.setModal(true);

                atencao.setLocationRelativeTo(null);

                atencao.setVisible(true);

            }

        }



        // Configuração de combustíveis

        if (prod.getCFOP().equals("5656") || prod.getCFOP().equals("6656") || prod.getCFOP().equals("5661") ||

            prod.getCFOP().equals("6661")) {



            // CFOPs 5656, 6656, 5661 and 6661 get a comb group with a fixed ANP code and
            // description; only the consumer UF varies, taken from the client's state.
            TNFe.InfNFe.Det.Prod.Comb comb = new TNFe.InfNFe.Det.Prod.Comb();

            comb.setCProdANP("210101001");

            comb.setQTemp("1");

            comb.setDescANP("GAS COMBUSTIVEL");

            comb.setUFCons(TUf.valueOf(nfeCabecalho.getCliente().getEstado().getUf_estado()));



            prod.setComb(comb);



            

        }

        

        // Order number and order item are copied only when present.
        if (nfeDetalhe.getxPed() != null) {

        	prod.setXPed(nfeDetalhe.getxPed());        	

        }

        

        if (nfeDetalhe.getnItemPed() != null) {

        	prod.setNItemPed(nfeDetalhe.getnItemPed());

        }

        

        // Item freight is sent when non-zero but is not added to the header here; ICMSTot takes
        // vFrete from the header as stored.
        if(nfeDetalhe.getTotalFrete() != null && nfeDetalhe.getTotalFrete() != 0d) {

	        prod.setVFrete(EnviarNfe.arredondarToString(nfeDetalhe.getTotalFrete()));

        }

        // Other expenses are sent and added to the header vOutro, using the rounded text value.
        if (nfeDetalhe.getvOutro() != null && nfeDetalhe.getvOutro() != 0d) {

	        prod.setVOutro(EnviarNfe.arredondarToString(nfeDetalhe.getvOutro()));

	        nfeCabecalho.setVOutro(nfeCabecalho.getVOutro() + Double.parseDouble(prod.getVOutro()));

        }



        return prod;

    }




	// Preencher transporte
	private static TNFe.InfNFe.Transp preencheTransporte(NfeCabecalho nfeCabecalho) {

        TNFe.InfNFe.Transp transp = new TNFe.InfNFe.Transp();

        // Freight mode comes from the header and is always set, even without a carrier.
        transp.setModFrete(nfeCabecalho.getTipoModalidadeFreteNfe().getCodigo());

        if (nfeCabecalho.getTransportadora() != null) {

            TNFe.InfNFe.Transp.Transporta transporta = new TNFe.InfNFe.Transp.Transporta();

            try {

                if(nfeCabecalho.getTransportadora().getCnpj() != null) {

                    // Removes the exact text of an empty mask, so an unfilled masked field becomes
                    // empty and fails the blank checks; any error here is ignored.
                    nfeCabecalho.getTransportadora().setCnpj(nfeCabecalho.getTransportadora().getCnpj().replace("  .   .   /    -  ", ""));

                }

            } catch (Exception e) {

                // Se houver exceção, continua o programa ignorando o erro

            }



            // Verifica se o CNPJ não está vazio

            if (org.apache.commons.lang.StringUtils.isNotBlank(nfeCabecalho.getTransportadora().getCnpj())) {

                // The digit-only check catches a CNPJ made only of separators; the IE is sent only
                // together with a CNPJ.
                if (org.apache.commons.lang.StringUtils.isNotBlank(nfeCabecalho.getTransportadora().getCnpj()

                        .replace(" ", "")

                        .replace(".", "")

                        .replace("-", "")

                        .replace("/", ""))) {



                    transporta.setCNPJ(nfeCabecalho.getTransportadora().getCnpj().replace(".", "")

                            .replace("-", "")

                            .replace("/", ""));



                    // Verifica se o IE da transportadora não está vazio

                    if (org.apache.commons.lang.StringUtils.isNotBlank(nfeCabecalho.getTransportadora().getIe())) {

                        transporta.setIE(nfeCabecalho.getTransportadora().getIe());

                    }

                }

            } else if (org.apache.commons.lang.StringUtils.isNotBlank(nfeCabecalho.getTransportadora().getCpf())) {

                // Caso o CPF da transportadora esteja preenchido

                transporta.setCPF(nfeCabecalho.getTransportadora().getCpf().replace(".", "")

                        .replace("-", ""));

            }



            // UF, address and city are read unconditionally, so a carrier must have a state and a
            // city.
            transporta.setUF(TUf.valueOf(nfeCabecalho.getTransportadora().getEstado().getUf_estado()));



            // Limpeza do endereço da transportadora

            String xEnderecoTransportadora = retirarAcentos(nfeCabecalho.getTransportadora().getEndereco() + " " +

                                                          nfeCabecalho.getTransportadora().getEnderecoNumero());

            // Only leading and trailing spaces and tabs are removed; the space joining street and
            // number stays.
            xEnderecoTransportadora = StringUtils.stripEnd(xEnderecoTransportadora, " \t");

            xEnderecoTransportadora = StringUtils.stripStart(xEnderecoTransportadora, " \t");

            transporta.setXEnder(xEnderecoTransportadora);



            transporta.setXMun(retirarAcentos(nfeCabecalho.getTransportadora().getCidade().getNome_cidade()));



            // Limpeza do nome da transportadora

            String xNomeTransportadora = retirarAcentos(nfeCabecalho.getTransportadora().getNome());

            xNomeTransportadora = StringUtils.stripEnd(xNomeTransportadora, " \t");

            xNomeTransportadora = StringUtils.stripStart(xNomeTransportadora, " \t");

            transporta.setXNome(xNomeTransportadora);



            // Adiciona transportadora ao objeto transp

            transp.setTransporta(transporta);

        }



        // Configuração do veículo

        if (nfeCabecalho.getVeiculo() != null) {

            TVeiculo tVeiculo = new TVeiculo();

            tVeiculo.setPlaca(nfeCabecalho.getVeiculo().getPlaca().replace("-", ""));

            tVeiculo.setRNTC(nfeCabecalho.getVeiculo().getRntc());

            // The vehicle UF is looked up again through the estados repository by id rather than
            // read from the vehicle's own state object.
            tVeiculo.setUF(TUf.valueOf(estados.porId(nfeCabecalho.getVeiculo().getEstado().getId_estado()).getUf_estado()));

            transp.setVeicTransp(tVeiculo);

        }



        // Configuração dos dados do volume

        TNFe.InfNFe.Transp.Vol vol = new TNFe.InfNFe.Transp.Vol();

        // One vol entry is always added, holding only the fields the header has filled.
        if (nfeCabecalho.getQuantidadeVolume() != null) {

            vol.setQVol(nfeCabecalho.getQuantidadeVolume().toString());

        }

        if (nfeCabecalho.getEspecieVolume() != null) {

            vol.setEsp(nfeCabecalho.getEspecieVolume());

        }

        if (nfeCabecalho.getMarcaVolume() != null) {

            vol.setMarca(nfeCabecalho.getMarcaVolume());

        }

        if (nfeCabecalho.getNumeracaoVolume() != null) {

            vol.setNVol(nfeCabecalho.getNumeracaoVolume());

        }

        if (nfeCabecalho.getPesoBrutoVolume() != null) {

            // Weights use three decimals with a dot, so 12.5 becomes 12.500.
            vol.setPesoB(String.format("%.3f", nfeCabecalho.getPesoBrutoVolume()).replace(",", "."));

        }

        if (nfeCabecalho.getPesoLiquidoVolume() != null) {

            vol.setPesoL(String.format("%.3f", nfeCabecalho.getPesoLiquidoVolume()).replace(",", "."));

        }



        // Adiciona volume ao objeto transp

        transp.getVol().add(vol);

        return transp;

    }	// Preencher os impostos dos itens da nf-e
	private static TNFe.InfNFe.Det.Imposto preencheImposto(NfeDetalhe nfeDetalhe, NfeCabecalho nfeCabecalho, TNFe.InfNFe.Det det) {

        TNFe.InfNFe.Det.Imposto imposto = new TNFe.InfNFe.Det.Imposto();
        // Cria o objeto ICMS
        TNFe.InfNFe.Det.Imposto.ICMS icms = new TNFe.InfNFe.Det.Imposto.ICMS();

        // Define o grupo de ICMS com base no código do ICMS do item
        Icmss icmss = new Icmss();
        // ICMS 00
        if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("00")) {
            // The item's ICMS record is looked up again by id for each code check. Each branch
            // tests a different code, so at most one ICMS group is filled.
            TNFe.InfNFe.Det.Imposto.ICMS.ICMS00 icms00 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMS00();
            icms00.setOrig("0");
            icms00.setCST("00");
            icms00.setModBC("0");
            // vICMS is computed from the rounded base and rate strings, so base 200.00 at 18.0000
            // gives 36.00; both values are added to the header.
            icms00.setVBC(arredondarToString(nfeDetalhe.getBcIcms()));  // Usar valor já calculado em NfeDetalhe
            icms00.setPICMS(String.format("%.4f", nfeDetalhe.getAliquotaIcms()).replace(",", "."));  // Usar alíquota já calculada em NfeDetalhe
            icms00.setVICMS(arredondarToString(Double.parseDouble(icms00.getVBC()) * (Double.parseDouble(icms00.getPICMS()) / 100)));
            icms.setICMS00(icms00);
            
            nfeCabecalho.setVBC(nfeCabecalho.getVBC() + Double.parseDouble(icms00.getVBC()));
            nfeCabecalho.setVICMS(nfeCabecalho.getVICMS() + Double.parseDouble(icms00.getVICMS()));
        }

        // ICMS 20
        if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("20")) {
            TNFe.InfNFe.Det.Imposto.ICMS.ICMS20 icms20 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMS20();
            icms20.setOrig("0");
            icms20.setModBC("3");
            icms20.setCST("20");
            icms20.setPRedBC(String.format("%.4f", nfeDetalhe.getProduto().getpRedBC()).replace(",", "."));  // Percentual de redução vem do produto
            // The base is reduced by the product's pRedBC percent: base 100.00 with pRedBC 40
            // gives vBC 60.00, and at 12% vICMS 7.20.
            Double vRed = (nfeDetalhe.getProduto().getpRedBC() / 100) * nfeDetalhe.getBcIcms();
            icms20.setVBC(arredondarToString(nfeDetalhe.getBcIcms() - vRed));  // Usar valor já calculado em NfeDetalhe
            icms20.setPICMS(String.format("%.4f", nfeDetalhe.getAliquotaIcms()).replace(",", "."));  // Usar alíquota já calculada em NfeDetalhe
            icms20.setVICMS(arredondarToString(Double.parseDouble(icms20.getVBC()) * (Double.parseDouble(icms20.getPICMS()) / 100)));
            icms.setICMS20(icms20);

            nfeCabecalho.setVBC(nfeCabecalho.getVBC() + Double.parseDouble(icms20.getVBC()));
            nfeCabecalho.setVICMS(nfeCabecalho.getVICMS() + Double.parseDouble(icms20.getVICMS()));
        }

        // ICMS 40
        if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("40")) {
            TNFe.InfNFe.Det.Imposto.ICMS.ICMS40 icms40 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMS40();
            icms40.setOrig("0");
            icms40.setCST("40");
            // Groups 40 and 60 carry only fixed values and add nothing to the header totals.
            icms40.setVICMSDeson("0.00");
            icms40.setMotDesICMS("9");
            icms.setICMS40(icms40);
        }

        // ICMS 60
        if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("60")) {
            TNFe.InfNFe.Det.Imposto.ICMS.ICMS60 icms60 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMS60();
            icms60.setOrig("0");
            icms60.setCST("60");
            icms60.setVBCSTRet("0.00");
            icms60.setVICMSSTRet("0.00");
            icms.setICMS60(icms60);
        }

        // ICMS 90
        if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("90")) {
            TNFe.InfNFe.Det.Imposto.ICMS.ICMS90 icms90 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMS90();
            icms90.setOrig("0");
            icms90.setPRedBC(String.format("%.4f", nfeDetalhe.getAliquotaIcmsSt()).replace(",", "."));
            icms90.setVBC(arredondarToString(nfeDetalhe.getValorUnitarioComercial() * (1 - (Double.parseDouble(icms90.getPRedBC()) / 100))));
            icms90.setPICMS(String.format("%.4f", nfeDetalhe.getAliquotaIcms()).replace(",", "."));  // Usar alíquota do NfeDetalhe
            icms90.setVICMS(arredondarToString(Double.parseDouble(icms90.getVBC()) * (Double.parseDouble(icms90.getPICMS()) / 100)));
            icms.setICMS90(icms90);

            // As with 00 and 20, the rounded base and tax are added to the header vBC and vICMS.
            nfeCabecalho.setVBC(nfeCabecalho.getVBC() + Double.parseDouble(icms90.getVBC()));
            nfeCabecalho.setVICMS(nfeCabecalho.getVICMS() + Double.parseDouble(icms90.getVICMS()));
        }

        // ICMS Simples Nacional 101
        if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("101")) {
            TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN101 icmssn101 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN101();
            icmssn101.setOrig("0");
            icmssn101.setCSOSN("101");
            icmssn101.setPCredSN(String.format("%.4f", nfeDetalhe.getAliquotaCredSn()).replace(",", "."));
            icmssn101.setVCredICMSSN(arredondarToString(nfeDetalhe.getValorCredSn()));

            // CSOSN 101 adds the item's credit to the static credit sum that preencheInfAdic
            // states in the additional information.
            totalAproveitamantoCreditoIcms += nfeDetalhe.getValorCredSn();
            icms.setICMSSN101(icmssn101);
        }

        // ICMS Simples Nacional 102
        if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("102")) {
            TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102 icmssn102 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102();
            icmssn102.setOrig("0");
            icmssn102.setCSOSN("102");
            // CSOSN 102 and 400 share the ICMSSN102 group and differ only in the CSOSN value.
            icms.setICMSSN102(icmssn102);
        }

		// ICMS Simples Nacional 201
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("201")) {
			
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN201 icmssn201 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN201();
			icmssn201.setOrig("0");
			icmssn201.setCSOSN("201");
			icmssn201.setModBCST("4");
			icmssn201.setPMVAST(String.format("%.4f", nfeDetalhe.getMva()).replace(",", "."));
			icmssn201.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));  // Usar valor já calculado em NfeDetalhe
			icmssn201.setPICMSST(String.format("%.4f", nfeDetalhe.getAliquotaIcmsSt()).replace(",", "."));
			double vIcmsSt201 = nfeDetalhe.getValorIcmsSt();
			// A negative stored ST value is clamped to zero before it is sent and added to the
			// header vST.
			if (vIcmsSt201 < 0) vIcmsSt201 = 0d;
			icmssn201.setVICMSST(arredondarToString(vIcmsSt201));
			icmssn201.setPCredSN(String.format("%.4f", nfeDetalhe.getAliquotaIcms()).replace(",", "."));
			icmssn201.setVCredICMSSN(arredondarToString(nfeDetalhe.getValorIcms()));
			nfeCabecalho.setVST(nfeCabecalho.getVST() + Double.parseDouble(icmssn201.getVICMSST()));
			icms.setICMSSN201(icmssn201);
	
			// Replaces any infAdProd text set by preencheDet with an ST summary such as
			// 'PMVA-ST:40.0000 VBCST:140.00 PICMS-ST: 18.0000 VICMSST: 7.20'.
			det.setInfAdProd(retirarEspacosInicioFinalDuplos(retirarAcentos(
			" PMVA-ST:" + icmssn201.getPMVAST() + " VBCST:" + icmssn201.getVBCST() +
			" PICMS-ST: " + icmssn201.getPICMSST() + " VICMSST: " + icmssn201.getVICMSST())));
	}
	    
	    

		// ICMS Simples Nacional 202
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("202")) {
			System.out.println("ENTREI NO 202"); 
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN202 icmssn202 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN202();
			icmssn202.setOrig("0");
			icmssn202.setCSOSN("202");
			icmssn202.setModBCST("4");
            // ST values are sent only when the client is a natural person; otherwise the ST fields
            // are zero and nothing is added to vST.
            if (nfeCabecalho.getCliente().getTipoPessoa().equals(TipoPassoa.FISICA)) {
            	System.out.println("ENTREI NO 202 - FISICA"); 
         
			icmssn202.setPMVAST(String.format("%.4f", nfeDetalhe.getMva()).replace(",", "."));
			icmssn202.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));  // Usar valor já calculado em NfeDetalhe
			icmssn202.setPICMSST(String.format("%.4f", nfeDetalhe.getAliquotaIcmsSt()).replace(",", "."));
			double vIcmsSt202 = nfeDetalhe.getValorIcmsSt();
			if (vIcmsSt202 < 0) vIcmsSt202 = 0d;
			icmssn202.setVICMSST(arredondarToString(vIcmsSt202));
			nfeCabecalho.setVST(nfeCabecalho.getVST() + Double.parseDouble(icmssn202.getVICMSST()));
            } else {
                icmssn202.setPMVAST("0.0000");
                icmssn202.setVBCST("0.00");
                icmssn202.setPICMSST("0.0000");
                icmssn202.setVICMSST("0.00");
                nfeCabecalho.setVST(nfeCabecalho.getVST() + 0d);
            }
			icms.setICMSSN202(icmssn202);
	
			det.setInfAdProd(retirarEspacosInicioFinalDuplos(retirarAcentos(
			" PMVA-ST:" + icmssn202.getPMVAST() + " VBCST:" + icmssn202.getVBCST() +
			" PICMS-ST: " + icmssn202.getPICMSST() + " VICMSST: " + icmssn202.getVICMSST())));
		}

        // ICMS Simples Nacional 400
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("400")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102 icmssn102 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102();
			icmssn102.setOrig("0");
			icmssn102.setCSOSN("400");
			icms.setICMSSN102(icmssn102);
		}

		// ICMS Simples Nacional - 500 (Substituição Tributária)
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("500")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN500 icmssn500 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN500();
			icmssn500.setCSOSN("500");
			icmssn500.setOrig("0");
			// CSOSN 500 sends fixed zero retained-ST values and adds nothing to the totals.
			icmssn500.setVBCSTRet("0.00");
			icmssn500.setVICMSSTRet("0.00");
			icmssn500.setPST("0.00");
			icms.setICMSSN500(icmssn500);
		}

		// ICMS Simples Nacional - 900
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("900")) {
            TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN900 icmssn900 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN900();
            icmssn900.setOrig("0");
            icmssn900.setCSOSN("900");

            // Modalidade de BC
            icmssn900.setModBC("1");

            // === BASE E ICMS PRÓPRIO ===
            Double pvbc = 0d;
            // With pRedBC the base keeps 100 − pRedBC percent, so base 100.00 with pRedBC 20 gives
            // vBC 80.00; without it the full stored base is used.
            if (nfeDetalhe.getProduto().getpRedBC() != null ) {
            	icmssn900.setPRedBC(String.format("%.4f", nfeDetalhe.getProduto().getpRedBC()).replace(",", "."));
            	pvbc = 100 - nfeDetalhe.getProduto().getpRedBC();
            	icmssn900.setVBC(arredondarToString(nfeDetalhe.getBcIcms() * (pvbc/100))); 
            } else {
            	icmssn900.setVBC(arredondarToString(nfeDetalhe.getBcIcms()));
            }
            
            icmssn900.setPICMS(String.format("%.4f", nfeDetalhe.getAliquotaIcms()).replace(",", "."));
            icmssn900.setVICMS(arredondarToString(Double.parseDouble(icmssn900.getVBC()) * (Double.parseDouble(icmssn900.getPICMS()) / 100)));

            icmssn900.setModBCST("5");
            
            // === ST (Substituição Tributária) ===
            if (nfeDetalhe.getMva() != null && nfeDetalhe.getMva() > 0) {
                // With a positive MVA both pMVAST and vBCST come from the item; otherwise MVA is
                // 0.00 and vBCST is the stored ST base, or 0.00 when there is none.
                icmssn900.setPMVAST(arredondarToString(nfeDetalhe.getMva()));
                icmssn900.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));
            } else if (nfeDetalhe.getBcIcmsSt()!= null) {
                icmssn900.setPMVAST("0.00");
                if (nfeDetalhe.getBcIcmsSt() != null) {
                    icmssn900.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));
                } else {
                    icmssn900.setVBCST("0.00");
                }
            } else {
            	icmssn900.setPMVAST("0.00");
            	icmssn900.setVBCST("0.00");
            }
            
            if (nfeDetalhe.getAliquotaIcmsSt() != null && nfeDetalhe.getAliquotaIcmsSt() > 0) {
                icmssn900.setPICMSST(arredondarToString(nfeDetalhe.getAliquotaIcmsSt()));
                // Validar VICMSST para evitar valores negativos
                double vIcmsStCalculado = nfeDetalhe.getValorIcmsSt() - nfeDetalhe.getValorIcms();
                if (vIcmsStCalculado < 0) {
                    vIcmsStCalculado = 0d;
                }
                icmssn900.setVICMSST(arredondarToString(vIcmsStCalculado));
            } else {
                icmssn900.setPICMSST("0.00");
                icmssn900.setVICMSST("0.00");
            }
            
            icmssn900.setPRedBCST("0.00");
            
            // === FCP-ST (Fundo de Combate à Pobreza) ===
            if (nfeDetalhe.getpFcp() != null && nfeDetalhe.getpFcp() > 0) {
                // FCP-ST is filled only for a positive pFcp, with a missing base or value sent as
                // 0.00.
                icmssn900.setVBCFCPST(arredondarToString(nfeDetalhe.getBcFcp() != null ? nfeDetalhe.getBcFcp() : 0d));
                icmssn900.setPFCPST(arredondarToString(nfeDetalhe.getpFcp()));
                icmssn900.setVFCPST(arredondarToString(nfeDetalhe.getvFcp() != null ? nfeDetalhe.getvFcp() : 0d));
            }

            icms.setICMSSN900(icmssn900);
            
            // vBCST and vST are always added here; vFCPST is added only when the FCP-ST group was
            // filled.
            nfeCabecalho.setVBCST(nfeCabecalho.getVBCST() + Double.parseDouble(icmssn900.getVBCST()));
            nfeCabecalho.setVST(nfeCabecalho.getVST() + Double.parseDouble(icmssn900.getVICMSST()));
            
            // Acumular BC e ICMS do próprio
            nfeCabecalho.setVBC(nfeCabecalho.getVBC() + Double.parseDouble(icmssn900.getVBC()));
            nfeCabecalho.setVICMS(nfeCabecalho.getVICMS() + Double.parseDouble(icmssn900.getVICMS()));
            
            // Acumular FCP-ST se houver
            if (icmssn900.getVFCPST() != null) {
                nfeCabecalho.setVFCPST(nfeCabecalho.getVFCPST() + Double.parseDouble(icmssn900.getVFCPST()));
            }
        }

        // Adiciona o ICMS ao imposto
        javax.xml.bind.JAXBElement<TNFe.InfNFe.Det.Imposto.ICMS> icmsElement = new javax.xml.bind.JAXBElement<>(
            new javax.xml.namespace.QName("ICMS"),
            TNFe.InfNFe.Det.Imposto.ICMS.class,
            icms
        );
        
        // ICMS is the first entry of the content list; IPI, PIS and COFINS follow in that order.
        imposto.getContent().add(icmsElement);

        // Verificação do IPI
        if (nfeDetalhe.getProduto().getAliquotaIpi() == null) {
            // A null IPI rate on the product or on the company default is replaced by 0 and stays
            // changed on those objects.
            nfeDetalhe.getProduto().setAliquotaIpi(0d);
        }
        if (Logado.getEmpresa().getNfeConfiguracaoPadrao().getAliquotaIpi() == null) {
            Logado.getEmpresa().getNfeConfiguracaoPadrao().setAliquotaIpi(0d);
        }

        // Criar e configurar o IPI
        TIpi ipi = new TIpi();
        // cEnq follows the item's IPI CST: 03, 04, 05, 54, 55 and 56 give 3, 53 gives 4, 52 gives
        // 5, 60 gives 6, and any other CST gives 999.
        ipi.setCEnq(switch (nfeDetalhe.getIpi().getCodigo_ipi()) {
            case "03", "04", "05", "54", "55", "56" -> "3";
            case "53" -> "4";
            case "52" -> "5";
            case "60" -> "6";
            default -> "999";
        });

        TIpi.IPITrib ipiTrib = new TIpi.IPITrib();
        ipiTrib.setCST(nfeDetalhe.getIpi().getCodigo_ipi());

        // Configurações do IPI Trib
        ipiTrib.setVBC(arredondarToString(nfeDetalhe.getBcIpi()));
        // IPITrib is used with the stored base, rate and value whatever the CST, and the rounded
        // value is added to the header vIPI.
        ipiTrib.setPIPI(arredondarToString(nfeDetalhe.getAliquotaIpi()));
        ipiTrib.setVIPI(arredondarToString(nfeDetalhe.getValorIpi()));

        // Atualizar o total do IPI na NF
        nfeCabecalho.setVIPI(nfeCabecalho.getVIPI() + Double.parseDouble(ipiTrib.getVIPI()));

        ipi.setIPITrib(ipiTrib);
        javax.xml.bind.JAXBElement<TIpi> elementIPI = new javax.xml.bind.JAXBElement<>(
            new javax.xml.namespace.QName("IPI"), 
            TIpi.class, 
            ipi
        );
        imposto.getContent().add(elementIPI);


        // Verificação do PIS
        TNFe.InfNFe.Det.Imposto.PIS pis = new TNFe.InfNFe.Det.Imposto.PIS();
        
        // Obter o CST do PIS com fallback adequado
        String cstPis = obterCstPis(nfeDetalhe);
        
        System.out.println("CST PIS: " + cstPis);

        try {
            // The CST is parsed as an integer so that 01 and 1 match alike. A null or non-numeric
            // CST raises NumberFormatException and falls back to PISNT.
            int codigoPis = Integer.parseInt(cstPis);

            if (codigoPis == 1 || codigoPis == 2) {
                // PIS Alíquota
                TNFe.InfNFe.Det.Imposto.PIS.PISAliq pisAliq = new TNFe.InfNFe.Det.Imposto.PIS.PISAliq();
                pisAliq.setCST(cstPis);
                
                Double bcPis = nfeDetalhe.getBcPis() != null ? nfeDetalhe.getBcPis() : 0d;
                pisAliq.setVBC(arredondarToString(bcPis));
                
                Double aliquotaPis = nfeDetalhe.getAliquotaPis() != null ? nfeDetalhe.getAliquotaPis() : 0d;
                pisAliq.setPPIS(arredondarToString(aliquotaPis));
                
                // vPIS is base × rate / 100, rounded half up by arredondar, so base 100.00 at 1.65
                // gives 1.65; the header sum is rounded again after each item.
                Double vPis = arredondar(bcPis * (aliquotaPis / 100d));
                pisAliq.setVPIS(arredondarToString(vPis));
                nfeCabecalho.setVPIS(arredondar(nfeCabecalho.getVPIS() + vPis));
                pis.setPISAliq(pisAliq);
            } else if (codigoPis == 3) {
                // PIS Qtde
                TNFe.InfNFe.Det.Imposto.PIS.PISQtde pisQtde = new TNFe.InfNFe.Det.Imposto.PIS.PISQtde();
                pisQtde.setCST(cstPis);
                pisQtde.setQBCProd(arredondarToString(nfeDetalhe.getQuantidadeComercial()));
                
                Double aliquotaPis = nfeDetalhe.getAliquotaPis() != null ? nfeDetalhe.getAliquotaPis() : 0d;
                pisQtde.setVAliqProd(arredondarToString(aliquotaPis));
                
                // Here the rate is an amount per unit: 10 units at 0.50 give vPIS 5.00.
                Double vPis = arredondar(nfeDetalhe.getQuantidadeComercial() * aliquotaPis);
                pisQtde.setVPIS(arredondarToString(vPis));
                nfeCabecalho.setVPIS(arredondar(nfeCabecalho.getVPIS() + vPis));
                pis.setPISQtde(pisQtde);
            } else if (codigoPis >= 4 && codigoPis <= 9) {
                // PIS Não Tributado
                TNFe.InfNFe.Det.Imposto.PIS.PISNT pisnt = new TNFe.InfNFe.Det.Imposto.PIS.PISNT();
                // CSTs 04 to 09 send only the CST, with no values.
                pisnt.setCST(cstPis);
                pis.setPISNT(pisnt);
            } else {
                // PIS Outro
                TNFe.InfNFe.Det.Imposto.PIS.PISOutr pisOutr = new TNFe.InfNFe.Det.Imposto.PIS.PISOutr();
                // Any other CST, such as 49 or 99, uses PISOutr: by value when base and rate are
                // both positive, otherwise by quantity with a zero unit amount.
                pisOutr.setCST(cstPis);
                
                Double bcPis = nfeDetalhe.getBcPis() != null ? nfeDetalhe.getBcPis() : 0d;
                Double aliquotaPis = nfeDetalhe.getAliquotaPis() != null ? nfeDetalhe.getAliquotaPis() : 0d;
                
                if (bcPis > 0 && aliquotaPis > 0) {
                    pisOutr.setVBC(arredondarToString(bcPis));
                    pisOutr.setPPIS(arredondarToString(aliquotaPis));
                } else {
                    pisOutr.setQBCProd(arredondarToString(nfeDetalhe.getQuantidadeComercial()));
                    pisOutr.setVAliqProd(arredondarToString(0d));
                }
                
                Double vPis = bcPis > 0 ? arredondar(bcPis * (aliquotaPis / 100d)) : 0d;
                pisOutr.setVPIS(arredondarToString(vPis));
                pis.setPISOutr(pisOutr);
            }
        } catch (NumberFormatException e) {
            // Fallback para PIS Não Tributado se houver erro na conversão
            TNFe.InfNFe.Det.Imposto.PIS.PISNT pisnt = new TNFe.InfNFe.Det.Imposto.PIS.PISNT();
            // 07 is used only when the CST itself was null.
            pisnt.setCST(cstPis != null ? cstPis : "07");
            pis.setPISNT(pisnt);
        }

        javax.xml.bind.JAXBElement<TNFe.InfNFe.Det.Imposto.PIS> pisElement = new javax.xml.bind.JAXBElement<>(
            new javax.xml.namespace.QName("PIS"), 
            TNFe.InfNFe.Det.Imposto.PIS.class, 
            pis
        );
        imposto.getContent().add(pisElement);


        // Verificação do COFINS
        TNFe.InfNFe.Det.Imposto.COFINS cofins = new TNFe.InfNFe.Det.Imposto.COFINS();
        
        // Obter o CST do COFINS com fallback adequado
        String cstCofins = obterCstCofins(nfeDetalhe);
        
        System.out.println("CST COFINS: " + cstCofins);

        try {
            // COFINS follows the same CST ranges and formulas as PIS, with its own base, rate and
            // vCOFINS header total.
            int codigoCofins = Integer.parseInt(cstCofins);

            if (codigoCofins == 1 || codigoCofins == 2) {
                // COFINS Alíquota
                TNFe.InfNFe.Det.Imposto.COFINS.COFINSAliq cofinsAliq = new TNFe.InfNFe.Det.Imposto.COFINS.COFINSAliq();
                cofinsAliq.setCST(cstCofins);
                
                Double bcCofins = nfeDetalhe.getBcCofins() != null ? nfeDetalhe.getBcCofins() : 0d;
                cofinsAliq.setVBC(arredondarToString(bcCofins));
                
                Double aliquotaCofins = nfeDetalhe.getAliquotaCofins() != null ? nfeDetalhe.getAliquotaCofins() : 0d;
                cofinsAliq.setPCOFINS(arredondarToString(aliquotaCofins));
                
                // Base 100.00 at 7.60 gives vCOFINS 7.60, rounded half up.
                Double vCofins = arredondar(bcCofins * (aliquotaCofins / 100d));
                cofinsAliq.setVCOFINS(arredondarToString(vCofins));
                nfeCabecalho.setVCOFINS(arredondar(nfeCabecalho.getVCOFINS() + vCofins));
                cofins.setCOFINSAliq(cofinsAliq);
            } else if (codigoCofins == 3) {
                // COFINS Qtde
                TNFe.InfNFe.Det.Imposto.COFINS.COFINSQtde cofinsQtde = new TNFe.InfNFe.Det.Imposto.COFINS.COFINSQtde();
                cofinsQtde.setCST(cstCofins);
                cofinsQtde.setQBCProd(arredondarToString(nfeDetalhe.getQuantidadeComercial()));
                
                Double aliquotaCofins = nfeDetalhe.getAliquotaCofins() != null ? nfeDetalhe.getAliquotaCofins() : 0d;
                cofinsQtde.setVAliqProd(arredondarToString(aliquotaCofins));
                
                Double vCofins = arredondar(nfeDetalhe.getQuantidadeComercial() * aliquotaCofins);
                cofinsQtde.setVCOFINS(arredondarToString(vCofins));
                nfeCabecalho.setVCOFINS(arredondar(nfeCabecalho.getVCOFINS() + vCofins));
                cofins.setCOFINSQtde(cofinsQtde);
            } else if (codigoCofins >= 4 && codigoCofins <= 9) {
                // COFINS Não Tributado
                TNFe.InfNFe.Det.Imposto.COFINS.COFINSNT cofinsnt = new TNFe.InfNFe.Det.Imposto.COFINS.COFINSNT();
                cofinsnt.setCST(cstCofins);
                cofins.setCOFINSNT(cofinsnt);
            } else {
                // COFINS Outro
                TNFe.InfNFe.Det.Imposto.COFINS.COFINSOutr cofinsOutr = new TNFe.InfNFe.Det.Imposto.COFINS.COFINSOutr();
                cofinsOutr.setCST(cstCofins);
                
                Double bcCofins = nfeDetalhe.getBcCofins() != null ? nfeDetalhe.getBcCofins() : 0d;
                Double aliquotaCofins = nfeDetalhe.getAliquotaCofins() != null ? nfeDetalhe.getAliquotaCofins() : 0d;
                
                if (bcCofins > 0 && aliquotaCofins > 0) {
                    cofinsOutr.setVBC(arredondarToString(bcCofins));
                    cofinsOutr.setPCOFINS(arredondarToString(aliquotaCofins));
                } else {
                    cofinsOutr.setQBCProd(arredondarToString(nfeDetalhe.getQuantidadeComercial()));
                    cofinsOutr.setVAliqProd(arredondarToString(0d));
                }
                
                Double vCofins = bcCofins > 0 ? arredondar(bcCofins * (aliquotaCofins / 100d)) : 0d;
                cofinsOutr.setVCOFINS(arredondarToString(vCofins));
                cofins.setCOFINSOutr(cofinsOutr);
            }
        } catch (NumberFormatException e) {
            // Fallback para COFINS Não Tributado se houver erro na conversão
            TNFe.InfNFe.Det.Imposto.COFINS.COFINSNT cofinsnt = new TNFe.InfNFe.Det.Imposto.COFINS.COFINSNT();
            // As with PIS, 07 is used only for a null CST.
            cofinsnt.setCST(cstCofins != null ? cstCofins : "07");
            cofins.setCOFINSNT(cofinsnt);
        }

        javax.xml.bind.JAXBElement<TNFe.InfNFe.Det.Imposto.COFINS> cofinsElement = new javax.xml.bind.JAXBElement<>(
            new javax.xml.namespace.QName("COFINS"),
            TNFe.InfNFe.Det.Imposto.COFINS.class,
            cofins
        );
        // preencheDet may still append IBSCBS after this COFINS entry.
        imposto.getContent().add(cofinsElement);

        return imposto;
    }
	

    // Preencher totalizadores
	private static TNFe.InfNFe.Total preencheTotal(NfeCabecalho nfeCabecalho) {

        TNFe.InfNFe.Total total = new TNFe.InfNFe.Total();
      
        // Configurar ICMSTot
        TNFe.InfNFe.Total.ICMSTot icmstot = new TNFe.InfNFe.Total.ICMSTot();
        // Each total is formatted from header sums built while the items were processed;
        // vICMSDeson, vFCP, vFCPSTRet, vFrete, vSeg, vII and vIPIDevol are taken as stored.
        icmstot.setVBC(arredondarToString(nfeCabecalho.getVBC()));
        icmstot.setVICMS(arredondarToString(nfeCabecalho.getVICMS()));
        icmstot.setVICMSDeson(arredondarToString(nfeCabecalho.getVICMSDeson()));
        icmstot.setVFCP(arredondarToString(nfeCabecalho.getVFCP()));
        icmstot.setVFCPST(arredondarToString(nfeCabecalho.getVFCPST()));
        icmstot.setVFCPSTRet(arredondarToString(nfeCabecalho.getVFCPSTRet()));
        icmstot.setVBCST(arredondarToString(nfeCabecalho.getVBCST()));
        icmstot.setVST(arredondarToString(nfeCabecalho.getVST()));
        icmstot.setVProd(arredondarToString(nfeCabecalho.getVProd()));
        icmstot.setVFrete(arredondarToString(nfeCabecalho.getVFrete()));
        icmstot.setVSeg(arredondarToString(nfeCabecalho.getVSeg()));
        icmstot.setVDesc(arredondarToString(nfeCabecalho.getVDesc()));
        icmstot.setVII(arredondarToString(nfeCabecalho.getVII()));
        icmstot.setVIPI(arredondarToString(nfeCabecalho.getVIPI()));
        icmstot.setVIPIDevol(arredondarToString(nfeCabecalho.getVIPIDevol()));
        icmstot.setVPIS(arredondarToString(nfeCabecalho.getVPIS()));
        icmstot.setVCOFINS(arredondarToString(nfeCabecalho.getVCOFINS()));
        icmstot.setVOutro(arredondarToString(nfeCabecalho.getVOutro()));
        // vIBS/vCBS ficam em IBSCBSTot

        // Calcular vNF - Total da nota incluindo impostos adicionais
        double vProd = (nfeCabecalho.getVProd() != null) ? nfeCabecalho.getVProd() : 0d;
        double vFrete = (nfeCabecalho.getVFrete() != null) ? nfeCabecalho.getVFrete() : 0d;
        double vSeg = (nfeCabecalho.getVSeg() != null) ? nfeCabecalho.getVSeg() : 0d;
        double vDesc = (nfeCabecalho.getVDesc() != null) ? nfeCabecalho.getVDesc() : 0d;
        double vII = (nfeCabecalho.getVII() != null) ? nfeCabecalho.getVII() : 0d;
        double vIPI = (nfeCabecalho.getVIPI() != null) ? nfeCabecalho.getVIPI() : 0d;
        double vIPIDevol = (nfeCabecalho.getVIPIDevol() != null) ? nfeCabecalho.getVIPIDevol() : 0d;
        double vPIS = (nfeCabecalho.getVPIS() != null) ? nfeCabecalho.getVPIS() : 0d;
        double vCOFINS = (nfeCabecalho.getVCOFINS() != null) ? nfeCabecalho.getVCOFINS() : 0d;
        double vOutro = (nfeCabecalho.getVOutro() != null) ? nfeCabecalho.getVOutro() : 0d;
        double vST = (nfeCabecalho.getVST() != null) ? nfeCabecalho.getVST() : 0d;
        double vFCPST = java.util.Objects.requireNonNullElse(nfeCabecalho.getVFCPST(), 0d);
        
        // Fórmula: vNF = vProd + vFrete + vSeg - vDesc + vII + vIPI + vIPIDevol + vOutro + vST + vFCPST
        double vNF = vProd + vFrete + vSeg - vDesc + vII + vIPI + vIPIDevol + vOutro + vST + vFCPST;
        // For example, vProd 100.00, vDesc 5.00, vIPI 10.00 and vST 3.00 give vNF 108.00.
        icmstot.setVNF(arredondarToString(vNF));
       
        // Configurar ICMSTot no total
        total.setICMSTot(icmstot);
      
        // ==================== TOTAIS IBS/CBS (REFORMA TRIBUTÁRIA) ====================
        // Seguindo abordagem do NFC-e: usar classe externa IbsCbsUtil
        if (isIbsCbsHabilitado() && ibsCbsUtilCompartilhado != null) {
            try {
                // Calcular total aproximado incluindo IBS e CBS
                BigDecimal vNfTot = ibsCbsUtilCompartilhado.calculaVnfTot(icmstot.getVNF());
                // Formater valor total da NF-e para 2 casas decimais
                total.setVNFTot(ObjetoUtil.getValor2Casas(vNfTot));
                
                // Preencher totais IBS/CBS acumulados usando o objeto interno
                TIBSCBSMonoTot totaisIbsCsb = ibsCbsUtilCompartilhado.preencheTotaisIbsCsb();
                total.setIBSCBSTot(totaisIbsCsb);
                
               System.out.println("✅ Totais IBS/CBS aplicados (NFC-e):");
                System.out.println("   - IBSCBSTot: preenchido via setIBSCBSTot()");
                System.out.println("   - vNFTot: R$ " + vNfTot);
                
            } catch (Exception e) {
                System.err.println("⚠️ Erro ao calcular IBS/CBS: " + e.getMessage());
                e.printStackTrace();
                // Em caso de erro, usar o valor normal de vNF
                total.setVNFTot(icmstot.getVNF());
            }
        } else {
            // Without the helper, neither vNFTot nor IBSCBSTot is set.
            System.out.println("ℹ️ IBS/CBS desabilitado - emitindo apenas com ICMSTot");
            // Quando IBS/CBS não está habilitado, não preenche IBSCBSTot
        }
        
        return total;

    }

    // Preencher meio de pagamento
	private static TNFe.InfNFe.Pag preenchePag(NfeCabecalho nfeCabecalho) {

        TNFe.InfNFe.Pag pag = new TNFe.InfNFe.Pag();

        TNFe.InfNFe.Pag.DetPag det = new TNFe.InfNFe.Pag.DetPag();

        // Finalidades 3 e 4 vão sem pagamento ("90"); as demais em dinheiro ("01")
        if (!tiposFinalidadesNfes.porId(nfeCabecalho.getTipoFinalidadeNfe().getId()).getCodigo().equals("3")
                && !tiposFinalidadesNfes.porId(nfeCabecalho.getTipoFinalidadeNfe().getId()).getCodigo().equals("4")) {
            // tPag 01 is used, and vPag is the header's stored vNF plus IPI, freight, ST, IPI
            // devolution and, when enabled, IBS and CBS; so vNF 100.00 with vIPI 10.00 gives vPag
            // 110.00.
            det.setTPag("01");
            pag.setVTroco("0.00");

            // Calculando o valor total do pagamento incluindo IBS e CBS
            Double valorProdutos = nfeCabecalho.getVNF() != null ? nfeCabecalho.getVNF() : 0d;
            Double valorIPI = nfeCabecalho.getVIPI() != null ? nfeCabecalho.getVIPI() : 0d;
            Double valorFrete = nfeCabecalho.getVFrete() != null ? nfeCabecalho.getVFrete() : 0d;
            Double valorST = nfeCabecalho.getVST() != null ? nfeCabecalho.getVST() : 0d;
            Double valorIPIDevol = nfeCabecalho.getVIPIDevol() != null ? nfeCabecalho.getVIPIDevol() : 0d;
            Double valorIBS = 0d;
            Double valorCBS = 0d;
            
            // IBS/CBS somados apenas se habilitado
            if (isIbsCbsHabilitado()) {
                valorIBS = nfeCabecalho.getVIBS() != null ? nfeCabecalho.getVIBS() : 0d;
                valorCBS = nfeCabecalho.getVCBS() != null ? nfeCabecalho.getVCBS() : 0d;
            }
            
            Double valorTotalPagamento = valorProdutos + valorIPI + valorFrete + valorST + valorIBS + valorCBS + valorIPIDevol;
            
            det.setVPag(arredondarToString(valorTotalPagamento));

        } else {
            // Purposes 3 and 4 send tPag 90 with a zero amount and zero change.
            det.setTPag("90");
            det.setVPag("0.00");
            pag.setVTroco("0.00");
        }

        // A single detPag entry is sent in both cases.
        pag.getDetPag().add(det);
        return pag;

    }

    // Preencher cobrança
	private static TNFe.InfNFe.Cobr preencheCobr(VendaCabecalho vendaCabecalho) {

        TNFe.InfNFe.Cobr cobr = new TNFe.InfNFe.Cobr();

        TNFe.InfNFe.Cobr.Dup dup;

        // One duplicate per receivable in list order, numbered 001, 002 and so on, with value and
        // due date from the receivable.
        for (int i = 0; i < vendaCabecalho.getContaReceberList().size(); i++) {

            dup = new TNFe.InfNFe.Cobr.Dup();

            dup.setVDup(arredondarToString(vendaCabecalho.getContaReceberList().get(i).getValorDevido()));

            dup.setDVenc(formatData.format(vendaCabecalho.getContaReceberList().get(i).getVencimento()));

            dup.setNDup(String.format("%03d", (i + 1)));

            cobr.getDup().add(dup);

        }

        return cobr;

    }

    // Descobrir o id do destino da emissão da nota
	private static String idDestino(NfeCabecalho nfeCabecalho) {

        // Only two values are produced: 1 when client and company share a UF, otherwise 2.
        String idDestino = "1";

        if (nfeCabecalho.getCliente().getEstado().getUf_estado().equals(Logado.getEmpresa().getEstado().getUf_estado())) {
            idDestino = "1";
        } else {
            idDestino = "2";
        }

        return idDestino;

    }

    // Preencher o código do município com fato gerador
	private static String codMunFg(Cidade cidade) {

        Cidades cidades = new Cidades();

        // Reloads the city by id and returns its IBGE code, used both for cMunFG and for the
        // address cMun.
        Cidade c = cidades.porId(cidade.getId_cidade());

        return c.getIbge_cidade();

    }

    // Retirar espaços excedentes (espaços no início no final ou duplos)
	private static String retirarEspacosInicioFinalDuplos(String texto) {

        // Strips spaces and tabs at both ends, then replaces each pair of spaces once, so four
        // spaces become two; CR, tab and LF are removed last without adding a space, so 'a\tb'
        // becomes 'ab'.
        texto = StringUtils.stripEnd(texto, " \t");

        texto = StringUtils.stripStart(texto, " \t");

        texto = texto.replace("  ", " ");

        texto = texto.replace("   ", " ");

        texto = texto.replace("\r", "");

        texto = texto.replace("\t", "");

        texto = texto.replace("\n", "");

        return texto;

    }

    // Verificar se o diretório do arquivo existe, caso não exista esse método cria
    // o diretório
	private void verificaDiretorio(String dir) {

        File diretorio = new File(dir);

        if (!diretorio.exists()) {
            // mkdirs also creates any missing parent folders.
            diretorio.mkdirs();
        }

    }

    // Criar arquivo com o xml para futura consulta e caso seja necessário pode ser
    // verificado diagnósticos na SEFAZ
	private File criarArquivoXml(String xml, String endereco) {

        // Overwrites any existing file at the path, then stores its bytes on the header, so the
        // header XML follows the last file written by this instance.
        File arquivo = new File(endereco);

        try {

            BufferedWriter writer = new BufferedWriter(new FileWriter(arquivo));

            writer.write(xml);

            writer.flush();

            writer.close(); // fechamento do arquivo

            System.out.println("Xml criado com sucesso!!!");

            

            salvarXmlMysql(arquivo);

        } catch (Exception e) {

            AlertaAtencao atencao = new AlertaAtencao();

            atencao.setTpMensagem("Erro ao criar xml: /n" + Stack.getStack(e, null));

            atencao.setLocationRelativeTo(null);

            atencao.setVisible(true);

        }

        // The File object is returned even when writing failed; the preview path passes it on to
        // the DANFE viewer.
        return arquivo;

    }

	public boolean salvarXmlMysql(File f) {
        try {
            // Reads the whole file into an array sized by its length. read may return fewer bytes,
            // so the loop continues from offset until the array is full or the stream ends.
            InputStream is = new FileInputStream(f);
            byte[] bytes = new byte[(int) f.length()];
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // The header keeps the raw file bytes; the caller saves the header later.
            nfeCabecalho.setXml(bytes);

            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AlertaAtencao atencao = new AlertaAtencao();
            atencao.setTpMensagem("Erro: /n" + Stack.getStack(e, null));
            atencao.setLocationRelativeTo(null);
            atencao.setVisible(true);
            return false;
        }
    }

	/**
	 * Returns the full printed stack trace of the exception as text.
	 */
	public static String getStack(Throwable exception) {

        StringWriter sw = new StringWriter();

        PrintWriter pw = new PrintWriter(sw);

        exception.printStackTrace(pw);

        return sw.toString();

    }

    // Método para converter data e hora no formato correto
	private static String converteDataHora(Date date) {

        // Formats in the JVM's default time zone and appends a fixed -03:00 offset, so a time of
        // 10:15:00 ends as T10:15:00-03:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        return dateFormat.format(date) + "-03:00";

    }

    // Método para remover acentos e caracteres especiais
	private static String retirarAcentos(String texto) {

        // Each character above 127 is mapped by position from the first string to the second, so
        // 'ã' becomes 'a'; any other such character becomes a space, so 'º' turns into ' '. The
        // length never changes, and the text must not be null.
        StringBuilder sb = new StringBuilder(texto);

        String patternComAcento = "àáãäâÀÁÃÄÂèéëêÈÉËÊìíïîÌÍÏÎòóõöôÒÓÕÖÔùúüûÙÚÜÛçÇñÑ<>";

        String patternSemAcento = "aaaaaAAAAAeeeeEEEEiiiiIIIIoooooOOOOOuuuuUUUUcCnN  ";

        int ix = -1;

        for (int i = 0; i < sb.length(); i++) {

            char c = sb.charAt(i);

            if (c > 127) {

                ix = patternComAcento.indexOf(c);

                if (ix > -1) {
                    sb.setCharAt(i, patternSemAcento.charAt(ix));
                } else {
                    sb.setCharAt(i, ' ');
                }

            }

        }

        return sb.toString();

    }

    // Método para consultar a situação da NF-e
	private void consultaSituacaoNfe() {

        // Failures are printed with a tag and swallowed, so the error path continues to the
        // analysis step.
        ConsultaSituacaoNfe consultaSituacaoNfe = new ConsultaSituacaoNfe();

        try {

            // Consulte a situação da NF-e
            consultaSituacaoNfe.consultar(Logado.getEmpresa(), nfeCabecalho);

        } catch (CertificadoException e) {

            Stack.getStack(e, "Erro - E9724wwet43");

            e.printStackTrace();

        } catch (Exception e) {

            Stack.getStack(e, "Erro - E97242okw83");

            e.printStackTrace();

        }

    }

    // Método para configurar o modo de emissão em contingência
	private void enviarContingencia() {

        // Asks the user. On yes, tpEmis becomes 7, the SVC flag is set and the header is marked as
        // in contingency and pending; on no nothing changes and the normal send proceeds.
        AlertaPergunta atencao = new AlertaPergunta();

        atencao.setTpMensagem("ATENÇÃO!!! A NF-e não pode ser transmitida! Gostaria de emitir em modo de contingência?");

        atencao.setModal(true);

        atencao.setLocationRelativeTo(null);

        atencao.setVisible(true);

        if (atencao.isOpcao()) {

            tipoEmissao = "7";

            config.setContigenciaSVC(true);

            nfeCabecalho.setEmContingencia(true);

            nfeCabecalho.setPendenteEnvioContingencia(true);

        }

    }	public static boolean contemPalavra(String texto, String palavra) {

        // Case-insensitive containment test; neither argument may be null.
        texto = texto.toLowerCase();

        palavra = palavra.toLowerCase();

        return texto.contains(palavra);

    }



    /**
     * Two decimals with HALF_DOWN, so an exact tie rounds toward zero: 0.125 gives 0.12, whereas
     * arredondar gives 0.13. 1234.5 gives 1234.50 with no grouping, and a locale comma becomes a
     * dot.
     */
    public static String arredondarToString(double numero) {

        DecimalFormat formato = new DecimalFormat("###0.00");

        formato.setRoundingMode(RoundingMode.HALF_DOWN);

        return formato.format(numero).replace(",", ".");

    }


    /**
     * Builds a question from the status and, when given, the XML, and sends it with the system's
     * configured source; on a failure or a null reply nothing is shown.
     */
    private void solucionarProblemaComOni(String status, String xml) {
        OpenAIClient client = new OpenAIClient();

        // Monta a questão com status e opcionalmente o XML
        String questao;
        String content = null;

        if (xml != null) {
            questao = "ao enviar o xml \n" + xml + " \n de uma nf-e para a sefaz, retornou com o status \n" + status + " \n como resolver?";
        } else {
            questao = "ao enviar o xml de uma nf-e para a sefaz, retornou com o status \n" + status + " \n como resolver?";
        }

        try {
            content = client.sendRequest(questao, 200, ParametrosSistema.getFonteIa());
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        if (content != null) {
            AlertaInteligenciaArtificial alertaInteligenciaArtificial = new AlertaInteligenciaArtificial();
            alertaInteligenciaArtificial.setTpMensagem("Para resolver o problema de emissão siga os seguintes passos: \n " + content);
            alertaInteligenciaArtificial.setModal(true);
            alertaInteligenciaArtificial.setLocationRelativeTo(null);
            alertaInteligenciaArtificial.setVisible(true);
        }
    }

    // Método para identificar e corrigir o NCM inválido
    private void corrigirNcmInvalido(String xMotivo) {
        // Takes the item number from text such as 'nItem:3' in the motive, so item 3 maps to index
        // 2. Without a match or with an index out of range nothing changes, yet the caller still
        // counts an attempt and resends.
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("nItem:(\\d+)");
        java.util.regex.Matcher matcher = pattern.matcher(xMotivo);
        
        if (matcher.find()) {
        	int posicao = Integer.parseInt(matcher.group(1)) - 1;
        	
        	// Validar índice antes de acessar array
        	if (posicao >= 0 && posicao < nfeCabecalho.getNfeDetalheList().size()) {
        		// Sets the product's NCM to the first record found for code 00000000 and saves the
        		// product, so later notes use it too; an empty lookup result makes get(0) throw.
        		Ncm ncm = ncms.porCod("00000000").get(0);
        		nfeCabecalho.getNfeDetalheList().get(posicao).getProduto().setNcm(ncm);
        		new Produtos().guardarSemConfrimacao(nfeCabecalho.getNfeDetalheList().get(posicao).getProduto());
        	}
        }
    }

    // Método para salvar o XML com erro para análise posterior
    private void salvarXmlErro(TEnviNFe enviNFe, TProtNFe protNFe) {
        try {
			// Validar se enviNFe não é null
			if (enviNFe == null || enviNFe.getNFe() == null || enviNFe.getNFe().isEmpty()) {
				// Without a note there is nothing to save, and xmlErro keeps its previous value.
				System.err.println("⚠️ Não foi possível salvar XML de erro: enviNFe é null ou vazio");
				return;
			}
			
			// With a protocol the saved text joins note and protocol, without one it is the note
			// alone; the fixed file name keeps only the latest error.
			xmlErro = protNFe != null
				? br.com.swconsultoria.nfe.util.XmlNfeUtil.criaNfeProc(enviNFe, protNFe)
				: br.com.swconsultoria.nfe.util.XmlNfeUtil.objectToXml(enviNFe.getNFe().get(0));
			
			String caminho = (!br.com.galrivik.util.OSValidator.retornarSistema().equals("linux") &&
                             !br.com.galrivik.util.OSValidator.retornarSistema().equals("mac os x"))
                            ? "c:\\GalriVik\\nfe\\ultimo_erro-nfe.xml"
                            : "/opt/GalriVik/nfe/ultimo_erro-nfe.xml";
            criarArquivoXml(xmlErro, caminho);
        } catch (Exception ex) {
            System.err.println("Falha ao salvar XML de erro: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    /**
     * Obtém o CST do PIS com fallback
     * Prioridade: item.pis -> produto.pis -> config.pis
     * Evita usar CST do COFINS que pode ser incompatível
     */
    private static String obterCstPis(NfeDetalhe nfeDetalhe) {
        // 1. Tentar do item específico
        if (nfeDetalhe.getPis() != null && nfeDetalhe.getPis().getCodigo_pis() != null) {
            // The first non-null code wins, so an item CST overrides the product and company
            // values even when they differ.
            return nfeDetalhe.getPis().getCodigo_pis();
        }
        // 2. Tentar do produto
        if (nfeDetalhe.getProduto().getPis() != null && nfeDetalhe.getProduto().getPis().getCodigo_pis() != null) {
            return nfeDetalhe.getProduto().getPis().getCodigo_pis();
        }
        // 3. Tentar da configuração da empresa
        return Logado.getEmpresa().getNfeConfiguracaoPadrao().getPis().getCodigo_pis();
    }
    
    /**
     * Obtém o CST do COFINS com fallback
     * Prioridade: item.cofins -> produto.cofins -> config.cofins
     * NUNCA usa o CST do PIS como fallback para evitar incompatibilidade
     */
    private static String obterCstCofins(NfeDetalhe nfeDetalhe) {
        // 1. Tentar do item específico
        if (nfeDetalhe.getCofins() != null && nfeDetalhe.getCofins().getCodigo_cofins() != null) {
            // Same order as the PIS lookup; the company default must have a COFINS record when
            // item and product have none.
            return nfeDetalhe.getCofins().getCodigo_cofins();
        }
        // 2. Tentar do produto
        if (nfeDetalhe.getProduto().getCofins() != null && nfeDetalhe.getProduto().getCofins().getCodigo_cofins() != null) {
            return nfeDetalhe.getProduto().getCofins().getCodigo_cofins();
        }
        // 3. Tentar da configuração da empresa
        return Logado.getEmpresa().getNfeConfiguracaoPadrao().getCofins().getCodigo_cofins();
    }
    
    /**
     * Método auxiliar para arredondar valores monetários
     */
    private static Double arredondar(Double valor) {
        // Null gives 0. Otherwise the value is rounded half up at two decimals through Math.round,
        // so 0.125 becomes 12.5, then 13, then 0.13.
        if (valor == null) return 0d;
        return Math.round(valor * 100d) / 100d;
    }
    
    /**
     * Lê o JSON com os CSTs e classificações tributárias do arquivo ibscbs.json,
     * primeiro do classpath e depois do sistema de arquivos
     * 
     * @return conteúdo do JSON, ou null se não encontrado ou ilegível
     */
    private static String gerarJsonIbsCbs() {
    	// Tenta, primeiro, carregar do classpath (resources)
        try (java.io.InputStream is = EnviarNfe.class.getClassLoader()
                .getResourceAsStream("ibscbs.json")) {
             
            // The classpath copy wins over the file; its bytes are decoded as UTF-8 and trimmed.
            if (is != null) {
                String json = new String(is.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
                System.out.println("✅ ibscbs.json carregado do CLASSPATH (" + json.length() + " bytes)");
                return json;
            } else {
                System.out.println("⚠️ ibscbs.json não encontrado no classpath, tentando sistema de arquivos...");
            }
         
        } catch (Exception e) {
            System.err.println("⚠️ Erro ao ler ibscbs.json do classpath: " + e.getMessage());
        }

        // Fallback: tenta do sistema de arquivos
       
       String caminhoArquivo = (!OSValidator.retornarSistema().equals("linux") &&
                             !OSValidator.retornarSistema().equals("mac os x"))
                            ? "c:\\GalriVik\\nfe\\ibscbs.json"
                            : "/opt/GalriVik/nfe/ibscbs.json";
        
        // The file fallback uses the same OS-based root as the other paths in this class.
        java.io.File arquivo = new java.io.File(caminhoArquivo);
        
        if (!arquivo.exists()) {           
        	 // Erro detalhado se arquivo não encontrado em nenhum local
            System.err.println("❌ ibscbs.json NÃO ENCONTRADO em nenhum local:");
            System.err.println("   1. src/main/resources/ibscbs.json (classpath)");
            System.err.println("   2. " + caminhoArquivo + " (sistema de arquivos)");
            System.err.println("   Crie o arquivo com a tabela de CSTs e Classificações Tributárias.");
            return null;           
        }
        
        // Lê o JSON do sistema de arquivos diretamente como String
        try (java.io.BufferedReader reader = new java.io.BufferedReader(
            	new java.io.FileReader(arquivo, java.nio.charset.StandardCharsets.UTF_8))) {
            
            StringBuilder conteudo = new StringBuilder();
            String linha;
            // Reads line by line and rejoins with a newline, then trims; a missing or unreadable
            // file returns null, which disables IBS/CBS for this send.
            while ((linha = reader.readLine()) != null) {
                conteudo.append(linha).append("\n");
            }
            
            String json = conteudo.toString().trim();
            System.out.println("✅ ibscbs.json carregado do SISTEMA DE ARQUIVOS (" + json.length() + " bytes)");
            System.out.println("   Caminho: " + caminhoArquivo);
            return json;
            
        } catch (Exception e) {
            System.err.println("❌ Erro ao ler ibscbs.json do sistema de arquivos: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Verifica se a configuração IBS/CBS está habilitada
     * 
     * @return true se IBS/CBS estiver habilitado, false caso contrário
     */
    private static boolean isIbsCbsHabilitado() {
        // A null configuration or a null flag counts as disabled. The flag is read from the
        // company on every call, so enviar, preencheDet, preencheTotal and preenchePag all follow
        // the current setting.
        NfeConfiguracaoPadrao configPadrao = Logado.getEmpresa().getNfeConfiguracaoPadrao();
        if (configPadrao != null && Boolean.TRUE.equals(configPadrao.getHabilitarIbsCbs())) {
            return true;
        }
        return false;
    }
    
}
