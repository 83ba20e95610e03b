/*
 * Builds an NFC-e (model 65) for the logged-in company from a prepared NfeCabecalho and its
 * NfeDetalhe items, signs and sends it to SEFAZ, and records the result on that same header.
 * enviar fills the XML groups in a fixed order: identification, issuer, authorized XML readers,
 * recipient, items, totals, transport, payment and additional info. It then calls montaNfe,
 * attaches the QR code and sends the note, reading either the synchronous protocol or polling the
 * returned receipt. The item builders add their rounded values onto the header's totals, which
 * preencheTotal and preenchePag read afterwards, so those totals are zeroed before every attempt.
 * On failure the code saves an error XML, asks an IA client for a suggestion and shows alerts, and
 * a 539 rejection triggers a re-send with the next note number, at most three times.
 */
package br.com.galrivik.nfe;

import br.com.swconsultoria.nfe.Nfe;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.DocumentoEnum;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;
import br.com.swconsultoria.nfe.dom.enuns.ServicosEnum;
import br.com.swconsultoria.nfe.dom.enuns.StatusEnum;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TCIBS;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEnderEmi;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEndereco;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEnviNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TIBSCBSMonoTot;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TMonofasia;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TNFe;
import br.com.swconsultoria.nfe.schema_4.consReciNFe.TRetConsReciNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TRetEnviNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TTribNFe;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TUf;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TUfEmi;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TVeiculo;
import br.com.swconsultoria.nfe.util.ChaveUtil;
import br.com.swconsultoria.nfe.util.IbsCbsUtil;
import br.com.swconsultoria.nfe.util.NFCeUtil;
import br.com.swconsultoria.nfe.util.ObjetoUtil;
import br.com.swconsultoria.nfe.util.RetornoUtil;
import br.com.swconsultoria.nfe.util.WebServiceUtil;
import br.com.swconsultoria.nfe.util.XmlNfeUtil;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Contador;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.repository.Cidades;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.repository.Icmss;
import br.com.galrivik.repository.NfesCabecalhos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.OpenAIClient;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaInteligenciaArtificial;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

/**
 * One instance serves one emission. The header, the item list and the recipient data come in
 * through the constructor, and enviar mutates the header and returns it. The static fields are
 * shared by all instances and are set again by each enviar call.
 */
public class EnviarNfce {

	
	/**
	 * The header receives the running totals (vProd, vDesc, vST, vPIS, vIBS, vCBS and others) from
	 * the item builders, and after sending it receives the key, protocol, status text, XML bytes
	 * and authorized flag.
	 */
	private NfeCabecalho nfeCabecalho;

	private List<NfeDetalhe> nfeDetalhesList;

	private String cpfDestinatario;

	private String nomeDestinatario;

	/**
	 * The recipient address is attached to dest only in production, and only when it is not null.
	 */
	private TEndereco tEndereco;

	/**
	 * Filled only on the asynchronous path by the receipt query. The error handler reads it to get
	 * cStat and the protocol. It is set back to null only when a new asynchronous receipt starts
	 * to be polled.
	 */
	private TRetConsReciNFe retornoNfe;

	/**
	 * This field is static because the static builders, such as preencheIde through ide.setTpAmb,
	 * read the environment from it. enviar assigns it first, so a builder called before enviar
	 * would read a value left by an earlier emission or get null.
	 */
	private static ConfiguracoesNfe config;

	/**
	 * Holds the access key as ChaveUtil returns it, still carrying its "NFe" prefix. It is used as
	 * the infNFe Id and in the authorized file name, and it is stored on the header with the
	 * prefix removed.
	 */
	private String chave;

	private TEnviNFe enviNFe;

	/**
	 * Holds the raw answer to enviarNfe. The error handler inspects it after an exception, and it
	 * keeps the value from the last send until a new send replaces it.
	 */
	private TRetEnviNFe retorno;

	private NfesCabecalhos nfesCabecalhos = new NfesCabecalhos();

	private static Contadores contadores = new Contadores();

	/**
	 * A single static SimpleDateFormat formats batch manufacture and expiry dates as yyyy-MM-dd in
	 * preencheProduto.
	 */
	private static SimpleDateFormat formatData = new SimpleDateFormat("yyyy-MM-dd");
	
	// Controle para evitar recursão infinita na reemissão do erro 539
	private int tentativasReemissao = 0;
	/**
	 * The counter is per instance and is never reset. With a limit of 3, a fourth consecutive 539
	 * rejection makes reemitirComNovoNumero throw instead of re-sending.
	 */
	private static final int MAX_TENTATIVAS_REEMISSAO = 3;

	// IbsCbsUtil compartilhado para toda a emissão (inicializado uma vez)
	private static IbsCbsUtil ibsCbsUtilCompartilhado = null;
	
	

	/**
	 * vendaCabecalho is accepted but not stored. The constructor zeroes the header totals straight
	 * away, because every builder adds onto them rather than assigning them.
	 */
	public EnviarNfce(NfeCabecalho nfeCabecalho, List<NfeDetalhe> nfeDetalhesList, String cpfDestinatario,
			String nomeDestinatario, VendaCabecalho vendaCabecalho, TEndereco tEndereco) {
		this.nfeCabecalho = nfeCabecalho;
		this.nfeDetalhesList = nfeDetalhesList;
		this.cpfDestinatario = cpfDestinatario;
		this.nomeDestinatario = nomeDestinatario;
		this.tEndereco = tEndereco;
		iniciarVariaveis();
	}
	
	

	/**
	 * Each of these totals is increased by preencheProduto, preencheImposto or preencheDet.
	 * Zeroing them here, before the first attempt and again before any re-send, keeps a retry from
	 * adding the items twice. vNF is not reset; it is read from the header as the caller set it.
	 */
	private void iniciarVariaveis() {
		nfeCabecalho.setVBC(0.0);
		nfeCabecalho.setVDesc(0.0);
		nfeCabecalho.setVICMS(0.0);
		nfeCabecalho.setVProd(0.0);
		nfeCabecalho.setVPIS(0.0);
		nfeCabecalho.setVCOFINS(0.0);
		nfeCabecalho.setVOutro(0.0);
		nfeCabecalho.setVFrete(0.0);
		nfeCabecalho.setVSeg(0.0);
		nfeCabecalho.setVII(0.0);
		nfeCabecalho.setVIPI(0.0);
		nfeCabecalho.setVIPIDevol(0.0);
		nfeCabecalho.setVST(0.0);
		nfeCabecalho.setVBCST(0.0);
		nfeCabecalho.setVFCP(0.0);
		nfeCabecalho.setVFCPST(0.0);
		nfeCabecalho.setVFCPSTRet(0.0);
		nfeCabecalho.setVICMSDeson(0.0);
		// Variáveis IBS/CBS (Reforma Tributária)
		nfeCabecalho.setVIBS(0.0);
		nfeCabecalho.setVCBS(0.0);

		// Resetar IbsCbsUtil (será inicializado em enviar())
		ibsCbsUtilCompartilhado = null;
	}
	

	/**
	 * Every step runs inside one try block, so an exception from any builder, the signing or the
	 * SEFAZ call lands in the catch below. The catch either re-sends after a 539 rejection or
	 * marks the header as not authorized. The method returns the header in every case except the
	 * one where the re-send limit is exceeded, which throws.
	 */
	public NfeCabecalho enviar() {

		try {		
		
		// This must come first: preencheIde and the later environment checks read the static
		// config that is set here.
		config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(Logado.getEmpresa());
		// Numero NFCE
		int numeroNfce = nfeCabecalho.getNumeroNota();

		// Gerando Chave
		String cnpj = Logado.getEmpresa().getCnpj().replaceAll("[\\.\\-/]", "");
		// The same timestamp feeds both the access key and dhEmi in ide, so the date inside the
		// key matches the emission date.
		LocalDateTime dataEmissao = LocalDateTime.now();
		// The random numeric code is left-padded with zeros to the 8 digits the key needs. For
		// example, 1234 becomes "00001234".
		String cnf = ChaveUtil.completarComZerosAEsquerda(String.valueOf(nfeCabecalho.getCodigoNumericoAleatorio()), 8);
		String modelo = DocumentoEnum.NFCE.getModelo();
		// tpEmis "1" goes into both the key and ide.tpEmis, so the two stay consistent.
		int serie = nfeCabecalho.getSerie();

		String tipoEmissao = "1";

		// The key is built from the company's IBGE state code, the CNPJ without punctuation,
		// model, series, number, emission type, cNF and the date. The check digit is read back so
		// that ide.cDV matches it.
		ChaveUtil chaveUtil = new ChaveUtil(
				EstadosEnum.getByCodigoIbge(Logado.getEmpresa().getEstado().getCodigo_estado()), cnpj, modelo, serie,
				numeroNfce, tipoEmissao, cnf, dataEmissao);
		chave = chaveUtil.getChaveNF();
		String cdv = chaveUtil.getDigitoVerificador();

		// Montando InfNfe
		TNFe.InfNFe infNFe = new TNFe.InfNFe();
		infNFe.setId(chave);
		// This first assignment keeps the "NFe" prefix. The authorized path and the error path
		// both overwrite it later with the prefix stripped.
		nfeCabecalho.setChaveAcessoNfe(chave);
		infNFe.setVersao("4.00");
		infNFe.setIde(preencheIde(cnf, numeroNfce, tipoEmissao, modelo, serie, cdv, dataEmissao, nfeCabecalho));
		infNFe.setEmit(preencheEmitente(cnpj, nfeCabecalho));

		TNFe.InfNFe.AutXML autXML = new TNFe.InfNFe.AutXML();
		Contador contador = contadores.buscarPrimeiro();
		// When the first accountant record has a CPF or a CNPJ, that accountant becomes the
		// authorized XML reader. Otherwise a fixed CNPJ is added, so autXML always holds exactly
		// one entry.
		if (contador != null && (StringUtils.isNotBlank(contador.getCpf()) || StringUtils.isNotBlank(contador.getCnpj()))) {
			infNFe.getAutXML().add(preencheAutXml(contador));
		} else {
			autXML.setCNPJ("13937073000156");
			infNFe.getAutXML().add(autXML);
		}

		// The dest group is built only when a document was given. A null document produces a
		// consumer note with no dest group.
		if (cpfDestinatario != null) {
			infNFe.setDest(preencheDestinatario(config, cpfDestinatario, nomeDestinatario, tEndereco));
		}

		// Inicializar IbsCbsUtil ANTES de preencher os itens (se habilitado)
		if (isIbsCbsHabilitado()) {
			// The shared IbsCbsUtil must exist before preencheDet, because each item calls
			// montaImpostosDet on it and preencheTotal reads its totals. Any failure here only
			// logs and leaves the helper null, so the note goes out without IBS/CBS groups instead
			// of aborting.
			try {
				String jsonIbsCbs = gerarJsonIbsCbs();
				if (jsonIbsCbs != null) {
					ibsCbsUtilCompartilhado = new IbsCbsUtil(jsonIbsCbs, DocumentoEnum.NFCE);
					System.out.println("✅ IbsCbsUtil (NFC-e) inicializado com sucesso");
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
			ibsCbsUtilCompartilhado = null;
		}

		// The order matters. preencheDet accumulates the item values onto the header, and only
		// then can preencheTotal and preenchePag read the finished totals.
		infNFe.getDet().addAll(preencheDet(nfeDetalhesList, config.getAmbiente(), nfeCabecalho));
		infNFe.setTotal(preencheTotal(nfeCabecalho));
		infNFe.setTransp(preencheTransporte(nfeCabecalho));
		infNFe.setPag(preenchePag(nfeCabecalho));
		infNFe.setInfAdic(preencheInfAdic(nfeCabecalho));

		// Monta a nfe
		TNFe nfe = new TNFe();
		nfe.setInfNFe(infNFe);

		// The lot id is always "1" and indSinc "1" asks for synchronous processing. The answer is
		// still checked for the asynchronous form further down.
		enviNFe = new TEnviNFe();
		enviNFe.setVersao("4.00");
		enviNFe.setIdLote("1");
		enviNFe.setIndSinc("1");
		enviNFe.getNFe().add(nfe);

		// Assina/Valida/Cria NFe.
		enviNFe = Nfe.montaNfe(config, enviNFe, Logado.getEmpresa().getNfeConfiguracaoPadrao().isVerificaXmlAntesEnviar());
		// Define Qrcode
		
		String idToken = config.getAmbiente().equals(AmbienteEnum.PRODUCAO)
				? Logado.getEmpresa().getNfeConfiguracaoPadrao().getNfceIdToken()
				: Logado.getEmpresa().getNfeConfiguracaoPadrao().getNfceIdTokenHomologacao();

		// The ID token and CSC are taken from the production or homologation fields to match the
		// configured environment. Spaces are removed from the CSC before the QR code is built.
		String cscToken = config.getAmbiente().equals(AmbienteEnum.PRODUCAO)
				? Logado.getEmpresa().getNfeConfiguracaoPadrao().getNfceCscToken().replace(" ", "")
				: Logado.getEmpresa().getNfeConfiguracaoPadrao().getNfceCscTokenHomologacao().replace(" ", "");

		// The QR code reads the Id from the note returned by montaNfe, and the supplementary group
		// is attached to that note afterwards.
		String qrCode = preencheQRCode(enviNFe, config, idToken, cscToken);

		// Informações Suplementares da NFC-e
		TNFe.InfNFeSupl infNFeSupl = new TNFe.InfNFeSupl();
		infNFeSupl.setQrCode(qrCode);
		// urlChave is the NFC-e lookup URL for the configured state and environment, as resolved
		// by WebServiceUtil.
		infNFeSupl.setUrlChave(WebServiceUtil.getUrl(config, DocumentoEnum.NFCE, ServicosEnum.URL_CONSULTANFCE));

		// Define Supl
		enviNFe.getNFe().get(0).setInfNFeSupl(infNFeSupl);

		// The full XML is printed to standard output before sending, so the exact note that was
		// sent appears in the console log.
		String xmlParaDepuracao = br.com.swconsultoria.nfe.util.XmlNfeUtil.objectToXml(enviNFe.getNFe().get(0));
		System.out.println("========================================");
		System.out.println("XML NFC-e GERADO ANTES DO ENVIO PARA A SEFAZ:");
		System.out.println(xmlParaDepuracao);
		System.out.println("========================================");
		

		// Envia a NFe para a SEFAZ
		retorno = Nfe.enviarNfe(config, enviNFe, DocumentoEnum.NFCE);
		

		//verifica se o envi foi sincrono ou asincrono
		if (RetornoUtil.isRetornoAssincrono(retorno)) {
			// Asynchronous answer: the receipt number is stored on the header, then polled with
			// consultaRecibo.
			System.out.println("ASSINCRONO");
			//ASSINCRONO
			
			String reciboNfeAssincrono = retorno.getInfRec().getNRec();
				nfeCabecalho.setReciboNfeAssincrono(reciboNfeAssincrono);
				// Aguarda 5 Segundos para Tentar Baixar Protocolo.
				int tentativa = 0;
				retornoNfe = null;
				// The loop makes at most 5 queries, sleeping 5 seconds after each answer that is
				// still "lote em processamento". The worst case is 5 queries and 25 seconds of
				// waiting, after which validaAssincrono checks whatever arrived last.
				while (tentativa < 5) {
					retornoNfe = Nfe.consultaRecibo(config, reciboNfeAssincrono, DocumentoEnum.NFCE);
					if (!StatusEnum.LOTE_EM_PROCESSAMENTO.getCodigo().equals(retornoNfe.getCStat())) {
						break;
					}
					System.out.println("INFO: Lote Em Processamento, vai tentar novamente apos 5 Segundo.");
					Thread.sleep(5000);
					tentativa++;
				}
				// Verifica o Protocolo.
				RetornoUtil.validaAssincrono(retornoNfe);

				// Only the first protNFe entry is read, since the lot holds a single note.
				String cStatAssinc = retornoNfe.getProtNFe().get(0).getInfProt().getCStat();
				String xMotivoAssinc = retornoNfe.getProtNFe().get(0).getInfProt().getXMotivo();

				// Atualiza o status do retorno na entidade.
				nfeCabecalho.setStatusRetorno("Status: " + cStatAssinc + " - " + xMotivoAssinc);
				System.out.println("# Status: " + cStatAssinc + " - " + xMotivoAssinc);
				System.out.println("# Protocolo: " + retornoNfe.getProtNFe().get(0).getInfProt().getNProt());

				// Gera o XML Final com o protocolo de autorização.
				String retornoXmlProtocolado = XmlNfeUtil.criaNfeProc(enviNFe, retornoNfe.getProtNFe().get(0));
				// The file is written before the header is saved. criarArquivoXml also loads the
				// file's bytes into the header's xml field, so those bytes are persisted by
				// guardarSilencioso.
				salvarXmlAutorizado(retornoXmlProtocolado, chave);

				// Atualiza os dados no cabeçalho.
				nfeCabecalho.setAutorizada(true);
				// "NFe" is removed here, so the stored key is the bare access key.
				nfeCabecalho.setChaveAcessoNfe(chave.replace("NFe", ""));
				nfeCabecalho.setProtocoloNfe(retornoNfe.getProtNFe().get(0).getInfProt().getNProt());

				// Guarda e retorna o cabeçalho atualizado
				nfeCabecalho = nfesCabecalhos.guardarSilencioso(nfeCabecalho);
			} else {
				// Synchronous answer: the protocol comes straight from the send response. It is
				// checked, saved to disk and recorded in the same order as on the asynchronous
				// path.
				System.out.println("SINCRONO");
				// SINCRONO: Verifica e processa o sucesso.
				RetornoUtil.validaSincrono(retorno);

				String cStatSync = retorno.getProtNFe().getInfProt().getCStat();
				String xMotivoSync = retorno.getProtNFe().getInfProt().getXMotivo();

				// Atualiza o status do retorno na entidade.
				nfeCabecalho.setStatusRetorno("Status: " + cStatSync + " - " + xMotivoSync);
				System.out.println("# Status: " + cStatSync + " - " + xMotivoSync);
				System.out.println("# Protocolo: " + retorno.getProtNFe().getInfProt().getNProt());

				// Gera o XML Final com o protocolo de autorização.
				String retornoXmlProtocolado = XmlNfeUtil.criaNfeProc(enviNFe, retorno.getProtNFe());
				salvarXmlAutorizado(retornoXmlProtocolado, chave);

				// Atualiza os dados no cabeçalho.
				nfeCabecalho.setAutorizada(true);
				nfeCabecalho.setChaveAcessoNfe(chave.replace("NFe", ""));
				nfeCabecalho.setProtocoloNfe(retorno.getProtNFe().getInfProt().getNProt());

				// Guarda e retorna o cabeçalho atualizado
				nfeCabecalho = nfesCabecalhos.guardarSilencioso(nfeCabecalho);
			}
			
			
		} catch (Exception e) {
			
			// This first alert shows the stack trace as soon as the failure is caught, before any
			// status is worked out.
			AlertaErro jAlerta = new AlertaErro();
	        jAlerta.setTpMensagem("Erro: " + Stack.getStack(e, null));
	        jAlerta.setModal(true);
	        jAlerta.setLocationRelativeTo(null);
	        jAlerta.setVisible(true);
	        
	        // Default para outros erros (999)
	        String cStat = "999";
	        // These defaults stand when no SEFAZ answer exists, for example when the exception
	        // came from building or signing the XML.
	        String xMotivo = "Erro desconhecido ao processar NFC-e. Detalhes: " + e.getMessage();
			

	        // 1. Determina o tipo de retorno (assíncrono ou síncrono)
	        if (retornoNfe != null && !retornoNfe.getProtNFe().isEmpty()) {
	            // RETORNO ASSÍNCRONO (via consultaRecibo)
	            try {
	                // The asynchronous answer is checked first. Reading problems are only logged,
	                // so cStat keeps its default.
	                cStat = retornoNfe.getProtNFe().get(0).getInfProt().getCStat();
	                xMotivo = retornoNfe.getProtNFe().get(0).getInfProt().getXMotivo();
	            } catch (Exception ex) {
	                System.err.println("Erro ao ler retorno assíncrono: " + ex.getMessage());
	            }
	        } else if (retorno != null && retorno.getProtNFe() != null && retorno.getProtNFe().getInfProt() != null) {
	            // RETORNO SÍNCRONO (via enviarNfe)
	            try {
	                // Otherwise the synchronous protocol is used, when it is present.
	                cStat = retorno.getProtNFe().getInfProt().getCStat();
	                xMotivo = retorno.getProtNFe().getInfProt().getXMotivo();
	            } catch (Exception ex) {
	                System.err.println("Erro ao ler retorno síncrono: " + ex.getMessage());
	            }
	        }

	        // 2. Chama a função de reemissão com o número da nota incrementado (RECURSÃO)
	        if ("539".equals(cStat)) {
	            // A 539 rejection does not go through the error handling below. The result of the
	            // re-send is returned directly, and a re-send that keeps failing can throw out of
	            // this catch.
	            return reemitirComNovoNumero();
	        }

	        // -----------------------------------------------------------------
	        // Se não for rejeição 539, continua com o TRATAMENTO GERAL DE ERRO:
	        // -----------------------------------------------------------------
	        
	        // 3. Preenche o cabeçalho e os status
	        nfeCabecalho.setStatusRetorno("Status: " + cStat + " - " + xMotivo);
	        // The header is marked as not authorized, and the status text holds the SEFAZ code and
	        // reason or the 999 default.
	        nfeCabecalho.setAutorizada(false);
	        // The key is set even on failure, when one was generated, so the header records the key that was sent.
	        if (chave != null) nfeCabecalho.setChaveAcessoNfe(chave.replace("NFe", ""));

	        // Tenta atribuir o protocolo (mesmo que seja nulo)
	        if (retorno != null && retorno.getProtNFe() != null && retorno.getProtNFe().getInfProt() != null) {
	            // The synchronous protocol number takes priority over the asynchronous one when
	            // both exist.
	            nfeCabecalho.setProtocoloNfe(retorno.getProtNFe().getInfProt().getNProt());
	        } else if (retornoNfe != null && !retornoNfe.getProtNFe().isEmpty()) {
	            nfeCabecalho.setProtocoloNfe(retornoNfe.getProtNFe().get(0).getInfProt().getNProt());
	        }

	        // 4. Salva o XML em um diretório de erro
	        try {
	            // The most complete document available is chosen: the note plus its synchronous
	            // protocol, then the note plus its asynchronous protocol, then the raw answer
	            // objects, then the unsent lot, and finally a placeholder element.
	            String xmlErro;
	            
	            // Tenta criar o XML protocolado. Se não houver protocolo, usa o objeto de retorno.
	            if (retorno != null && retorno.getProtNFe() != null) {
	                xmlErro = XmlNfeUtil.criaNfeProc(enviNFe, retorno.getProtNFe());
	            } else if (retornoNfe != null && retornoNfe.getProtNFe() != null && !retornoNfe.getProtNFe().isEmpty()) {
	                xmlErro = XmlNfeUtil.criaNfeProc(enviNFe, retornoNfe.getProtNFe().get(0));
	            } else if (retorno != null) {
	                // Se retorno existe, mas não há protocolo, salva o próprio objeto de retorno
	                xmlErro = br.com.swconsultoria.nfe.util.XmlNfeUtil.objectToXml(retorno);
	            } else if (retornoNfe != null) {
	                // Se retornoNfe existe, salva o próprio objeto de retorno assíncrono
	                 xmlErro = br.com.swconsultoria.nfe.util.XmlNfeUtil.objectToXml(retornoNfe);
	            } else if (enviNFe != null) {
	                // Se nenhum retorno, salva o objeto de envio (último recurso)
	                xmlErro = br.com.swconsultoria.nfe.util.XmlNfeUtil.objectToXml(enviNFe);
	            } else {
	                xmlErro = "<erro>Nenhum objeto disponível para salvar.</erro>";
	            }

	            // The error file has a fixed name, so each failure overwrites the previous one.
	            // Any system other than Linux or Mac OS X takes the c:\ path.
	            String caminhoErro = !OSValidator.retornarSistema().equalsIgnoreCase("linux") && !OSValidator.retornarSistema().equalsIgnoreCase("mac os x")
						? "c:\\GalriVik\\nfe\\ultimo_erro-nfce.xml" : "/opt/GalriVik/nfe/ultimo_erro-nfce.xml";

	            // criarArquivoXml also copies these bytes into the header's xml field, but this
	            // path does not save the header.
	            criarArquivoXml(xmlErro, caminhoErro);
	        } catch (Exception erroXml) {
	        	AlertaErro jAlertaXml = new AlertaErro();
	            jAlertaXml.setTpMensagem("Erro ao salvar XML de erro: " + Stack.getStack(erroXml, null));
	            jAlertaXml.setModal(true);
	            jAlertaXml.setLocationRelativeTo(null);
	            jAlertaXml.setVisible(true);
	        }
	        
	     // -----------------------------------------------------------------
	     // Solução de problema com IA
	     // -----------------------------------------------------------------
	     try {
	         // Aguarda um pouco para o usuário poder ler as mensagens acima
	         Thread.sleep(3000); // 3 segundos

	         // Define o XML protocolado ou de retorno para enviar para a IA
	         String xmlParaIA;
	         // The XML sent to the IA client is built with the same protocol preference as the
	         // error file. When there is no protocol, null is passed, and any exception is caught
	         // just below.
	         if (retorno != null && retorno.getProtNFe() != null) {
	             xmlParaIA = XmlNfeUtil.criaNfeProc(enviNFe, retorno.getProtNFe());
	         } else if (retornoNfe != null && !retornoNfe.getProtNFe().isEmpty()) {
	             xmlParaIA = XmlNfeUtil.criaNfeProc(enviNFe, retornoNfe.getProtNFe().get(0));
	         } else {
	             xmlParaIA = XmlNfeUtil.criaNfeProc(enviNFe, null);
	         }

	         // Chama a IA para solucionar o problema
	         String mensagem = "Status: " + cStat + " - Motivo: " + xMotivo;
	         // The message combines cStat and xMotivo, for example "Status: 999 - Motivo: ...".
	         // solucionarProblemaComOni shows a dialog only when the client returns content.
	         solucionarProblemaComOni(mensagem, xmlParaIA);

	     } catch (Exception ex) {
	         AlertaErro jAlertaIa = new AlertaErro();
	         jAlertaIa.setTpMensagem("Erro na tentativa de correção com IA: " + Stack.getStack(ex, null));
	         jAlertaIa.setModal(true);
	         jAlertaIa.setLocationRelativeTo(null);
	         jAlertaIa.setVisible(true);
	     }
	         
	     // Exibe os erros
	     AlertaErro jAlertaErro = new AlertaErro();
	     // The stack trace and then the status are shown again after the IA step, so they are the
	     // last messages the user sees.
	     jAlertaErro.setTpMensagem("Erro: " + Stack.getStack(e, null));
	     jAlertaErro.setModal(true);
	     jAlertaErro.setLocationRelativeTo(null);
	     jAlertaErro.setVisible(true);

	     AlertaErro jAlertaStatus = new AlertaErro();
	     jAlertaStatus.setTpMensagem("Status: " + cStat + " - Motivo: " + xMotivo);
	     jAlertaStatus.setModal(true);
	     jAlertaStatus.setLocationRelativeTo(null);
	     jAlertaStatus.setVisible(true);
	     
	 }

 // On success this is the instance returned by guardarSilencioso. On failure it is the in-memory
 // header with autorizada false, which is not saved here.
 return nfeCabecalho;
}
	
	
	/**
	 * Reemite a NFC-e com um novo número em caso de rejeição por duplicidade (539)
	 * Usa um contador para evitar recursão infinita
	 */
	private NfeCabecalho reemitirComNovoNumero() {
		
		// Verifica se já tentou o número máximo de vezes
		if (tentativasReemissao >= MAX_TENTATIVAS_REEMISSAO) {
			// The check runs before the increment. Starting from note number 100, the first three
			// 539 rejections re-send as 101, 102 and 103, and a fourth 539 throws here.
			throw new RuntimeException("Número máximo de tentativas de reemissão atingido (" + MAX_TENTATIVAS_REEMISSAO + ").");
		}
		
		// Incrementa o contador de tentativas
		tentativasReemissao++;
		
		// The user is told which attempt this is before the new number is used, for example
		// "Tentativa 1 de 3".
		AlertaAtencao jAlerta = new AlertaAtencao();
        jAlerta.setTpMensagem("NFC-e rejeitada por duplicidade (erro 539). Tentativa " + tentativasReemissao + " de " + MAX_TENTATIVAS_REEMISSAO + ". Gerando novo número...");
        jAlerta.setModal(true);
        jAlerta.setLocationRelativeTo(null);
        jAlerta.setVisible(true);
		
		// Incrementa o número da nota no cabeçalho
		nfeCabecalho.setNumeroNota(nfeCabecalho.getNumeroNota() + 1);
		
		// Chama enviar() novamente com o novo número
		iniciarVariaveis();
		// The totals are zeroed before the new call to enviar, because that call rebuilds every
		// item and adds the values onto the header again. enviar also builds a new key, since the
		// number is part of it.
		return enviar();
	}

	/**
	 * Salva o XML autorizado
	 */
	private void salvarXmlAutorizado(String xml, String chave) {
		// The CNPJ is stripped of dots, dashes and slashes so it can serve as a folder name.
		String cnpjLimpo = Logado.getEmpresa().getCnpj().replaceAll("[\\.\\-/]", "");
		// The folder is split per company CNPJ under recebido/.../autorizado. The file name is the
		// prefixed key followed by "-nfe.xml".
		String baseDir = !OSValidator.retornarSistema().equalsIgnoreCase("linux") && !OSValidator.retornarSistema().equalsIgnoreCase("mac os x") ? 
				"c:\\VelejarSoftware\\nfe\\recebido\\" + cnpjLimpo + "\\autorizado\\" : 
				"/opt/GalriVik/nfe/recebido/" + cnpjLimpo + "/autorizado/";
		verificaDiretorio(baseDir);
		criarArquivoXml(xml, baseDir + chave + "-nfe.xml");
	}

	/**
	 * This builder reads the environment from the static config, so it depends on enviar having
	 * set config first. The fixed codes describe a consumer sale note with normal emission.
	 */
	private static TNFe.InfNFe.Ide preencheIde(String cnf, int numeroNfe, String tipoEmissao, String modelo, int serie,
			String cDv, LocalDateTime dataEmissao, NfeCabecalho nfeCabecalho) throws NfeException {

		TNFe.InfNFe.Ide ide = new TNFe.InfNFe.Ide();
		ide.setCUF(Logado.getEmpresa().getEstado().getCodigo_estado());
		ide.setCNF(cnf);
		ide.setNatOp("NOTA FISCAL CONSUMIDOR ELETRONICA");
		ide.setMod(modelo); // Modelo 65
		ide.setSerie(String.valueOf(serie));
		ide.setNNF(String.valueOf(numeroNfe));
		ide.setDhEmi(XmlNfeUtil.dataNfe(dataEmissao));
		ide.setTpNF("1"); // 1=Saida;
		ide.setIdDest("1");
		// cMunFG is the IBGE municipality code, looked up again by city id through codMunFg.
		ide.setCMunFG(codMunFg(Logado.getEmpresa().getCidade()));
		ide.setTpImp("4");
		ide.setTpEmis(tipoEmissao); // Normal
		ide.setCDV(cDv); // GERADO AUTOMATICO PELA CHAVE.
		ide.setTpAmb(config.getAmbiente().getCodigo());
		ide.setFinNFe("1");
		ide.setIndFinal("1");
		ide.setIndPres("1");
		ide.setProcEmi("0");
		ide.setVerProc("1.0");

		return ide;

	}

	/**
	 * The issuer's name and address go through retirarAcentos, and the CEP and phone are reduced
	 * to their digits by removing separators. For example, "(11) 3456-7890" becomes "1134567890".
	 */
	private static TNFe.InfNFe.Emit preencheEmitente(String cnpj, NfeCabecalho nfeCabecalho) {
		TNFe.InfNFe.Emit emit = new TNFe.InfNFe.Emit();

		emit.setCNPJ(cnpj);
		emit.setXNome(retirarAcentos(Logado.getEmpresa().getRazaoSocial()));

		// endereço
		TEnderEmi enderEmit = new TEnderEmi();
		enderEmit.setXLgr(retirarAcentos(Logado.getEmpresa().getEndereco()));
		enderEmit.setNro(Logado.getEmpresa().getEnderecoNumero());
		enderEmit.setXCpl(retirarAcentos(Logado.getEmpresa().getComplemento()));
		enderEmit.setXBairro(retirarAcentos(Logado.getEmpresa().getBairro()));
		enderEmit.setCMun(codMunFg(Logado.getEmpresa().getCidade()));
		enderEmit.setXMun(retirarAcentos(Logado.getEmpresa().getCidade().getNome_cidade()));
		enderEmit.setUF(TUfEmi.valueOf(Logado.getEmpresa().getEstado().getUf_estado()));
		enderEmit.setCEP(Logado.getEmpresa().getCep().replace(".", "").replace("-", ""));
		enderEmit.setCPais("1058");
		enderEmit.setXPais("Brasil");
		enderEmit.setFone(Logado.getEmpresa().getTelefone1().replace("(", "").replace(")", "").replace(" ", "")
				.replace("-", "").replace(".", "").replace("x", ""));

		emit.setEnderEmit(enderEmit);

		// The IE is sent only when it is not blank, with its dots and dashes removed. CRT comes
		// from the header's regime.
		if (StringUtils.isNotBlank(Logado.getEmpresa().getInscricaoEstadual())
				&& Logado.getEmpresa().getInscricaoEstadual() != null)
			emit.setIE(Logado.getEmpresa().getInscricaoEstadual().replace(".", "").replace("-", ""));
		emit.setCRT(nfeCabecalho.getTipoRegimeTributario().getCodigo());
		return emit;
	}

	/**
	 * When the accountant has both a CNPJ and a CPF, both are set on the same autXML entry. Each
	 * is stripped of its punctuation.
	 */
	private static TNFe.InfNFe.AutXML preencheAutXml(Contador contador) {

		TNFe.InfNFe.AutXML autXML = new TNFe.InfNFe.AutXML();
		if (StringUtils.isNotBlank(contador.getCnpj()))
			autXML.setCNPJ(contador.getCnpj().replace(".", "").replace("-", "").replace("/", ""));
		if (StringUtils.isNotBlank(contador.getCpf()))
			autXML.setCPF(contador.getCpf().replace(".", "").replace("-", ""));
		return autXML;
	}

	/**
	 * retirarAcentos turns null into "", so a header without additional info also gets the fixed
	 * default text.
	 */
	private static TNFe.InfNFe.InfAdic preencheInfAdic(NfeCabecalho nfeCabecalho) {
		TNFe.InfNFe.InfAdic infAdic = new TNFe.InfNFe.InfAdic();
		String infCpl = retirarEspacosInicioFinalDuplos(retirarAcentos(nfeCabecalho.getInfAdicionais()));
		if (StringUtils.isEmpty(infCpl)) {
			infAdic.setInfCpl(
					"1, DOCUMENTO EMITIDO POR ME OU EPP OPTANTE PELO SIMPLES NACIONAL; 2, TRANSPORTE DE CARGA PROPRIA VALOR DO FRETE INCLUSO NO PRECO DA MERCADORIA;");
		} else {
			// When text is present, the value sent is cleaned in the opposite order from the
			// emptiness check: spaces first, then accents.
			infAdic.setInfCpl(retirarAcentos(retirarEspacosInicioFinalDuplos(nfeCabecalho.getInfAdicionais())));
		}

		return infAdic;
	}

	/**
	 * Punctuation is removed from the document first. Exactly 14 characters are treated as a CNPJ
	 * and any other length as a CPF, so "12.345.678/0001-90" goes to CNPJ and an 11-digit value
	 * goes to CPF.
	 */
	private static TNFe.InfNFe.Dest preencheDestinatario(ConfiguracoesNfe config, String docDestinatario,
			String nomeDestinatario, TEndereco tEndereco) throws Exception {
		TNFe.InfNFe.Dest dest = new TNFe.InfNFe.Dest();

		// Destinatario.
		docDestinatario = retirarEspacosInicioFinal(docDestinatario);
		docDestinatario = docDestinatario.replace(".", "").replace(",", "").replace("-", "").replace("/", "");

		if (config.getAmbiente().equals(AmbienteEnum.PRODUCAO)) {
			if (docDestinatario.length() == 14) {
				dest.setCNPJ(docDestinatario);
			} else {
				dest.setCPF(docDestinatario);
			}
			// In production the recipient's real name is sent after trimming and accent removal,
			// and a null name stays null.
			if (nomeDestinatario != null) {
				nomeDestinatario = retirarEspacosInicioFinal(nomeDestinatario);
				nomeDestinatario = retirarAcentos(nomeDestinatario);
			}
			dest.setXNome(nomeDestinatario);
			if (tEndereco != null) {
				dest.setEnderDest(tEndereco);
			}
			dest.setIndIEDest("9");
		} else {
			if (docDestinatario.length() == 14) {
				dest.setCNPJ(docDestinatario);
			} else {
				dest.setCPF(docDestinatario);
			}
			// In homologation the fixed "sem valor fiscal" name replaces the customer's name and
			// no address is attached. indIEDest is "9" in both environments.
			dest.setXNome("NF-E EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");
			dest.setIndIEDest("9");
		}
		return dest;
	}

	/**
	 * nItem is 1-based, following the list order. Each det gets its prod and the ICMS, PIS and
	 * COFINS content first, and montaImpostosDet receives that det to derive the IBS/CBS group
	 * from it.
	 */
	private List<TNFe.InfNFe.Det> preencheDet(List<NfeDetalhe> nfeDetalhesList, AmbienteEnum ambienteEnum, NfeCabecalho nfeCabecalho) {

        List<TNFe.InfNFe.Det> listDet = new ArrayList<>();

        for (int i = 0; i < nfeDetalhesList.size(); i++) {
            TNFe.InfNFe.Det det = new TNFe.InfNFe.Det();
            det.setNItem(String.valueOf(i + 1));
            
            det.setProd(preencheProduto(nfeDetalhesList.get(i), ambienteEnum, nfeCabecalho));
            det.setImposto(preencheImposto(nfeDetalhesList.get(i), det));
            
            // ============================================================
         // PREENCHIMENTO DO IBS/CBS (Reforma Tributária)
         // ============================================================
         if (isIbsCbsHabilitado() && ibsCbsUtilCompartilhado != null) {
       	  try {
       		  String cclassTrib = null;
       		  
       		  // cClassTrib is taken from the product, then from the company's default, and finally
       		  // "000001". A blank value at one level moves on to the next.
       		  if (nfeDetalhesList.get(i).getProduto() != null) {
       	          cclassTrib = nfeDetalhesList.get(i).getProduto().getCClassTrib();
       	      }
       		  
       		if (StringUtils.isBlank(cclassTrib)) {
     	          cclassTrib = Logado.getEmpresa().getNfeConfiguracaoPadrao().getCClassTribPadrao();
     	      }
       		  
       		if (StringUtils.isBlank(cclassTrib)) {
            	  cclassTrib = "000001";
              }
       		  
       		System.out.println("🏷️ Item NFC-e " + (i+1) + " - Classificação: " + cclassTrib);

              TTribNFe ibsCbs = ibsCbsUtilCompartilhado.montaImpostosDet(
                  cclassTrib,
                  det
              );

              if (ibsCbs != null) {
                  // The IBSCBS element is appended after ICMS, PIS and COFINS inside the same
                  // imposto content list.
                  JAXBElement<TTribNFe> ibsCbsElement = new JAXBElement<>(
                      new QName("IBSCBS"),
                      TTribNFe.class,
                      ibsCbs
                  );
                  det.getImposto().getContent().add(ibsCbsElement);
                  
                  System.out.println("✅ Item NFC-e " + (i+1) + " - IBS/CBS adicionado (CST: " + ibsCbs.getCST() + ")");

                  // ====================================================
                  // ACUMULAR VALORES IBS E CBS PARA TOTAIS DA NOTA
                  // ====================================================
                  try {
                      // The item values are added up here for the header totals. In normal
                      // taxation IBS is the sum of the UF and municipal parts. For example, vIBSUF
                      // "0.10" plus vIBSMun "0.05" gives 0.15, and vCBS "0.90" gives 0.90.
                      Double vIBSItem = 0.0;
                      Double vCBSItem = 0.0;

                      // Extrair valores do TTribNFe
                      if (ibsCbs.getGIBSCBS() != null) {
                          // Tributação NORMAL
                      	TCIBS gibscbs = ibsCbs.getGIBSCBS();
                          if (gibscbs.getGIBSUF() != null) {
                              if (gibscbs.getGIBSUF().getVIBSUF() != null) {
                                  vIBSItem += Double.parseDouble(gibscbs.getGIBSUF().getVIBSUF());       
                              }
                          }
                          if (gibscbs.getGIBSMun() != null) {
                              if (gibscbs.getGIBSMun().getVIBSMun() != null) {
                                  vIBSItem += Double.parseDouble(gibscbs.getGIBSMun().getVIBSMun());
                              }
                          }
                          if (gibscbs.getGCBS() != null) {
                              if (gibscbs.getGCBS().getVCBS() != null) {
                                  vCBSItem = Double.parseDouble(gibscbs.getGCBS().getVCBS());
                              }
                          }
                      } else if (ibsCbs.getGIBSCBSMono() != null) {
                          // Tributação MONOFÁSICA
                          vIBSItem = extrairValorMonofasico(ibsCbs.getGIBSCBSMono(), "IBS");
                          vCBSItem = extrairValorMonofasico(ibsCbs.getGIBSCBSMono(), "CBS");
                      }

                      // 1. Guarda os valores no item
                      nfeDetalhesList.get(i).setVIBSItem(vIBSItem);
                      nfeDetalhesList.get(i).setVCBSItem(vCBSItem);

                      // 2. Acumular valores para totais da nota
                      Double vIBSAcumulado = nfeCabecalho.getVIBS() != null ? nfeCabecalho.getVIBS() : 0.0;
                      Double vCBSAcumulado = nfeCabecalho.getVCBS() != null ? nfeCabecalho.getVCBS() : 0.0;

                      nfeCabecalho.setVIBS(vIBSAcumulado + vIBSItem);
                      nfeCabecalho.setVCBS(vCBSAcumulado + vCBSItem);

                      System.out.println("  💰 Item NFC-e " + (i+1) + " - IBS: R$ " + String.format("%.2f", vIBSItem) + 
                                       " | CBS: R$ " + String.format("%.2f", vCBSItem));

                  } catch (Exception exAcumulo) {
                      // A parsing failure here leaves the IBSCBS group on the item. Only the item
                      // values and the header totals miss this item's share.
                      System.err.println("⚠️ Erro ao acumular IBS/CBS: " + exAcumulo.getMessage());
                      // Não bloquear a emissão por erro de acumulação, apenas log
                  }

              } else {
                  System.err.println("❌ Item NFC-e " + (i+1) + " - montaImpostosDet retornou null");
              }

          } catch (Exception e) {
              System.err.println("⚠️ Erro ao processar IBS/CBS para item NFC-e " + (i+1) + ": " + e.getMessage());
              e.printStackTrace();
          }
      } else {
          System.out.println("ℹ️ IBS/CBS desabilitado ou IbsCbsUtil não inicializado para NFC-e");
      }

            // ============================================================
            listDet.add(det);
        }

        return listDet;

    }
	
	/**
	 * Besides building prod, this method adds the rounded vProd, vDesc, vFrete and vOutro onto the
	 * header totals, so calling it twice for the same item would count that item twice.
	 */
	private static TNFe.InfNFe.Det.Prod preencheProduto(NfeDetalhe nfeDetalhe, AmbienteEnum ambienteEnum, NfeCabecalho nfeCabecalho) {
		TNFe.InfNFe.Det.Prod prod = new TNFe.InfNFe.Det.Prod();

		// Produto.
		prod.setCProd(nfeDetalhe.getCodigo().replace(" ", ""));
		prod.setCEAN("SEM GTIN");
		if (ambienteEnum.equals(AmbienteEnum.PRODUCAO)) {
			prod.setXProd(retirarEspacosInicioFinalDuplos(retirarAcentos(nfeDetalhe.getDescricao())));
		} else {
			prod.setXProd("NOTA FISCAL EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");
		}

		prod.setNCM(nfeDetalhe.getNcmString());
		// A CEST, when present, is sent with its dots removed. Otherwise a fixed default CEST is
		// used.
		if (nfeDetalhe.getCestString() != null) {
			prod.setCEST(nfeDetalhe.getCestString().replace(".", ""));
		} else {
			prod.setCEST("1705300");
		}
		prod.setIndEscala("S");
		prod.setCFOP(nfeDetalhe.getCfopString());
		prod.setUCom(nfeDetalhe.getUnidadeComercial());
		// String.format follows the default locale, which may use a comma. Replacing the comma
		// with a dot yields values such as "2.5000".
		prod.setQCom(String.format("%.4f", nfeDetalhe.getQuantidadeComercial()).replace(",", "."));
		prod.setVUnCom(String.format("%.4f", nfeDetalhe.getValorUnitarioComercial()).replace(",", "."));
		prod.setUTrib(nfeDetalhe.getUnidadeTributaria());
		prod.setQTrib(String.format("%.4f", nfeDetalhe.getQuantidadeTributaria()).replace(",", "."));
		prod.setVUnTrib(String.format("%.4f", nfeDetalhe.getValorUnitarioTributario()).replace(",", "."));
		Double v;
		Double q;
		v = nfeDetalhe.getValorUnitarioComercial();
		q = nfeDetalhe.getQuantidadeComercial();
		// vProd is value times quantity rounded to 2 places, half up. For example, 0.333 × 10.00
		// gives "3.33", and the same rounded 3.33 is what gets added to the header.
		prod.setVProd(arredondarToString(v * q));
		nfeCabecalho.setVProd(nfeCabecalho.getVProd() + Double.parseDouble(arredondarToString(v * q)));
		prod.setCEANTrib("SEM GTIN"); // GTIN Tributável do Produto.SEM GTIN ou Código GTIN com 8, 12, 13 ou 14 dígitos (GTIN-8, GTIN-12, GTIN- 13 ou GTIN-14)

		// The discount is written and added to the header only when it is not zero. The header
		// adds the rounded text value, not the raw double.
		if (nfeDetalhe.getDesconto() != 0) {
			prod.setVDesc(arredondarToString(nfeDetalhe.getDesconto()));
			nfeCabecalho.setVDesc(nfeCabecalho.getVDesc() + Double.parseDouble(prod.getVDesc()));
		}

		prod.setIndTot("1"); // Indica se o valor do Item (vProd) entra no valor total da NF-e (vProd)

		// The NCM chapter prefixes 3001 to 3006 turn on the batch (rastro) and medicine (med)
		// groups. This needs an NCM of at least 4 characters.
		if (prod.getNCM().substring(0, 4).equals("3001") || prod.getNCM().substring(0, 4).equals("3002")
				|| prod.getNCM().substring(0, 4).equals("3003") || prod.getNCM().substring(0, 4).equals("3004")
				|| prod.getNCM().substring(0, 4).equals("3005") || prod.getNCM().substring(0, 4).equals("3006")) {

			// The rastro group is added only when the sale line carries a batch. Its dates are
			// formatted by the shared yyyy-MM-dd formatter.
			if (nfeDetalhe.getVendaDetalhe().getProdutoLote() != null) {
				TNFe.InfNFe.Det.Prod.Rastro rastro = new TNFe.InfNFe.Det.Prod.Rastro();

				rastro.setNLote(nfeDetalhe.getVendaDetalhe().getProdutoLote().getLote());
				rastro.setQLote(nfeDetalhe.getVendaDetalhe().getProdutoLote().getQuantidadeComprada().toString());
				rastro.setDFab(formatData.format(nfeDetalhe.getVendaDetalhe().getProdutoLote().getFabricacao()));
				rastro.setDVal(formatData.format(nfeDetalhe.getVendaDetalhe().getProdutoLote().getValidade()));

				prod.getRastro().add(rastro);
			}

			TNFe.InfNFe.Det.Prod.Med med = new TNFe.InfNFe.Det.Prod.Med();
            
            String registroMS = nfeDetalhe.getProduto().getRegistroMSMedicamento();
            String motivoIsencao = nfeDetalhe.getProduto().getMotivoIsencaoAnvisa();

            // Condição para preencher o grupo 'med': deve ter registro ou ser isento
            if (StringUtils.isNotBlank(registroMS) || "ISENTO".equalsIgnoreCase(motivoIsencao)) {
                
                String cProdANVISA = null;

                // Lógica para definir o código a ser enviado (REGRA ESTRITA DE 6, 11 ou 13 DÍGITOS NUMÉRICOS)
                if (motivoIsencao != null && "ISENTO".equalsIgnoreCase(motivoIsencao.trim())) {
                    cProdANVISA = "ISENTO";
                } else if (StringUtils.isNotBlank(registroMS)) {
                    String regLimpo = registroMS.replaceAll("[^0-9]", ""); 
                    if (regLimpo.length() == 6 || regLimpo.length() == 11 || regLimpo.length() == 13) {
                        cProdANVISA = regLimpo;
                    } else {
                        cProdANVISA = "ISENTO";
                    }
                }
                
                // Se o campo cProdANVISA for preenchido (com o código ou com ISENTO)
                if (StringUtils.isNotBlank(cProdANVISA)) {
                    med.setCProdANVISA(cProdANVISA);
                    
                    // vPMC is the product's maximum sale value when one is set, and otherwise the
                    // item's taxable unit value.
                    Double vPMC = (nfeDetalhe.getProduto().getValorMaximoVenda() != null) 
                                  ? nfeDetalhe.getProduto().getValorMaximoVenda() 
                                  : nfeDetalhe.getValorUnitarioTributario(); 
                                  
                    med.setVPMC(arredondarToString(vPMC));
                    
                    // Só define xMotivoIsencao se houver um texto preenchido E se não estiver usando "ISENTO" no cProdANVISA.
                    if (StringUtils.isNotBlank(nfeDetalhe.getProduto().getMotivoIsencaoAnvisa()) 
                        && !"ISENTO".equalsIgnoreCase(cProdANVISA)) { 
                        med.setXMotivoIsencao(nfeDetalhe.getProduto().getMotivoIsencaoAnvisa());
                    }
                    
                    prod.setMed(med);
                }
            }
        }

		// These four CFOPs trigger the fuel group with fixed ANP data. The consumption state is
		// the company's state for a generic customer and the customer's own state otherwise.
		if (prod.getCFOP().equals("5656") || prod.getCFOP().equals("6656") 
				|| prod.getCFOP().equals("5661") || prod.getCFOP().equals("6661")) {
			TNFe.InfNFe.Det.Prod.Comb comb = new TNFe.InfNFe.Det.Prod.Comb();
			comb.setCProdANP("210101001");
			comb.setQTemp("1");
			comb.setDescANP("GAS COMBUSTIVEL");
			if (nfeCabecalho.getCliente().getGeral()) {
				comb.setUFCons(TUf.valueOf(Logado.getEmpresa().getEstado().getUf_estado()));
			} else {
				comb.setUFCons(TUf.valueOf(nfeCabecalho.getCliente().getEstado().getUf_estado()));
			}
			prod.setComb(comb);
		}
		
		// Número do Pedido de Compra, número de controle de uma Autorização de Compra (AC), emitida pelo órgão público, número de controle de uma Ordem de Fornecimento (OF) ou documento de Contratação equivalente
		if(nfeDetalhe.getxPed() != null) {
			prod.setXPed(nfeDetalhe.getxPed());
		}
		
		// Item do Pedido de Compra. Número do Item (do Pedido de Compra, número da linha do item de uma AC ou item do Documento de Contratação equivalente), Número sequencial para cada item de uma determinada Ordem de Fornecimento (OF)
		if(nfeDetalhe.getnItemPed() != null) {
			prod.setNItemPed(nfeDetalhe.getnItemPed());
		}
		
		// Valor Total do Frete
		if (nfeDetalhe.getTotalFrete() != null && nfeDetalhe.getTotalFrete() != 0) {
			prod.setVFrete(arredondarToString(nfeDetalhe.getTotalFrete()));
			nfeCabecalho.setVFrete(nfeCabecalho.getVFrete() +  Double.parseDouble(prod.getVFrete()));
		}
		
		// Outras Despesas Acessórias
		if (nfeDetalhe.getvOutro() != null && nfeDetalhe.getvOutro() != 0) {
			prod.setVOutro(arredondarToString(nfeDetalhe.getvOutro()));
			nfeCabecalho.setVOutro(nfeCabecalho.getVOutro() +  Double.parseDouble(prod.getVOutro()));
		}
				
		return prod;
	}

	/**
	 * Each ICMS check looks up the item's ICMS record again by id and compares its code. The
	 * matching group is set on the ICMS element, and when no code matches, the element is added
	 * without a group.
	 */
	private TNFe.InfNFe.Det.Imposto preencheImposto(NfeDetalhe nfeDetalhe, TNFe.InfNFe.Det det) {
		TNFe.InfNFe.Det.Imposto imposto = new TNFe.InfNFe.Det.Imposto();

		// ICMS
		TNFe.InfNFe.Det.Imposto.ICMS icms = new TNFe.InfNFe.Det.Imposto.ICMS();

		Icmss icmss = new Icmss();
		// Ajuste para incluir o CST - Código de Situação Tributária
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("60")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMS60 icms60 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMS60();
			icms60.setOrig("0");
			icms60.setCST("60");
			icms60.setVBCSTRet("0.00");
			icms60.setVICMSSTRet("0.00");
			icms60.setPST("0.00");
			icms.setICMS60(icms60);
		}
		
		// Code "400" is also sent as CSOSN 102, the same group that code "102" produces.
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("102")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102 icmssn102 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102();
			icmssn102.setOrig("0");
			icmssn102.setCSOSN("102");
			icms.setICMSSN102(icmssn102);
		}
		
		// CSOSN 201 takes the MVA, ST base, rates and values from the item, and adds its vICMSST
		// to the header's vST.
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("201")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN201 icmssn201 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN201();
			icmssn201.setOrig("0");
			icmssn201.setCSOSN("201");
			icmssn201.setModBCST("4");
			icmssn201.setPMVAST(String.format("%.4f", nfeDetalhe.getMva()).replace(",", "."));
			icmssn201.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));
			icmssn201.setPICMSST(String.format("%.4f", nfeDetalhe.getAliquotaIcmsSt()).replace(",", "."));
			icmssn201.setVICMSST(arredondarToString(nfeDetalhe.getValorIcmsSt()));
			icmssn201.setPCredSN(String.format("%.4f", nfeDetalhe.getAliquotaIcms()).replace(",", "."));
			icmssn201.setVCredICMSSN(arredondarToString(nfeDetalhe.getValorIcms()));
			nfeCabecalho.setVST(nfeCabecalho.getVST() +  Double.parseDouble(icmssn201.getVICMSST()));
			icms.setICMSSN201(icmssn201);
		}
		
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("202")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN202 icmssn202 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN202();
			icmssn202.setOrig("0");
			icmssn202.setCSOSN("202");
			icmssn202.setModBCST("4");
			
		    // ST values are filled in only for natural-person customers, with zero text standing
		    // in for null values. Any other customer gets all-zero ST fields.
		    if(nfeCabecalho.getCliente().getTipoPessoa().equals(TipoPassoa.FISICA)) {
		    	if(nfeDetalhe.getMva() != null) {
		    		icmssn202.setPMVAST(String.format("%.4f", nfeDetalhe.getMva()).replace(",", "."));
				}
				if(nfeDetalhe.getBcIcmsSt() != null) {
					icmssn202.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));
				} else {
					icmssn202.setVBCST("0.00");
				}
				if(nfeDetalhe.getAliquotaIcmsSt() != null) {
					icmssn202.setPICMSST(String.format("%.4f", nfeDetalhe.getAliquotaIcmsSt()).replace(",", "."));
				} else {
					icmssn202.setPICMSST("0.0000");
				}
				if(nfeDetalhe.getValorIcmsSt() != null) {
					icmssn202.setVICMSST(arredondarToString(nfeDetalhe.getValorIcmsSt()));
				} else {
					icmssn202.setVICMSST("0.00");
				}
				nfeCabecalho.setVST(nfeCabecalho.getVST() +  Double.parseDouble(icmssn202.getVICMSST()));
			} else {
				icmssn202.setPMVAST("0.0000");
				icmssn202.setVBCST("0.00");
				icmssn202.setPICMSST("0.0000");
				icmssn202.setVICMSST("0.00");
				nfeCabecalho.setVST(nfeCabecalho.getVST() +  0);
			}
			icms.setICMSSN202(icmssn202);
		}
		
		// NÃO CONTRIBUINTE
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("400")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102 icmssn102 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN102();
			icmssn102.setOrig("0");
			icmssn102.setCSOSN("102");
			icms.setICMSSN102(icmssn102);
		}
		
		// Ajuste para incluir o CST - Código de Situação Tributária
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("500")) {
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN500 icms500 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN500();
			icms500.setCSOSN("500");
			icms500.setOrig("0");
			icms500.setVBCSTRet("0.00");
			icms500.setVICMSSTRet("0.00");
			icms500.setPST("0.00");
			icms.setICMSSN500(icms500);
		}
		
		//Ajuste para incluir o CSOSN - Código de Situação Tributária
		if (icmss.porId(nfeDetalhe.getIcms().getId_icms()).getCodigo_icms().equals("900")) {
			// For example, a base of 100.00 with a 20% reduction gives pvbc 80 and vBC "80.00". At
			// a 18% rate, vICMS is 80.00 × 0.18 = "14.40", computed from the already rounded text
			// values.
			TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN900 icmssn900 = new TNFe.InfNFe.Det.Imposto.ICMS.ICMSSN900();
			icmssn900.setOrig("0");
			icmssn900.setCSOSN("900");
			icmssn900.setModBC("1");
			Double pvbc = 0.0;
			if(nfeDetalhe.getProduto().getpRedBC() != null) {
				icmssn900.setPRedBC(String.format("%.4f", nfeDetalhe.getProduto().getpRedBC()).replace(",", "."));
				pvbc = 100 - nfeDetalhe.getProduto().getpRedBC();
				icmssn900.setVBC(arredondarToString(nfeDetalhe.getBcIcms() * (pvbc / 100)));
			} else {
				icmssn900.setVBC(arredondarToString(nfeDetalhe.getBcIcms()));
			}
			icmssn900.setPICMS(String.format("%.4f", nfeDetalhe.getProduto().getAliquotaIcms()).replace(",", "."));
			icmssn900.setVICMS(arredondarToString(Double.parseDouble(icmssn900.getVBC()) * (Double.parseDouble(icmssn900.getPICMS()) / 100)));
			
			icmssn900.setModBCST("5");
			if(nfeDetalhe.getMva() != null && nfeDetalhe.getMva() > 0) {
				icmssn900.setPMVAST(arredondarToString(nfeDetalhe.getMva()));
				icmssn900.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));
			} else {
				icmssn900.setPMVAST("0.00");
				// Checa se getBcIcmsSt() é null antes de usar
				if (nfeDetalhe.getBcIcmsSt() != null) {
				    icmssn900.setVBCST(arredondarToString(nfeDetalhe.getBcIcmsSt()));
				} else {
				    icmssn900.setVBCST("0.00");
				}
			}
			
			if(nfeDetalhe.getAliquotaIcmsSt() != null && nfeDetalhe.getAliquotaIcmsSt() > 0) {
				icmssn900.setPICMSST(arredondarToString(nfeDetalhe.getAliquotaIcmsSt()));
				// vICMSST is the item's ST value minus its own ICMS. For example, 25.00 − 18.00
				// gives "7.00". Both values must be non-null when the ST rate is positive.
				icmssn900.setVICMSST(arredondarToString(nfeDetalhe.getValorIcmsSt() - nfeDetalhe.getValorIcms()));
			} else {
				icmssn900.setPICMSST("0.00");
				icmssn900.setVICMSST("0.00");
			}
			
			icmssn900.setPRedBCST("0.00");
			// The FCP-ST fields are filled only when the item has an FCP base, and the header's
			// vFCPST grows only in that case.
			if(nfeDetalhe.getBcFcp() != null) {
				icmssn900.setVBCFCPST(arredondarToString(nfeDetalhe.getBcFcp()));
				icmssn900.setPFCPST(arredondarToString(nfeDetalhe.getpFcp()));
				icmssn900.setVFCPST(arredondarToString(nfeDetalhe.getvFcp()));
			}
			icms.setICMSSN900(icmssn900);
			// Only the 900 branch adds to the header's vBC, vICMS and vBCST. The 201 and 202
			// branches add only to vST.
			nfeCabecalho.setVBCST(nfeCabecalho.getVBCST() +  Double.parseDouble(icmssn900.getVBCST()));
			nfeCabecalho.setVST(nfeCabecalho.getVST() +  Double.parseDouble(icmssn900.getVICMSST()));
			nfeCabecalho.setVBC(nfeCabecalho.getVBC() +  Double.parseDouble(icmssn900.getVBC()));
			nfeCabecalho.setVICMS(nfeCabecalho.getVICMS() + Double.parseDouble(icmssn900.getVICMS()));
			if(icmssn900.getVFCPST() != null) {
				nfeCabecalho.setVFCPST(nfeCabecalho.getVFCPST() +  Double.parseDouble(icmssn900.getVFCPST()));
			}
		}
		
		JAXBElement<TNFe.InfNFe.Det.Imposto.ICMS> icmsElement = new JAXBElement<>(
				new QName("ICMS"), 
				TNFe.InfNFe.Det.Imposto.ICMS.class, 
				icms
			);
		imposto.getContent().add(icmsElement);

		// PIS
		TNFe.InfNFe.Det.Imposto.PIS pis = new TNFe.InfNFe.Det.Imposto.PIS();
		// A positive PIS rate on the item gives a PISAliq group, and anything else gives a PISNT
		// group. The CST is taken from the item, then the product, then the company default.
		if (nfeDetalhe.getAliquotaPis() != null && nfeDetalhe.getAliquotaPis() > 0) {
			TNFe.InfNFe.Det.Imposto.PIS.PISAliq pisAliq = new TNFe.InfNFe.Det.Imposto.PIS.PISAliq();
			
			// Prioriza CST Item -> CST Produto -> CST Padrão Config
			if (nfeDetalhe.getPis() != null) {
				pisAliq.setCST(nfeDetalhe.getPis().getCodigo_pis());
			} else if (nfeDetalhe.getProduto().getPis() != null) {
				pisAliq.setCST(nfeDetalhe.getProduto().getPis().getCodigo_pis());
			} else {
				pisAliq.setCST(Logado.getEmpresa().getNfeConfiguracaoPadrao().getPis().getCodigo_pis());
			}

			pisAliq.setVBC(arredondarToString(nfeDetalhe.getBcPis()));
			
			// Prioriza Alíquota Item -> Alíquota Produto -> Alíquota Padrão Config
			if (nfeDetalhe.getAliquotaPis() != null) {
				pisAliq.setPPIS(arredondarToString(nfeDetalhe.getAliquotaPis()));
			} else if (nfeDetalhe.getProduto().getAliquotaPis() != null) {
				pisAliq.setPPIS(arredondarToString(nfeDetalhe.getProduto().getAliquotaPis()));
			} else {
				pisAliq.setPPIS(arredondarToString(Logado.getEmpresa().getNfeConfiguracaoPadrao().getAliquotaPis()));
			}

			// vPIS is taken from the rounded base and rate texts. For example, 100.00 × 0.65 / 100
			// gives "0.65", which is then added to the header's vPIS.
			pisAliq.setVPIS(arredondarToString(Double.parseDouble(pisAliq.getVBC()) * (Double.parseDouble(pisAliq.getPPIS()) / 100)));
			nfeCabecalho.setVPIS(nfeCabecalho.getVPIS() + Double.parseDouble(pisAliq.getVPIS()));
			pis.setPISAliq(pisAliq);
		} else {
			TNFe.InfNFe.Det.Imposto.PIS.PISNT pisnt = new TNFe.InfNFe.Det.Imposto.PIS.PISNT();

			// Prioriza CST Produto -> CST Padrão Config
			String cstPisPadrao;
			// In the non-taxed case the CST comes from the product, or from the company default,
			// without looking at the item.
			if (nfeDetalhe.getProduto().getPis() != null) {
				cstPisPadrao = nfeDetalhe.getProduto().getPis().getCodigo_pis();
			} else {
				cstPisPadrao = Logado.getEmpresa().getNfeConfiguracaoPadrao().getPis().getCodigo_pis();
			}
			pisnt.setCST(cstPisPadrao);

			pis.setPISNT(pisnt);
		}
		JAXBElement<TNFe.InfNFe.Det.Imposto.PIS> pisElement = new JAXBElement<>(
				new QName("PIS"), 
				TNFe.InfNFe.Det.Imposto.PIS.class, 
				pis
			);
		imposto.getContent().add(pisElement);
		
		// COFINS COFINSNT
		TNFe.InfNFe.Det.Imposto.COFINS cofins = new TNFe.InfNFe.Det.Imposto.COFINS();

		// COFINS is always sent as the non-taxed group with the company's default CST, so the
		// header's vCOFINS stays at its zeroed value.
		TNFe.InfNFe.Det.Imposto.COFINS.COFINSNT cofinsnt = new TNFe.InfNFe.Det.Imposto.COFINS.COFINSNT();
		
		// Usa o CST padrão definido na configuração da empresa
		cofinsnt.setCST(Logado.getEmpresa().getNfeConfiguracaoPadrao().getCofins().getCodigo_cofins());
		
		cofins.setCOFINSNT(cofinsnt);

		JAXBElement<TNFe.InfNFe.Det.Imposto.COFINS> cofinsElement = new JAXBElement<>(
				new QName("COFINS"), 
				TNFe.InfNFe.Det.Imposto.COFINS.class, 
				cofins
			);
		
		imposto.getContent().add(cofinsElement);	
		
		
		return imposto;
	}

	/**
	 * Every ICMSTot field is the header total rounded to 2 places. This only works after
	 * preencheDet has finished adding up the item values.
	 */
	private static TNFe.InfNFe.Total preencheTotal(NfeCabecalho nfeCabecalho) {
		TNFe.InfNFe.Total total = new TNFe.InfNFe.Total();

		TNFe.InfNFe.Total.ICMSTot icmstot = new TNFe.InfNFe.Total.ICMSTot();
		
		// Definir valores de acordo com NfeCabecalho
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
		icmstot.setVNF(arredondarToString(nfeCabecalho.getVNF()));
		
		total.setICMSTot(icmstot);
		
		// ====================================================
		// CALCULAR E APLICAR TOTAIS IBS/CBS (Reforma Tributária)
		// ====================================================
		if (isIbsCbsHabilitado() && ibsCbsUtilCompartilhado != null) {
			try {
				// Calcular vNFTot a partir do vNF
				BigDecimal vNfTot = ibsCbsUtilCompartilhado.calculaVnfTot(icmstot.getVNF());
				total.setVNFTot(ObjetoUtil.getValor2Casas(vNfTot));

				// Preencher totais do grupo IBSCBSTot via IbsCbsUtil
				TIBSCBSMonoTot totaisIbsCsb = ibsCbsUtilCompartilhado.preencheTotaisIbsCsb();
				total.setIBSCBSTot(totaisIbsCsb);

				System.out.println("✅ Totais IBS/CBS aplicados (NFC-e):");
			    System.out.println("   - IBSCBSTot: preenchido via setIBSCBSTot()");
			    System.out.println("   - vNFTot: R$ " + vNfTot);

		   } catch (Exception e) {
			 System.err.println("⚠️ Erro ao calcular IBS/CBS: " + e.getMessage());
			 e.printStackTrace();
			 // Fallback: usar vNF como vNFTot se houver erro
			 total.setVNFTot(icmstot.getVNF());
		   }
		} else {
			 System.out.println("ℹ️ IBS/CBS desabilitado - emitindo apenas com ICMSTot");
		}
		// ====================================================

		return total;
	}

	/**
	 * The vehicle group is added only when the header has a vehicle, with the dash removed from
	 * the plate. modFrete always comes from the header.
	 */
	private static TNFe.InfNFe.Transp preencheTransporte(NfeCabecalho nfeCabecalho) {
		TNFe.InfNFe.Transp transp = new TNFe.InfNFe.Transp();
		if (nfeCabecalho.getVeiculo() != null) {
			TVeiculo tVeiculo = new TVeiculo();
			tVeiculo.setPlaca(nfeCabecalho.getVeiculo().getPlaca().replace("-", ""));
			tVeiculo.setRNTC(nfeCabecalho.getVeiculo().getRntc());
			tVeiculo.setUF(TUf.valueOf(nfeCabecalho.getVeiculo().getEstado().getUf_estado()));
			transp.setVeicTransp(tVeiculo);
		}
		transp.setModFrete(nfeCabecalho.getTipoModalidadeFreteNfe().getCodigo());
		return transp;
	}

	/**
	 * A single cash payment entry is sent. With IBS/CBS enabled, vPag is vNF plus IBS plus CBS.
	 * For example, 100.00 + 0.10 + 0.90 gives vPag "101.00" and vTroco "1.00"; otherwise vPag is
	 * vNF and vTroco is "0.00".
	 */
	private static TNFe.InfNFe.Pag preenchePag(NfeCabecalho nfeCabecalho) {
        TNFe.InfNFe.Pag pag = new TNFe.InfNFe.Pag();
        TNFe.InfNFe.Pag.DetPag detPag = new TNFe.InfNFe.Pag.DetPag();
        detPag.setTPag("01"); // 01=Dinheiro

        // Calcular valor total pago pelo cliente (produtos + IBS + CBS)
        Double valorProdutos = nfeCabecalho.getVNF() != null ? nfeCabecalho.getVNF() : 0.0;
        Double valorIBS = 0.0;
        Double valorCBS = 0.0;

        if (isIbsCbsHabilitado()) {
            valorIBS = nfeCabecalho.getVIBS() != null ? nfeCabecalho.getVIBS() : 0.0;
            valorCBS = nfeCabecalho.getVCBS() != null ? nfeCabecalho.getVCBS() : 0.0;
        }

        // Valor que o cliente realmente pagou (incluindo impostos novos)
        Double valorTotalPagamento = valorProdutos + valorIBS + valorCBS;

        // Preencher vPag com valor total (produtos + IBS + CBS)
        detPag.setVPag(arredondarToString(valorTotalPagamento));
        pag.getDetPag().add(detPag);

        // Calcular vTroco para NFC-e com IBS/CBS
        if (isIbsCbsHabilitado() && valorTotalPagamento > valorProdutos) {
            // O troco é a diferença entre o valor pago e o valor dos produtos
            Double vTroco = valorTotalPagamento - valorProdutos;
            pag.setVTroco(arredondarToString(vTroco));
            System.out.println("💰 Troco informado (IBS+CBS): R$ " + String.format("%.2f", vTroco));
        } else {
            // Emissão sem IBS/CBS - sempre 0.00
            pag.setVTroco("0.00");
        }

        return pag;
    }

	/**
	 * The city is loaded again by its id and its IBGE code is returned. The Cidade passed in is
	 * used only for its id.
	 */
	private static String codMunFg(Cidade cidade) {
		Cidades cidades = new Cidades();
		Cidade c = cidades.porId(cidade.getId_cidade());
		return c.getIbge_cidade();
	}

	/**
	 * Only spaces and tabs are removed, at both ends. Inner spaces stay, and StringUtils returns
	 * null for null.
	 */
	private static String retirarEspacosInicioFinal(String texto) {
		texto = StringUtils.stripEnd(texto, " \t");
		texto = StringUtils.stripStart(texto, " \t");
		return texto;
	}

	private void verificaDiretorio(String dir) {
		// The whole path is created when it is missing, so a first authorized note for a new CNPJ
		// gets its own folder.
		File diretorio = new File(dir);
		if (!diretorio.exists()) {
			diretorio.mkdirs();
		}
	}

	/**
	 * The text is written with FileWriter in the platform's default encoding. The file is then
	 * read back into the header's xml field. A failure shows a warning and returns normally, so
	 * callers go on as if the write had worked.
	 */
	private void criarArquivoXml(String xml, String endereco) {
		File arquivo = new File(endereco);
		try {			
			BufferedWriter writer = new BufferedWriter(new FileWriter(arquivo));
			writer.write(xml);
			writer.flush();
			writer.close();
			System.out.println("Xml criado com sucesso!!!");
			
			salvarXmlMysql(arquivo);
		} catch (Exception e) {
			AlertaAtencao jAlerta = new AlertaAtencao();
	        jAlerta.setTpMensagem("Erro ao criar xml: \n" + Stack.getStack(e, null));
	        jAlerta.setLocationRelativeTo(null);
	        jAlerta.setVisible(true);
		}
	}

	 /**
	  * The whole file is read into an array sized by its length. The loop repeats because read may
	  * return fewer bytes than requested, and it stops at end of stream. The bytes are only set on
	  * the header; the database write happens when the header is saved.
	  */
	 public boolean salvarXmlMysql(File f) {
		 try {
			 InputStream is = new FileInputStream(f);
				
				// Create the byte array to hold the data
				byte[] bytes = new byte[(int)f.length()];
				
				// Read in the bytes
				int offset = 0;
				int numRead = 0;
				while (offset < bytes.length
						&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
					offset += numRead;
				}

				nfeCabecalho.setXml(bytes);

				is.close();
				return true;
		 } catch (Exception e) {
			 e.printStackTrace();
			 return false;
		 }
		 
		}
	
	private static String preencheQRCode(TEnviNFe enviNFe, ConfiguracoesNfe config, String idToken, String csc)
			throws NfeException, NoSuchAlgorithmException {

		// The Id starts with the three-letter "NFe" prefix, which enviar() also strips from the
		// key. substring(3) passes only the 44-digit access key to the QR code builder.
		return NFCeUtil.getCodeQRCode(enviNFe.getNFe().get(0).getInfNFe().getId().substring(3),
				config.getAmbiente().getCodigo(), idToken, csc,
				WebServiceUtil.getUrl(config, DocumentoEnum.NFCE, ServicosEnum.URL_QRCODE));
	}
	
	/**
	 * Rotina que retira os acentos de palavras passadas como parâmetro
	 * @param texto
	 * @return
	 */
	private static String retirarAcentos(String texto) {
			// Each character above 127 is looked up in the accented list and replaced by the
			// letter at the same index in the plain list. For example, "São José" becomes "Sao
			// Jose". Any other non-ASCII character becomes a space, ASCII characters are kept and
			// null becomes "".
			if (texto != null) {
			StringBuilder sb = new StringBuilder(texto);
			String patternComAcento = 
			"àáãäâÀÁÃÄÂèéëêÈÉËÊìíïîÌÍÏÎòóõöôÒÓÕÖÔùúüûÙÚÜÛçÇñÑ<>";
			String patternSemAcento = 
			"aaaaaAAAAAeeeeEEEEiiiiIIIIoooooOOOOOuuuuUUUUcCnN  ";
			for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c > 127) {
			int ix = patternComAcento.indexOf(c);
			if (ix > -1) {
			sb.setCharAt(i,
			patternSemAcento.charAt(ix));
			} else {
			sb.setCharAt(i, ' ');
			}
			}
			}
			   return sb.toString();
			} else
			   return "";
	}
	
	/**
	 * After the ends are trimmed, double spaces are reduced and CR, tab and LF are removed. For
	 * example, "  A  B\n" becomes "A B".
	 */
	private static String retirarEspacosInicioFinalDuplos(String texto) {
		texto = StringUtils.stripEnd(texto, " \t");
		texto = StringUtils.stripStart(texto, " \t");
		texto = texto.replace("  ", " ");
		texto = texto.replace("   ", " ");
		texto = texto.replace("\r", "");
		texto = texto.replace("\t", "");
		texto = texto.replace("\n", "");
		return texto;
	}
	
	
	/**
	 * Both texts are lowercased with the default locale before the containment test, so the match
	 * ignores case.
	 */
	public static boolean contemPalavra(String texto, String palavra) {
	    texto = texto.toLowerCase();
	    palavra = palavra.toLowerCase();
	    if (texto.contains(palavra)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * The pattern has no grouping separator, so 1234.5 becomes "1234.50". Rounding is half up. The
	 * comma is replaced because the locale may format the decimal mark as a comma.
	 */
	public static String arredondarToString(double numero) {
		//Formatar arredondamento
		DecimalFormat formato = new DecimalFormat("###0.00");
		formato.setRoundingMode(RoundingMode.HALF_UP);
		return formato.format(numero).replace(",", ".");
	}
	
    private void solucionarProblemaComOni(String status, String xml) {
    	
    	OpenAIClient client = new OpenAIClient();
    	
    	String content = null;
    	
		// The question sent embeds the full XML and the status line. The client receives 200 and
		// the IA source configured in ParametrosSistema.
		String questao = "ao enviar o xml \n" + xml + " \n de uma nfc-e para a sefaz, retornou com o status \n" + status + " \n como resolver?";
		
		try {
		
			content = client.sendRequest(questao, 200, ParametrosSistema.getFonteIa());

			} catch (Exception erro) {
			erro.printStackTrace();
		}
		
		// Any failure in the request leaves content null, and then no dialog is shown.
		if (content != null) {
		
			AlertaInteligenciaArtificial jAlerta = new AlertaInteligenciaArtificial();
	        jAlerta.setTpMensagem("Para resolver o problema de emissão siga os seguintes passos: \n " + content);
	        jAlerta.setModal(true);
	        jAlerta.setLocationRelativeTo(null);
	        jAlerta.setVisible(true);
		
        }
    }    
    

    private static String gerarJsonIbsCbs() {
        // Tentar carregar do classpath primeiro
        try (InputStream is = EnviarNfce.class.getClassLoader().getResourceAsStream("ibscbs.json")) {
            if (is != null) {
                String json = new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
                System.out.println("✅ ibscbs.json carregado do CLASSPATH (" + json.length() + " bytes) - NFC-e");
                return json;
            }
        } catch (Exception e) {
            System.err.println("⚠️ Erro ao ler ibscbs.json do classpath: " + e.getMessage());
        }

        // Tentar carregar do sistema de arquivos (pasta de NF-e)
        String caminhoArquivo;
        // As with the other file paths, any system other than Linux or Mac OS X reads the c:\
        // location.
        if (!OSValidator.retornarSistema().equalsIgnoreCase("linux")
                && !OSValidator.retornarSistema().equalsIgnoreCase("mac os x")) {
            caminhoArquivo = "c:\\GalriVik\\nfe\\ibscbs.json";
        } else {
            caminhoArquivo = "/opt/GalriVik/nfe/ibscbs.json";
        }

        File arquivo = new File(caminhoArquivo);
        if (arquivo.exists()) {
            try (BufferedReader reader = new BufferedReader(
                    new FileReader(arquivo, StandardCharsets.UTF_8))) {
                StringBuilder conteudo = new StringBuilder();
                String linha;
                while ((linha = reader.readLine()) != null) {
                    conteudo.append(linha).append("\n");
                }
                String json = conteudo.toString().trim();
                System.out.println("✅ ibscbs.json carregado do SISTEMA DE ARQUIVOS (" + json.length() + " bytes) - NFC-e");
                return json;
            } catch (Exception e) {
                System.err.println("❌ Erro ao ler ibscbs.json do sistema de arquivos: " + e.getMessage());
            }
        } else {
            System.err.println("❌ ibscbs.json NÃO ENCONTRADO em nenhum local para NFC-e");
        }

        // Null means neither source had the file. enviar then leaves the shared helper null, and
        // IBS/CBS is skipped for the whole note.
        return null;
    }

    /**
     * Verifica se o envio de IBS/CBS está habilitado na configuração da empresa
     *
     * @return true se IBS/CBS está habilitado, false caso contrário
     */
    private static boolean isIbsCbsHabilitado() {
        // The flag is read from the logged company on every call. A missing configuration or a
        // null flag both count as disabled.
        NfeConfiguracaoPadrao configPadrao = Logado.getEmpresa().getNfeConfiguracaoPadrao();
        if (configPadrao != null && Boolean.TRUE.equals(configPadrao.getHabilitarIbsCbs())) {
        	return true;
		}
        return false;
    }

    /**
     * Extrai o valor total de todos os campos IBS ou CBS dentro de um objeto TMonofasia.
     */
    private static Double extrairValorMonofasico(TMonofasia mono, String tipo) {
        // A null group or type gives 0.0. "IBS" searches for the UF, municipal and plain IBS
        // names, and "CBS" searches for CBS.
        Double total = 0.0;
        if (mono == null || tipo == null) return total;

        List<String> prefixosBusca = new ArrayList<>();
        if (tipo.equalsIgnoreCase("IBS")) {
            prefixosBusca.add("IBSUF");
            prefixosBusca.add("IBSMun");
            prefixosBusca.add("IBS");
        } else if (tipo.equalsIgnoreCase("CBS")) {
            prefixosBusca.add("CBS");
        }

        // Itera sobre todos os métodos get da classe TMonofasia para encontrar os subgrupos
        for (Method method : mono.getClass().getMethods()) {
            String methodName = method.getName();
            if (methodName.startsWith("get") && method.getParameterCount() == 0 && !methodName.equals("getClass")) {
                try {
                    Object subObj = method.invoke(mono);
                    if (subObj != null) {
                        if (subObj.getClass().getName().startsWith("java.lang")) {
                            // Se é um valor direto do monofásico
                            for (String prefixo : prefixosBusca) {
                                if (methodName.toUpperCase().contains(prefixo.toUpperCase()) && methodName.toUpperCase().contains("V")) {
                                    // Values that are not numbers are skipped. The break stops a
                                    // direct value from being added once per matching prefix.
                                    try { total += Double.parseDouble(subObj.toString()); } catch (NumberFormatException e) {}
                                    break;
                                }
                            }
                        } else {
                            // É um subgrupo (como gIBSCBSMonoRet)
                            for (Method subMethod : subObj.getClass().getMethods()) {
                                String subMethodName = subMethod.getName();
                                if (subMethodName.startsWith("get") && subMethod.getParameterCount() == 0) {
                                    boolean corresponde = false;
                                    for (String prefixo : prefixosBusca) {
                                        if (subMethodName.toUpperCase().contains(prefixo.toUpperCase()) && subMethodName.toUpperCase().contains("V")) {
                                            corresponde = true;
                                            break;
                                        }
                                    }
                                    if (corresponde) {
                                        // In a subgroup each matching getter is added once,
                                        // because the prefix loop only sets a flag.
                                        Object valor = subMethod.invoke(subObj);
                                        if (valor != null) {
                                            try { total += Double.parseDouble(valor.toString()); } catch (NumberFormatException e) {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Ignora erros na extração dinâmica
                }
            }
        }
        // The result is the sum of every matching value that was found, or 0.0 when none was found
        // or every call failed.
        return total;
    }
}
