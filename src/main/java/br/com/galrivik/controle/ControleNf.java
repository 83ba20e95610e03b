/*
 * Builds, sends, prints and mails the electronic invoices (NF-e and NFC-e) for one sale, and keeps
 * a single NfeCabecalho that every step changes in place. The constructor loads the repositories,
 * the sale's client and the company's default NF-e configuration. nfeImportarProdutos or
 * addItemNfe then fill the header's item list with quantities, tax bases, CFOP and ICMS/ST values,
 * taken from the product or, when the product has none, from that configuration. processarNfe and
 * processarNfce take the next note number from a stored counter, stamp the date, series and random
 * code, and hand the header to the sender. Only after authorization (or an NFC-e contingency) do
 * they write the used number back to the counter, adjust exhibitor stock and print or mail the
 * DANF and XML from files written under an OS-dependent folder.
 */
package br.com.galrivik.controle;

import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEndereco;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.model.nfe.ConversaoCfop;
import br.com.galrivik.model.nfe.Icms;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.model.nfe.TipoAmbienteNfe;
import br.com.galrivik.model.nfe.TipoDanfNfe;
import br.com.galrivik.model.nfe.TipoDocumentoNfe;
import br.com.galrivik.model.nfe.TipoFinalidadeNfe;
import br.com.galrivik.model.nfe.TipoFormaEmissaoNfe;
import br.com.galrivik.model.nfe.TipoFormaPagamentoNfe;
import br.com.galrivik.model.nfe.TipoImpressaoDanfNfe;
import br.com.galrivik.model.nfe.TipoModalidadeFreteNfe;
import br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe;
import br.com.galrivik.model.nfe.TipoRegimeTributario;
import br.com.galrivik.nfe.EnviarNfce;
import br.com.galrivik.nfe.EnviarNfe;
import br.com.galrivik.nfe.VisualizarNfe;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.Cests;
import br.com.galrivik.repository.Cfops;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.ConversaoCfops;
import br.com.galrivik.repository.Icmss;
import br.com.galrivik.repository.Ncms;
import br.com.galrivik.repository.NfesDetalhes;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.ProdutosLote;
import br.com.galrivik.repository.TiposAmbientesNfes;
import br.com.galrivik.repository.TiposDanfsNfes;
import br.com.galrivik.repository.TiposDocumentosNfes;
import br.com.galrivik.repository.TiposFinalidadesNfes;
import br.com.galrivik.repository.TiposFormasEmissaosNfes;
import br.com.galrivik.repository.TiposFormasPagamentosNfes;
import br.com.galrivik.repository.TiposImprecaosDanfsNfes;
import br.com.galrivik.repository.TiposModalidadesFretes;
import br.com.galrivik.repository.TiposNaturezasOperacaosNfes;
import br.com.galrivik.repository.TiposRegimesTributarios;
import br.com.galrivik.repository.Unidades;
import br.com.galrivik.repository.VendasCabecalho;
import br.com.galrivik.repository.administracao.AdministracaoEmpresas;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.OpenAIClient;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.mail.EmailService;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaImpressao;
import br.com.galrivik.viewDialog.AlertaInteligenciaArtificialQuestao;
import br.com.galrivik.viewDialog.BuscaProduto;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRException;

import org.apache.commons.lang.StringUtils;

/**
 * One instance serves one sale. The header, the loaded configuration and the repositories are kept
 * in fields and shared by every method, so callers load items first and process or print
 * afterwards on the same instance.
 */
public class ControleNf {
	
	/**
	 * Header of the note being built. enviarXmlNfce replaces it with the object returned by the
	 * NFC-e sender, so the printing methods that run after it read that returned object.
	 */
	private NfeCabecalho nfeCabecalho;
	private VendaCabecalho vendaCabecalho;
	private VendasCabecalho vendasCabecalho;
	private TiposRegimesTributarios tiposRegimesTributarios;
	private TiposAmbientesNfes tiposAmbientesNfes;
	private TiposDanfsNfes tiposDanfsNfes;
	private TiposDocumentosNfes tiposDocumentosNfes;
	private TiposFinalidadesNfes tiposFinalidadesNfes;
	private TiposFormasEmissaosNfes tiposFormasEmissaosNfes;
	private TiposFormasPagamentosNfes tiposFormasPagamentosNfes;
	private TiposImprecaosDanfsNfes tiposImprecaosDanfsNfes;
	private TiposNaturezasOperacaosNfes tiposNaturezasOperacaosNfes;
	private TiposModalidadesFretes tiposModalidadesFretes;
	private ProdutosLote produtosLote;
	private Ncms ncms;
	private Produtos produtos;
	private Cfops cfops;
	private Cests cests;
	NfesDetalhes nfesDetalhes;
	private ConfiguracoesPadroesNfes configuracoesPadroesNfes;
	/**
	 * Default NF-e configuration, loaded once at construction. Numbering reads its counters before
	 * sending, but after sending the used number is written through objects loaded again with
	 * porId, not through this field.
	 */
	private NfeConfiguracaoPadrao nfeConfiguracaoPadrao;
	private Empresa empresa;
	private Clientes clientes;
	private Unidades unidades;
	private Icmss icmss;
	private ControleManipularEstoque controleEstoque;
	private AdministracaoEmpresas administracaoEmpresas;
	/**
	 * The company's numbering record on the web server, looked up by CNPJ. It is loaded again
	 * before numbering and again before the used number is saved.
	 */
	private AdministracaoEmpresa administracaoEmpresa;
	/**
	 * Matches an 8-digit NCM written either as 4.2.2 dotted groups or as one run of digits,
	 * bounded by word boundaries. A 9-digit run such as 123456789 therefore does not match.
	 */
	private static final Pattern NCM_PATTERN = Pattern.compile("\\b(\\d{4}\\.\\d{2}\\.\\d{2}|\\d{8})\\b");

	/**
	 * The sale is stored before iniciarVariaveis runs, because that method reads the sale's client
	 * to load the note's recipient.
	 */
	public ControleNf(VendaCabecalho vendaCabecalho) {
		this.vendaCabecalho = vendaCabecalho;
		iniciarVariaveis();
	}

	/**
	 * Creates every repository and fills the header's client and sale. The sale must have a
	 * client, and the session company must have a default NF-e configuration; if either is null,
	 * the chained getters throw NullPointerException and construction fails.
	 */
	private void iniciarVariaveis() {
		nfeCabecalho = new NfeCabecalho();
		clientes = new Clientes();
		administracaoEmpresas = new AdministracaoEmpresas();
		produtosLote = new ProdutosLote();
		// The recipient is loaded again from the repository by the sale client's id instead of
		// being used as the sale holds it.
		nfeCabecalho.setCliente(clientes.porId(vendaCabecalho.getCliente().getId()));
		nfeCabecalho.setVendaCabecalho(vendaCabecalho);
		vendasCabecalho = new VendasCabecalho();
		tiposRegimesTributarios = new TiposRegimesTributarios();
		tiposAmbientesNfes = new TiposAmbientesNfes();
		tiposDanfsNfes = new TiposDanfsNfes();
		ncms = new Ncms();
		produtos = new Produtos();
		icmss = new Icmss();
		cfops = new Cfops();
		cests = new Cests();
		tiposDocumentosNfes = new TiposDocumentosNfes();
		tiposFinalidadesNfes = new TiposFinalidadesNfes();
		tiposFormasEmissaosNfes = new TiposFormasEmissaosNfes();
		tiposFormasPagamentosNfes = new TiposFormasPagamentosNfes();
		tiposImprecaosDanfsNfes = new TiposImprecaosDanfsNfes();
		tiposNaturezasOperacaosNfes = new TiposNaturezasOperacaosNfes();
		tiposModalidadesFretes = new TiposModalidadesFretes();
		unidades = new Unidades();
		nfesDetalhes = new NfesDetalhes();
		// Company of the logged-in session. The methods below mostly call Logado.getEmpresa()
		// directly rather than reading this field.
		empresa = Logado.getEmpresa();
		controleEstoque = new ControleManipularEstoque(); 
		configuracoesPadroesNfes = new ConfiguracoesPadroesNfes();
		nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());

	}

	/**
	 * Numbers, stamps and sends an NF-e for the items already on the header, then runs the
	 * post-authorization steps. Exceptions raised before or by the send reach the caller.
	 * Exceptions in the steps after it are caught below and shown in a dialog.
	 */
	public void processarNfe(boolean contingencia, boolean baixarExpositor, boolean exibirDuplicatas) throws Exception {
		// Environment code "1" uses the production counters and any other code uses the
		// homologation counter. In each case the note number is the stored counter plus one,
		// falling back to 1 when no counter exists.
		if (nfeConfiguracaoPadrao.getTipoAmbienteNfe().getCodigo().equals("1")) {
			if(nfeConfiguracaoPadrao.isNumeracaoNfeServidorWeb()) {
				// With web numbering, the remote record wins. Example: remote counter 41 gives
				// note 42 even if the local counter says 39. The local counter is used only when
				// the remote value is null or adding one to it fails.
				administracaoEmpresa = administracaoEmpresas.porCnpj(Logado.getEmpresa().getCnpj());
				if (administracaoEmpresa.getNumeroNotaNfeProducao() != null) {
					try {
						nfeCabecalho.setNumeroNota(administracaoEmpresa.getNumeroNotaNfeProducao() + 1);
					} catch (Exception e) {
						if(nfeConfiguracaoPadrao.getNumeroNotaNfeProducao() != null) {
							try {
								nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfeProducao() + 1);
							} catch (Exception e2) {
								nfeCabecalho.setNumeroNota(1);
							}
						}else {
							nfeCabecalho.setNumeroNota(1);
						}
					}
				}else if(nfeConfiguracaoPadrao.getNumeroNotaNfeProducao() != null) {
					try {
						nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfeProducao() + 1);
					} catch (Exception e2) {
						nfeCabecalho.setNumeroNota(1);
					}
				} else {
					nfeCabecalho.setNumeroNota(1);
				}
			}else {
				if(nfeConfiguracaoPadrao.getNumeroNotaNfeProducao() != null) {
					try {
						nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfeProducao() + 1);
					} catch (Exception e2) {
						nfeCabecalho.setNumeroNota(1);
					}
				}else {
					nfeCabecalho.setNumeroNota(1);
				}
			}
		} else {
			if (nfeConfiguracaoPadrao.getNumeroNotaNfeHomologacao() != null) {
				try {
					nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfeHomologacao() + 1);
				} catch (Exception e) {
					nfeCabecalho.setNumeroNota(1);
				}
			} else {
				nfeCabecalho.setNumeroNota(1);
			}
		}
		// Series comes from the configuration, defaulting to 1 when null or when setting it fails.
		if (nfeConfiguracaoPadrao.getSerie() != null) {
			try {
				nfeCabecalho.setSerie(nfeConfiguracaoPadrao.getSerie());
			} catch (Exception e) {
				nfeCabecalho.setSerie(1);
			}
		} else {
			nfeCabecalho.setSerie(1);
		}
		// The city's IBGE code is stored as text and parsed here. A non-numeric value throws
		// NumberFormatException, which is not caught in this method.
		nfeCabecalho.setCodigoMunicipioIbge(Integer.parseInt(Logado.getEmpresa().getCidade().getIbge_cidade()));
		nfeCabecalho.setDataEmissao(new Date());
		nfeCabecalho.setVendaCabecalho(vendaCabecalho);
		// Assigns the random numeric code only when the header is new, so a header that is sent
		// again keeps its earlier code.
		nfeCabecalho = atribuirCodigoNumeroAleatorioNfe(nfeCabecalho);
		nfeCabecalho.setAutorizada(false);
		// The discount total sums the items currently on the header, so items must be loaded
		// before this call.
		nfeCabecalho.setVDesc(totalDesconto());
		// Sends the note. The authorization flag checked below is read back from the header after
		// the send returns.
		enviarXmlNfe(contingencia, exibirDuplicatas);
		
		try {
			// The counter is saved only when the note was authorized. Example: with counter 41, a
			// rejected note 42 leaves the counter at 41, so the next attempt uses 42 again.
			if (nfeCabecalho.getAutorizada()) {
				if (nfeCabecalho.getTipoAmbienteNfe().getCodigo().equals("1")) {
					// This web-or-local choice reads the session company's configuration object,
					// while the numbering above read the configuration loaded at construction.
					if(Logado.getEmpresa().getNfeConfiguracaoPadrao().isNumeracaoNfeServidorWeb()) {
						System.out.println("BUSCANDO NUMERO EM SERVIDOR WEB");
						administracaoEmpresa = administracaoEmpresas.porCnpj(Logado.getEmpresa().getCnpj());
						// The used number is written both to the remote record and to the local
						// configuration, so the local counter can take over if the remote value
						// later becomes unavailable.
						administracaoEmpresa.setNumeroNotaNfeProducao(nfeCabecalho.getNumeroNota());
						administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);
						//Gravar o numero local
						NfeConfiguracaoPadrao nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
						nfeConfiguracaoPadrao.setNumeroNotaNfeProducao(nfeCabecalho.getNumeroNota());
						configuracoesPadroesNfes.guardarSilencioso(nfeConfiguracaoPadrao);
					}else {
						System.out.println("BUSCANDO NUMERO EM SERVIDOR LOCAL");
						NfeConfiguracaoPadrao nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
						nfeConfiguracaoPadrao.setNumeroNotaNfeProducao(nfeCabecalho.getNumeroNota());
						configuracoesPadroesNfes.guardarSilencioso(nfeConfiguracaoPadrao);
					}
				} else {
					NfeConfiguracaoPadrao nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
					nfeConfiguracaoPadrao.setNumeroNotaNfeHomologacao(nfeCabecalho.getNumeroNota());
					configuracoesPadroesNfes.guardarSilencioso(nfeConfiguracaoPadrao);
				}
				
				// Lowers exhibitor stock for the note's items only when the caller asks for it.
				if(baixarExpositor) {
					baixarExposicao(nfeCabecalho);
				}
				// For document type code "0", each item is added back as a fiscal lot through
				// retornarItemEspositor.
				if("0".equals(nfeCabecalho.getTipoDocumentoNfe().getCodigo())) {
					retornarItemEspositor(nfeCabecalho);
				}
				// The DANF PDF is produced before any e-mail attempt, so a mailing failure does
				// not block printing.
				imprimirDanf55();
				
				// Mailing runs only when the company enables it. A client without an e-mail gets a
				// warning instead.
				if (Logado.getEmpresa().getEnviarXmlNfeAutomaticoCliente()) {
				 	if(nfeCabecalho.getCliente().getEmail() != null){
				 		 File file = null;
						try {
							String caminhoArquivo;
							// The XML is written to disk first because the mail service attaches a
							// file path, not bytes. The file is named after the access key, under
							// an OS-dependent folder.
							if (OSValidator.retornarSistema().equals("linux")
									|| OSValidator.retornarSistema().equals("mac os x")) {
								verificaDiretorio("/opt/SistemaGestao/nfe/envio_email/");
								caminhoArquivo = "/opt/SistemaGestao/nfe/envio_email/"
										+ nfeCabecalho.getChaveAcessoNfe() + ".xml";
							} else {
								verificaDiretorio("c:\\SistemaGestao\\nfe\\envio_email\\");
								caminhoArquivo = "c:\\SistemaGestao\\nfe\\envio_email\\" + nfeCabecalho.getChaveAcessoNfe()
										+ ".xml";
							}
							file = new File(caminhoArquivo);
							// try-with-resources closes and flushes the stream before the file is
							// attached.
							try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
						        bos.write(nfeCabecalho.getXml());
						    }
				
				
						EmailService emailService = new EmailService();
						emailService.enviarEmailComAnexo(nfeCabecalho.getCliente().getEmail(),"Nf-e " + Logado.getEmpresa().getFantasia(), "E-mail automático, favor não responder",file.toPath());
		
					} catch (Exception e) {
						 e.printStackTrace();
						 // The error dialog is queued on the Swing event thread with invokeLater,
						 // so this method continues without waiting for it to close.
						 SwingUtilities.invokeLater(() -> {
						        AlertaErro atencao = new AlertaErro();
						        atencao.setTpMensagem("Erro ao enviar XML por e-mail: " + e.getMessage());
						        atencao.setModal(true);
						        atencao.setLocationRelativeTo(null);
						        atencao.setVisible(true);
					    });
					}
				 	}else {
				 		 SwingUtilities.invokeLater(() -> {
						        AlertaAtencao atencao = new AlertaAtencao();
						        atencao.setTpMensagem("Não é possível enviar o XML da NF-e para o cliente, pois o e-mail do cliente não está cadastrado! Favor verificar!");
						        atencao.setModal(true);
						        atencao.setLocationRelativeTo(null);
						        atencao.setVisible(true);
					    });
				 	}
				}
			} else {
				// Reached when the sender did not authorize the note. enviarXmlNfe has already
				// shown its own refusal alert before this one.
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Arquivo XML não gerado!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		} catch (Exception e) {
			// Failures in the post-send steps (counter saving, stock, printing) are shown to the
			// user and not rethrown, so the caller sees a normal return.
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao imprimir o danf da nfe: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}

	}

	/**
	 * Builds a preview of the note without sending it or saving any counter. It uses the stored
	 * production counter itself, not counter plus one, whatever the environment is.
	 */
	public void visualizarNfe() throws Exception {
		if (nfeConfiguracaoPadrao.getNumeroNotaNfeProducao() != null) {
			try {
				nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfeProducao());
			} catch (Exception e) {
				nfeCabecalho.setNumeroNota(1);
			}
		} else {
			nfeCabecalho.setNumeroNota(1);
		}
		// The series falls back to 1 when the configuration has none.
		nfeCabecalho.setSerie(nfeConfiguracaoPadrao.getSerie() != null ? nfeConfiguracaoPadrao.getSerie() : 1);
		nfeCabecalho.setCodigoMunicipioIbge(Integer.parseInt(Logado.getEmpresa().getCidade().getIbge_cidade()));
		nfeCabecalho.setDataEmissao(new Date());
		nfeCabecalho.setVendaCabecalho(vendaCabecalho);
		nfeCabecalho = atribuirCodigoNumeroAleatorioNfe(nfeCabecalho);
		nfeCabecalho.setAutorizada(false);
		nfeCabecalho.setVDesc(totalDesconto());
		// Copies the client's person type onto the header for the preview.
		nfeCabecalho.setTipoPessoa(nfeCabecalho.getCliente().getTipoPessoa());
		VisualizarNfe visualizarNfe = new VisualizarNfe(nfeCabecalho, vendaCabecalho, false);
		visualizarNfe.Vizualizar();
	}

	/**
	 * NFC-e counterpart of processarNfe. It uses the NFC-e counters and series, copies every type
	 * field from the configuration onto the header, and sends through enviarXmlNfce, which
	 * replaces the header field with the sender's result.
	 */
	public void processarNfce(String cpfDestinatario, String nomeDestinatario, TEndereco tEndereco, boolean silencioso,
			boolean gerarDanfNfce) throws Exception {
		// Same numbering rules as processarNfe, applied to the NFC-e production and homologation
		// counters.
		if (nfeConfiguracaoPadrao.getTipoAmbienteNfe().getCodigo().equals("1")) {
			if(nfeConfiguracaoPadrao.isNumeracaoNfeServidorWeb()) {
				administracaoEmpresa = administracaoEmpresas.porCnpj(Logado.getEmpresa().getCnpj());
				if (administracaoEmpresa.getNumeroNotaNfceProducao() != null) {
					try {
						nfeCabecalho.setNumeroNota(administracaoEmpresa.getNumeroNotaNfceProducao() + 1);
					} catch (Exception e) {
						if(nfeConfiguracaoPadrao.getNumeroNotaNfceProducao() != null) {
							try {
								nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfceProducao() + 1);
							} catch (Exception e2) {
								nfeCabecalho.setNumeroNota(1);
							}
						}else {
							nfeCabecalho.setNumeroNota(1);
						}
					}
				}else if(nfeConfiguracaoPadrao.getNumeroNotaNfceProducao() != null) {
					try {
						nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfceProducao() + 1);
					} catch (Exception e2) {
						nfeCabecalho.setNumeroNota(1);
					}
				} else {
					nfeCabecalho.setNumeroNota(1);
				}
			}else {
				if(nfeConfiguracaoPadrao.getNumeroNotaNfceProducao() != null) {
					try {
						nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfceProducao() + 1);
					} catch (Exception e2) {
						nfeCabecalho.setNumeroNota(1);
					}
				}else {
					nfeCabecalho.setNumeroNota(1);
				}
			}
		} else {
			if (nfeConfiguracaoPadrao.getNumeroNotaNfceHomologacao() != null) {
				try {
					nfeCabecalho.setNumeroNota(nfeConfiguracaoPadrao.getNumeroNotaNfceHomologacao() + 1);
				} catch (Exception e) {
					nfeCabecalho.setNumeroNota(1);
				}
			} else {
				nfeCabecalho.setNumeroNota(1);
			}
		}
		// The NFC-e series is a separate configuration value from the NF-e series, defaulting to
		// 1.
		if (nfeConfiguracaoPadrao.getSerieNfce() != null) {
			try {
				nfeCabecalho.setSerie(nfeConfiguracaoPadrao.getSerieNfce());
			} catch (Exception e) {
				nfeCabecalho.setSerie(1);
			}
		} else {
			nfeCabecalho.setSerie(1);
		}
		// Fixes the DANF type to repository id 2, then copies regime, environment, document,
		// payment, emission, purpose, print, freight and operation types from the configuration.
		nfeCabecalho.setTipoDanfNfe(tiposDanfsNfes.porId(2));
		nfeCabecalho.setTipoRegimeTributario(nfeConfiguracaoPadrao.getTipoRegimeTributario());
		nfeCabecalho.setTipoAmbienteNfe(nfeConfiguracaoPadrao.getTipoAmbienteNfe());
		nfeCabecalho.setTipoDocumentoNfe(nfeConfiguracaoPadrao.getTipoDocumentoNfe());
		nfeCabecalho.setTipoFormaPagamentoNfe(nfeConfiguracaoPadrao.getTipoFormaPagamentoNfe());
		nfeCabecalho.setTipoFormaEmissaoNfe(nfeConfiguracaoPadrao.getTipoFormaEmissaoNfe());
		nfeCabecalho.setTipoFinalidadeNfe(nfeConfiguracaoPadrao.getTipoFinalidadeNfe());
		nfeCabecalho.setTipoImpressaoDanfNfe(nfeConfiguracaoPadrao.getTipoImpressaoDanfNfe());
		nfeCabecalho.setTipoModalidadeFreteNfe(nfeConfiguracaoPadrao.getTipoModalidadeFreteNfe());
		nfeCabecalho.setTipoNaturezaOperacaoNfe(nfeConfiguracaoPadrao.getNaturezaOperacaoNfe());
		nfeCabecalho.setCodigoMunicipioIbge(Integer.parseInt(Logado.getEmpresa().getCidade().getIbge_cidade()));
		nfeCabecalho.setDataEmissao(new Date());
		nfeCabecalho.setVendaCabecalho(vendaCabecalho);
		nfeCabecalho = atribuirCodigoNumeroAleatorioNfe(nfeCabecalho);
		nfeCabecalho.setAutorizada(false);
		nfeCabecalho.setVDesc(totalDesconto());
		nfeCabecalho.setTipoPessoa(nfeCabecalho.getCliente().getTipoPessoa());
	
		// After this call nfeCabecalho refers to the object returned by the sender, and every
		// check below reads that object.
		enviarXmlNfce(cpfDestinatario, nomeDestinatario, nfeCabecalho, tEndereco);
		try {
			// A contingency note also takes its number, so the counter is saved for it as well.
			if (nfeCabecalho.getAutorizada() || nfeCabecalho.getEmContingencia()) {
				if (nfeCabecalho.getTipoAmbienteNfe().getCodigo().equals("1")) {
					if(Logado.getEmpresa().getNfeConfiguracaoPadrao().isNumeracaoNfeServidorWeb()) {
						System.out.println("BUSCANDO NUMERO EM SERVIDOR WEB");
						administracaoEmpresa = administracaoEmpresas.porCnpj(Logado.getEmpresa().getCnpj());
						administracaoEmpresa.setNumeroNotaNfceProducao(nfeCabecalho.getNumeroNota());
						administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);
						//Gravar o numero local
						NfeConfiguracaoPadrao nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
						nfeConfiguracaoPadrao.setNumeroNotaNfceProducao(nfeCabecalho.getNumeroNota());
						configuracoesPadroesNfes.guardarSilencioso(nfeConfiguracaoPadrao);
					}else {
						System.out.println("BUSCANDO NUMERO EM SERVIDOR LOCAL");
						NfeConfiguracaoPadrao nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
						nfeConfiguracaoPadrao.setNumeroNotaNfceProducao(nfeCabecalho.getNumeroNota());
						configuracoesPadroesNfes.guardarSilencioso(nfeConfiguracaoPadrao);
					}
				} else {
					NfeConfiguracaoPadrao nfeConfiguracaoPadrao = configuracoesPadroesNfes.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
					nfeConfiguracaoPadrao.setNumeroNotaNfceHomologacao(nfeCabecalho.getNumeroNota());
					configuracoesPadroesNfes.guardarSilencioso(nfeConfiguracaoPadrao);
				}
			}
			// Exhibitor stock is always lowered for an authorized NFC-e, with no caller flag.
			// Printing is silent when silencioso is set; otherwise the DANF is generated when
			// gerarDanfNfce is set, and the user is asked in every other case.
			if (nfeCabecalho.getAutorizada()) {
				baixarExposicao(nfeCabecalho);
				if(silencioso) {
					imprimirDanfNfceDiretamente(nfeCabecalho);
				} else {
					if(gerarDanfNfce) {
						gerarDanfNfce(nfeCabecalho);
					} else {
						// Modal question; printing happens only if the user confirms.
						AlertaImpressao atencao = new AlertaImpressao();
						atencao.setTpMensagem("ATENÇÃO!!! Gostaria de imprimir do DANF da nfc-e autorizada?");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
						if(atencao.isOpcao()) {
							imprimirDanfNfceDiretamente(nfeCabecalho);
						}
					}
					
				}
			} else {
				// A contingency note is not authorized yet but still gets a DANF, built from the
				// contingency XML instead of the authorized one.
				if (nfeCabecalho.getEmContingencia()) {
					imprimirDanfNfceContingencia(nfeCabecalho);
				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("Arquivo XML não gerado!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
			}
		} catch (Exception e) {
			// As in processarNfe, post-send errors are shown and swallowed.
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao imprimir o danf da nfe: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}

	}

	/**
	 * Sends the current header through EnviarNfe and records on the sale whether an NF-e was
	 * issued. The sale is saved in both outcomes, so a failed attempt clears an earlier true flag.
	 */
	public void enviarXmlNfe(boolean contingencia, boolean exibirDuplicatas) throws Exception {
		EnviarNfe enviarNfe = new EnviarNfe(nfeCabecalho, vendaCabecalho, false, contingencia, exibirDuplicatas);
		enviarNfe.enviar();

		if (nfeCabecalho.getAutorizada()) {
			vendaCabecalho.setNfeEmitida(true);
			vendasCabecalho.salvarAlteracoesSilencioso(vendaCabecalho);
		} else {
			vendaCabecalho.setNfeEmitida(false);
			vendasCabecalho.salvarAlteracoesSilencioso(vendaCabecalho);
			// Refusal alert shown from here; processarNfe adds its own "not generated" warning
			// afterwards.
			AlertaErro atencao = new AlertaErro();
			atencao.setTpMensagem("NF-e não autorizada");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	
	/**
	 * Sends the given header and stores whatever the sender returns in the field. Only
	 * NullPointerException is translated here; other exceptions from the sender pass through
	 * unchanged.
	 */
	public void enviarXmlNfce(String cpfDestinatario, String nomeDestinatario, NfeCabecalho nfeCabecalho,
			TEndereco tEndereco) throws Exception {
		try {
			EnviarNfce envioNfce = new EnviarNfce(nfeCabecalho, nfeCabecalho.getNfeDetalheList(), cpfDestinatario,
					nomeDestinatario, vendaCabecalho, tEndereco);
			// The returned object, not the one passed in, becomes the instance's header from this
			// point on.
			this.nfeCabecalho = envioNfce.enviar();

			// The sale's issued flag mirrors authorization and is saved either way, as in
			// enviarXmlNfe.
			if (this.nfeCabecalho.getAutorizada()) {
				vendaCabecalho.setNfeEmitida(true);
				vendasCabecalho.salvarAlteracoesSilencioso(vendaCabecalho);
			} else {
				vendaCabecalho.setNfeEmitida(false);
				vendasCabecalho.salvarAlteracoesSilencioso(vendaCabecalho);
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("NFC-e não autorizada");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}

			if (this.nfeCabecalho == null) {
				throw new Exception("Retorno do envio da NFC-e foi nulo");
			}

			// A note that is neither authorized nor in contingency logs the sender's status text,
			// or a placeholder when there is none.
			if (!this.nfeCabecalho.getAutorizada() && !this.nfeCabecalho.getEmContingencia()) {
				String motivo = this.nfeCabecalho.getStatusRetorno() != null ? this.nfeCabecalho.getStatusRetorno()
						: "Sem motivo informado";
				System.err.println("NFC-e não autorizada. Motivo: " + motivo);
			}

		} catch (NullPointerException e) {
			// Log detalhado do erro
			System.err.println("ERRO CRÍTICO: NullPointerException ao processar NFC-e");
			// The parameter shadows the field here, so these lines describe the header handed to
			// the sender, not the one it returned.
			System.err.println("Estado do nfeCabecalho: " + (nfeCabecalho != null ? "OK" : "NULO"));
			System.err.println("XML gerado: " + ((nfeCabecalho != null && nfeCabecalho.getXml() != null) ? "OK" : "NULO"));

			// Relança com mensagem amigável
			throw new Exception("Falha interna ao processar NFC-e. Verifique certificado e conexão com SEFAZ.", e);
		}
	}

	/**
	 * Draws the note's random numeric code. It returns the same header object it receives, so
	 * callers that reassign the result keep the same reference.
	 */
	private NfeCabecalho atribuirCodigoNumeroAleatorioNfe(NfeCabecalho nfeCabecalho) {
		// Values the drawn code may not take; the draw repeats until it lands outside this list.
		Vector<Integer> v = new Vector<>();
		v.add(0);
		v.add(11111111);
		v.add(22222222);
		v.add(33333333);
		v.add(44444444);
		v.add(55555555);
		v.add(66666666);
		v.add(77777777);
		v.add(88888888);
		v.add(99999999);
		v.add(12345678);
		v.add(23456789);
		v.add(34567890);
		v.add(45678901);
		v.add(56789012);
		v.add(67890123);
		v.add(78901234);
		v.add(89012345);
		v.add(90123456);
		v.add(342391);
		int nAle = 0;
		if (nfeCabecalho.isNovo()) {
			try {
				// Math.random() is below 1 and the cast truncates, so the code ranges from 0 to
				// 99999998. Example: 0.5 gives 49999999.
				nAle = (int) (Math.random() * 99999999);
				while (v.contains(nAle)) {
					nAle = (int) (Math.random() * 99999999);
				}
				// Set only for new headers. An existing header keeps its code, so a retried note
				// is not given a fresh one.
				nfeCabecalho.setCodigoNumericoAleatorio(nAle);
			} catch (Exception e) {
				nfeCabecalho.setCodigoNumericoAleatorio(1);
			}
		}
		
		return nfeCabecalho;

	}

	/**
	 * Produces the DANF PDF named "<access key>-DANF.pdf" in the documents folder of the running
	 * OS, through Imprimir.
	 */
	public void imprimirDanf55() throws IOException {
		 		if (OSValidator.retornarSistema().equals("linux")
					|| OSValidator.retornarSistema().equals("mac os x")) {
				Imprimir imprimir = new Imprimir();
				imprimir.visualizarDanf55(nfeCabecalho,
						"/opt/SistemaGestao/documentos/" + nfeCabecalho.getChaveAcessoNfe() + "-DANF.pdf");
			} else {
				Imprimir imprimir = new Imprimir();
				imprimir.visualizarDanf55(nfeCabecalho,
						"c:\\SistemaGestao\\documentos\\" + nfeCabecalho.getChaveAcessoNfe() + "-DANF.pdf");
			}
		
	}

	/**
	 * Renders the NFC-e DANF from the authorized XML file written by obterXmlNfe. It reads the
	 * instance's header field; the argument is not used.
	 */
	public void visualizaDanfNfce(NfeCabecalho nfeCabecalho) throws Exception {
		Imprimir imprimir = new Imprimir();
		imprimir.visualizarDanfeNFCe(this.obterXmlNfe(this.nfeCabecalho));
	}
	
	/**
	 * Contingency counterpart: writes the contingency XML with obterXmlNfeContingencia and renders
	 * the DANF from it, using the header field.
	 */
	public void imprimirDanfNfceContingencia(NfeCabecalho nfeCabecalho) throws Exception {
		Imprimir imprimir = new Imprimir();
		imprimir.visualizarDanfeNFCe(this.obterXmlNfeContingencia(this.nfeCabecalho));
	}
	
	/**
	 * Sends the header field to Imprimir's direct NFC-e print; the argument is not used.
	 */
	public void imprimirDanfNfceDiretamente(NfeCabecalho nfeCabecalho) throws IOException, JRException, NfeException, CertificadoException {
		Imprimir imprimir = new Imprimir();
		imprimir.imprimirDanfeNFCeDiretamente(this.nfeCabecalho);
	}
	
	/**
	 * Generates the NFC-e DANF through Imprimir from the header field, not from the argument.
	 */
	public void gerarDanfNfce(NfeCabecalho nfeCabecalho) throws Exception {
		Imprimir imprimir = new Imprimir();
		imprimir.gerarDanfeNFCe(this.nfeCabecalho);
	}
	
	/**
	 * Passes every item on the note to the stock controller, which lowers exhibitor quantities.
	 */
	private void baixarExposicao(NfeCabecalho nfe) {
		controleEstoque.baixarItensExposicao(nfe.getNfeDetalheList());
	}

	/**
	 * Lookup lists for the header's type fields; each getter below returns every row of its
	 * repository, loaded at the time of the call.
	 */
	public List<TipoRegimeTributario> getTipoRegimeTributarioList() {
		return tiposRegimesTributarios.buscarTudo();
	}

	public List<TipoAmbienteNfe> getTipoAmbienteList() {
		return tiposAmbientesNfes.buscarTudo();
	}

	public List<TipoDanfNfe> getTipoDanfList() {
		return tiposDanfsNfes.buscarTudo();
	}

	public List<TipoDocumentoNfe> getTipoDocumentoList() {
		return tiposDocumentosNfes.buscarTudo();
	}

	public List<TipoFinalidadeNfe> getTipoFinalidadeList() {
		return tiposFinalidadesNfes.buscarTudo();
	}

	public List<TipoFormaEmissaoNfe> getTipoFormaEmissaoList() {
		return tiposFormasEmissaosNfes.buscarTudo();
	}

	public List<TipoFormaPagamentoNfe> getTipoFormaPagamentoList() {
		return tiposFormasPagamentosNfes.buscarTudo();
	}

	public List<TipoImpressaoDanfNfe> getTipoImpressaoDanfList() {
		return tiposImprecaosDanfsNfes.buscarTudo();
	}

	public List<TipoNaturezaOperacaoNfe> getTipoNaturezaOpearacaoList() {
		return tiposNaturezasOperacaosNfes.buscarTudo();
	}

	public List<TipoModalidadeFreteNfe> getTipoModalidadeFreteList() {
		return tiposModalidadesFretes.buscarTudo();
	}

	/**
	 * Rebuilds the note's items from the sale's lines. Bonus lines are skipped, as are lines
	 * without fiscal stock and products without an NCM. Each kept line gets its quantity, IPI,
	 * PIS, COFINS, ICMS, Simples credit, CFOP, ST, NCM and CEST from the product or from the
	 * configuration. Problems are collected per category and shown at the end when the company
	 * enables alerts.
	 */
	public void nfeImportarProdutos() {
		// vBCST starts at zero because each ST item adds its base to it below.
		nfeCabecalho.setVBCST(0.00);
		// A new list is built and only assigned to the header at the end, replacing any items
		// loaded earlier.
		List<NfeDetalhe> nfeDetalheList = new ArrayList<NfeDetalhe>();
		List<VendaDetalhe> vDetalheList = vendaCabecalho.getVendaDetalheList();
		// Each message string collects product names, one per line; its counter decides whether
		// the matching alert is shown.
		String produtosComExpositorBaixo = "Os produtos abaixos tem expositor inferiror ao vendido: \n";
		int numeroComExpositorBaixo = 0;
		String produtosSemExpositor = "Os produtos abaixos não tem expositor: \n";
		int numeroSemExpositor = 0;
		String produtosSemNcm = "Os produtos abaixos não tem NCM: \n";
		List<Produto> produtoSemNcmList = new ArrayList<Produto>();
		int numeroSemNcm = 0;
		String produtosSemLote = "Os produtos abaixos não tem o numero do lote informado: \n";
		int numeroSemLote = 0;
		String produtosSemQuantidadeInicialLote = "Os produtos abaixos não tem a qunatidade inicial do lote informado: \n";
		int numeroSemQuantidadeInicialLote = 0;
		String produtosSemDataFabricacaoLote = "Os produtos abaixos não tem a data de fabricação do lote informado: \n";
		int numeroSemDataFabricacaoLote = 0;
		String produtosSemDataValidadeLote = "Os produtos abaixos não tem a data de validade do lote informado: \n";
		int numeroSemDataValidadeLote = 0;
		for (int i = 0; i < vDetalheList.size(); i++) {
			// A null bonus flag is written back as false on the sale line itself.
			if(vDetalheList.get(i).getBonificado() == null) {
				vDetalheList.get(i).setBonificado(false);
			}
			// Bonus lines are left out of the note without any warning.
			if(!vDetalheList.get(i).getBonificado()) {
				// Loads the product again by id so that stock, NCM and rates reflect the
				// repository rather than the object held by the sale line.
				Produto p = produtos.porId(vendaCabecalho.getVendaDetalheList().get(i).getProduto().getId());
				// Fiscal stock must exceed 0.001 units, so values like 0.0005 count as no stock.
				if (p.getEstoqueFiscalTotal() > 0.001) {
					if (p.getNcm() != null) {
						NfeDetalhe nfeDetalhe = new NfeDetalhe();
						nfeDetalhe.setVendaDetalhe(vDetalheList.get(i));
						try {
							// NCM chapters 3001 to 3006 need lot data. Each missing piece (lot
							// number, bought quantity, manufacture date, expiry date) adds the
							// product to its own list, but the item is still added to the note.
							if(p.getNcm().getCod_ncm().substring(0, 4).equals("3001") || p.getNcm().getCod_ncm().substring(0, 4).equals("3002") || p.getNcm().getCod_ncm().substring(0, 4).equals("3003")
									|| p.getNcm().getCod_ncm().substring(0, 4).equals("3004") || p.getNcm().getCod_ncm().substring(0, 4).equals("3005") || p.getNcm().getCod_ncm().substring(0, 4).equals("3006")) {
								if(StringUtils.isBlank(vDetalheList.get(i).getProdutoLote().getLote())) {
									produtosSemLote = produtosSemLote + p.getNome() + "\n";
									numeroSemLote++;
								}
								if(vDetalheList.get(i).getProdutoLote().getQuantidadeComprada() == null) {
									produtosSemQuantidadeInicialLote = produtosSemQuantidadeInicialLote + p.getNome() + "\n";
									numeroSemQuantidadeInicialLote++;
								}
								if(vDetalheList.get(i).getProdutoLote().getFabricacao() == null) {
									produtosSemDataFabricacaoLote = produtosSemDataFabricacaoLote + p.getNome() + "\n";
									numeroSemDataFabricacaoLote++;
								}
								if(vDetalheList.get(i).getProdutoLote().getValidade() == null) {
									produtosSemDataValidadeLote = produtosSemDataValidadeLote + p.getNome() + "\n";
									numeroSemDataValidadeLote++;
								}
							}
						}catch (Exception e) {
						}
						
						nfeDetalhe.setProduto(p);
						// The note's lot is the product's first fiscal lot, not the lot recorded
						// on the sale line.
						nfeDetalhe.setProdutoLote(p.primeiroLoteFiscal());
						// When stock is short, the note carries only the available fiscal
						// quantity. Example: stock 3, sold 5 gives quantity 3, and the bases below
						// use the sale total scaled to 3 of 5.
						Double baseTributos = vDetalheList.get(i).getValorTotal();
						// With enough fiscal stock the sold quantity is used as is, for both
						// commercial and taxable quantities.
						if (p.getEstoqueFiscalTotal() >= vDetalheList.get(i).getQuantidade()) {
							nfeDetalhe.setQuantidadeComercial(vendaCabecalho.getVendaDetalheList().get(i).getQuantidade());
							nfeDetalhe.setQuantidadeTributaria(vendaCabecalho.getVendaDetalheList().get(i).getQuantidade());
						}else {
							produtosComExpositorBaixo = produtosComExpositorBaixo + p.getNome() + "\n";
							numeroComExpositorBaixo++;
							nfeDetalhe.setQuantidadeComercial(p.getEstoqueFiscalTotal());
							nfeDetalhe.setQuantidadeTributaria(p.getEstoqueFiscalTotal());
							baseTributos = baseTributos / vDetalheList.get(i).getQuantidade() * p.getEstoqueFiscalTotal();
						}
						nfeDetalhe.setTotalFrete(0.00);
						nfeDetalhe.setvOutro(0.00);
						nfeDetalhe.setTotalSeguro(0.00);
						// Spaces are removed from the unit name, and the same name serves as
						// commercial and taxable unit.
						nfeDetalhe.setUnidadeComercial(unidades.porId(p.getUnidade().getId()).getNome().replace(" ", ""));
						nfeDetalhe.setUnidadeTributaria(unidades.porId(p.getUnidade().getId()).getNome().replace(" ", ""));
						nfeDetalhe.setValorUnitarioComercial(vDetalheList.get(i).getValorVendaUnitario());
						nfeDetalhe.setValorUnitarioTributario(vDetalheList.get(i).getValorVendaUnitario());
						nfeDetalhe.setValTotalBrutCompoemTotalProdutServicos(true);
						
						// IPI base is the line total, scaled down when stock was short. Example:
						// base 200.00 at rate 5 gives IPI 10.00.
						nfeDetalhe.setBcIpi(baseTributos);
					    if(p.getAliquotaIpi() != null) {
					    	nfeDetalhe.setAliquotaIpi(p.getAliquotaIpi());
					    	nfeDetalhe.setValorIpi((nfeDetalhe.getBcIpi() / 100) * p.getAliquotaIpi());
					    } else {
					    	// The configuration's IPI rate is used when the product has none.
					    	nfeDetalhe.setAliquotaIpi(nfeConfiguracaoPadrao.getAliquotaIpi());
					    	nfeDetalhe.setValorIpi((nfeDetalhe.getBcIpi() / 100) * nfeConfiguracaoPadrao.getAliquotaIpi());
					    }
					    if(p.getIpi() != null) {
					    	nfeDetalhe.setIpi(p.getIpi());
					    } else {
					    	nfeDetalhe.setIpi(nfeConfiguracaoPadrao.getIpi());
					    }
						if (p.getPis() != null) {
							nfeDetalhe.setPis(p.getPis());
						} else {
							nfeDetalhe.setPis(nfeConfiguracaoPadrao.getPis());
						}
						if (p.getCofins() != null) {
							nfeDetalhe.setCofins(p.getCofins());
						} else {
							nfeDetalhe.setCofins(nfeConfiguracaoPadrao.getCofins());
						}

						// The ICMS base equals the IPI base; the value is base divided by 100
						// times the rate, from the product or else from the configuration.
						nfeDetalhe.setBcIcms(baseTributos);
						
						if (p.getAliquotaIcms() != null) {
							nfeDetalhe.setAliquotaIcms(p.getAliquotaIcms());
							nfeDetalhe.setValorIcms((nfeDetalhe.getBcIcms() / 100) * p.getAliquotaIcms());
						} else {
							nfeDetalhe.setAliquotaIcms(nfeConfiguracaoPadrao.getAliquotaIcms());
							nfeDetalhe.setValorIcms((nfeDetalhe.getBcIcms() / 100) * nfeConfiguracaoPadrao.getAliquotaIcms());
						}
						
						// The Simples credit rate comes from the product, then the configuration,
						// and is otherwise zero with a zero value.
						if(p.getAliquotaCredSn() != null) {
							nfeDetalhe.setAliquotaCredSn(p.getAliquotaCredSn());
							nfeDetalhe.setValorCredSn((nfeDetalhe.getBcIcms() / 100) * p.getAliquotaCredSn());
						}else if(nfeConfiguracaoPadrao.getAliquotaCredSn() != null) {
							nfeDetalhe.setAliquotaCredSn(nfeConfiguracaoPadrao.getAliquotaCredSn());
							nfeDetalhe.setValorCredSn((nfeDetalhe.getBcIcms() / 100) * nfeConfiguracaoPadrao.getAliquotaCredSn());
						}else {
							nfeDetalhe.setAliquotaCredSn(0.00);
							nfeDetalhe.setValorCredSn(0.00);
						}
						
						if (p.getIcms() != null) {
							nfeDetalhe.setIcms(p.getIcms());
						} else {
							nfeDetalhe.setIcms(nfeConfiguracaoPadrao.getIcms());
						}

						// The CFOP is read from the product object carried by the sale line, not
						// from p, with the configuration's CFOP as fallback.
						if (vendaCabecalho.getVendaDetalheList().get(i).getProduto().getCfop() == null) {
							nfeDetalhe.setCfop(nfeConfiguracaoPadrao.getCfop());
						} else {
							nfeDetalhe.setCfop(vDetalheList.get(i).getProduto().getCfop());
						}

						// Conversion rules are selected by person type: 1 for FISICA and 2 for
						// anything else.
						int tipoCliente = 0;
						if (nfeCabecalho.getCliente().getTipoPessoa().equals(TipoPassoa.FISICA)) {
							tipoCliente = 1;
						} else {
							tipoCliente = 2;
						}
						
						// Rules for this DANF type and person type are matched on the CFOP with
						// dots removed. Every matching rule is applied in turn, so the last match
						// sets the CFOP and, when the rule has one, the ICMS, which is loaded
						// again by id.
						ConversaoCfops conversaoCfops = new ConversaoCfops();
						List<ConversaoCfop> conversaoCfopList = conversaoCfops.buscarConversaoCfopsTipoDanfTipoPessoa(nfeCabecalho.getTipoDanfNfe(), tipoCliente);
						String cfopOriginal = cfops.porId(nfeDetalhe.getCfop().getId_cfop()).getCod_cfop().replace(".", "");
						if(conversaoCfopList != null) {
							for(int j = 0; j < conversaoCfopList.size(); j++) {
								if(cfopOriginal.equals(conversaoCfopList.get(j).getCfopInicial().replace(".", ""))) {
									nfeDetalhe.setCfop(cfops.porCodUnico(conversaoCfopList.get(j).getCfopFinal().replace(".", "")));
									if(conversaoCfopList.get(j).getIcmsDestino() != null) {
										Icms icms = icmss.porId(conversaoCfopList.get(j).getIcmsDestino().getId_icms());
										nfeDetalhe.setIcms(icms);
									}
								}
							}
						}else {
							// With no rule list the item keeps its CFOP and the user is told.
							JOptionPane.showMessageDialog(null, "Não tem regra de conversão de CFOP");
						}
						
						// If the CFOP or its code cannot be read, the first digit stays null and
						// the state adjustment below is skipped.
						String primeiraPosicao = null;
						try {
							primeiraPosicao = cfops.porId(nfeDetalhe.getCfop().getId_cfop()).getCod_cfop().substring(0, 1);	
						}catch (Exception e) {
						}
						if(primeiraPosicao != null) {
							// CFOPs starting with 1 or 2 stay as they are. Any other first digit
							// becomes 5 when client and company share a state, and 6 otherwise.
							// Example: 6102 for a same-state client becomes 5102, and 5405 for
							// another state becomes 6405.
							if (!primeiraPosicao.equals("1") && !primeiraPosicao.equals("2")) {
								String digOpCfop;
								try {
									if (nfeCabecalho.getCliente().getEstado().getUf_estado()
											.equals(Logado.getEmpresa().getEstado().getUf_estado())) {
										digOpCfop = "5";
									} else {
										digOpCfop = "6";
									}
								}catch (Exception e) {
									// If either state cannot be read, the CFOP is treated as
									// same-state.
									digOpCfop = "5";
								}
								String cfop = cfops.porId(nfeDetalhe.getCfop().getId_cfop()).getCod_cfop().replace(".", "");
								String novaCfop = cfop.replaceFirst(primeiraPosicao, digOpCfop);
								nfeDetalhe.setCfop(cfops.porCodUnico(novaCfop));
								nfeDetalhe.setCfopString(novaCfop.replace(".", ""));
								// The rewritten code is looked up in the CFOP table; when it is
								// not there, the item keeps a null CFOP and the user is warned.
								if(nfeDetalhe.getCfop() == null) {
									JOptionPane.showMessageDialog(null, "O CFOP " + novaCfop + " nao esta cadastrada na base de dados");
								}
							}
						}
						
						// ST is calculated here only for ICMS codes 201 and 202; items with other
						// codes keep no ST values from this method.
						if(nfeDetalhe.getIcms().getCodigo_icms().equals("201") || nfeDetalhe.getIcms().getCodigo_icms().equals("202")) {
							if (p.getMva() != null && p.getMva() != 0) {
								nfeDetalhe.setMva(p.getMva());
								// The ST base is unit price × quantity × (1 + MVA/100), rounded to
								// cents. Example: 10.00 × 3 × 1.40 gives 42.00, which is added to
								// the header's vBCST.
								nfeDetalhe.setBcIcmsSt(arredondarValor(nfeDetalhe.getValorUnitarioTributario()
										* nfeDetalhe.getQuantidadeComercial() * (1 + (nfeDetalhe.getMva() / 100))));
								nfeCabecalho.setVBCST(nfeCabecalho.getVBCST() + nfeDetalhe.getBcIcmsSt());
							} else if (nfeConfiguracaoPadrao.getMva() != null && nfeConfiguracaoPadrao.getMva() != 0) {
								nfeDetalhe.setMva(nfeConfiguracaoPadrao.getMva());
								nfeDetalhe.setBcIcmsSt(arredondarValor(nfeDetalhe.getValorUnitarioTributario()
										* nfeDetalhe.getQuantidadeComercial() * (1 + (nfeDetalhe.getMva() / 100))));
								nfeCabecalho.setVBCST(nfeCabecalho.getVBCST() + nfeDetalhe.getBcIcmsSt());
							} else {
								nfeDetalhe.setMva(0.00);
							}
	
							// The ST rate is taken from the product when it is nonzero, else from
							// the configuration when it is set, and is otherwise zero with a zero
							// value.
							if (p.getAliquotaIcmsSt() != null && p.getAliquotaIcmsSt() != 0) {
								nfeDetalhe.setAliquotaIcmsSt(p.getAliquotaIcmsSt());
								Double vIcmsStBruto = (nfeDetalhe.getBcIcmsSt() * (nfeDetalhe.getAliquotaIcmsSt() / 100));
								if (nfeConfiguracaoPadrao.isAliquotaIcmsAutomatico()) {
									// In automatic mode the ICMS on the own base is subtracted.
									// Example: ST base 42.00 at 18% gives 7.56, minus 30.00 × 18%
									// = 5.40, so the ST value is 2.16.
									Double vSt = vIcmsStBruto - (nfeDetalhe.getBcIcms() * (nfeDetalhe.getAliquotaIcmsSt() / 100));
									nfeDetalhe.setValorIcmsSt(vSt);
								} else {
									nfeDetalhe.setValorIcmsSt(vIcmsStBruto);
								}
								// Each item's ST value is added to the header's vST total.
								nfeCabecalho.setVST(nfeCabecalho.getVST() + nfeDetalhe.getValorIcmsSt());
							} else if (nfeConfiguracaoPadrao.getAliquotaIcmsSt() != null) {
								nfeDetalhe.setAliquotaIcmsSt(nfeConfiguracaoPadrao.getAliquotaIcmsSt());
								Double vIcmsStBruto = (nfeDetalhe.getBcIcmsSt()
										* (nfeDetalhe.getAliquotaIcmsSt() / 100));
								System.out.println("vIcmsStBruto: " + vIcmsStBruto);
								System.out.println("nfeDetalhe.getBcIcms(): " + nfeDetalhe.getBcIcms());
								if (nfeConfiguracaoPadrao.isAliquotaIcmsAutomatico()) {
									Double vSt = vIcmsStBruto - (nfeDetalhe.getBcIcms() * (nfeDetalhe.getAliquotaIcmsSt() / 100));
									System.out.println("vSt: " + vSt);
									nfeDetalhe.setValorIcmsSt(vSt);
								} else {
									nfeDetalhe.setValorIcmsSt(vIcmsStBruto);
								}
								nfeCabecalho.setVST(nfeCabecalho.getVST() + nfeDetalhe.getValorIcmsSt());
							} else {
								nfeDetalhe.setAliquotaIcmsSt(0.00);
								nfeDetalhe.setValorIcmsSt(0.00);
							}
						}
						nfeDetalhe.setCodigo(p.getCodigo());
						nfeDetalhe.setDesconto(vDetalheList.get(i).getValorDesconto());
						nfeDetalhe.setDescricao(p.getNome());
						nfeDetalhe.setItem(i + 1);
						// The NCM is read from the sale line's product object, with the
						// configuration's NCM as fallback.
						if (vDetalheList.get(i).getProduto().getNcm() == null) {
							nfeDetalhe.setNcm(nfeConfiguracaoPadrao.getNcm());
						} else {
							nfeDetalhe.setNcm(vDetalheList.get(i).getProduto().getNcm());
						}
		
						// The NCM text is loaded from the repository by id and stored next to the
						// entity.
						nfeDetalhe.setNcmString(ncms.porId(nfeDetalhe.getNcm().getId_ncm()).getCod_ncm());
						try {
							// Without a product CEST, the first CEST found for the NCM is used. If
							// none is found, or any step fails, the item is left without a CEST.
							if (vDetalheList.get(i).getProduto().getCest() == null) {
								nfeDetalhe.setCest(cests.porNcm(nfeDetalhe.getNcm().getCod_ncm()).get(0));
							} else {
								nfeDetalhe.setCest(vDetalheList.get(i).getProduto().getCest());
							}
		
							nfeDetalhe.setCestString(nfeDetalhe.getCest().getCod_cest().replace(".", ""));
						}catch (Exception e) {
						}
						nfeDetalhe.setNfeCabecalho(nfeCabecalho);
						// Gross total is quantity × unit price minus the line discount. Example: 3
						// × 10.00 − 2.00 gives 28.00.
						nfeDetalhe.setValorTotalBruto(
								(nfeDetalhe.getQuantidadeComercial() * nfeDetalhe.getValorUnitarioComercial())
										- nfeDetalhe.getDesconto());
						nfeDetalheList.add(nfeDetalhe);
					} else {
						produtosSemNcm = produtosSemNcm + p.getNome() + "\n";
						produtoSemNcmList.add(p);
						numeroSemNcm++;
					}
				} else {
					produtosSemExpositor = produtosSemExpositor + p.getNome() + "\n";
					numeroSemExpositor++;
				}
			}
		}
		// The company flag gates every alert below, and also the offer to fill missing NCMs.
		if (Logado.getEmpresa().getExibirAlertaItensPendenciafiscal()) {
			if (numeroComExpositorBaixo > 0) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(produtosComExpositorBaixo);
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			if (numeroSemExpositor > 0) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(produtosSemExpositor);
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			if (numeroSemNcm > 0) {
				// Asks whether the missing NCMs should be looked up. The questions are sent one
				// product at a time, only after the user confirms.
				AlertaInteligenciaArtificialQuestao alertaInteligenciaArtificial = new AlertaInteligenciaArtificialQuestao(
						null);
				alertaInteligenciaArtificial.setTpMensagem(produtosSemNcm + "\n Gostaria que eu faça as correções para você?");
				alertaInteligenciaArtificial.setModal(true);
				alertaInteligenciaArtificial.setLocationRelativeTo(null);
				alertaInteligenciaArtificial.setVisible(true);
				if (alertaInteligenciaArtificial.isResposta()) {
					OpenAIClient client = new OpenAIClient();
					for (int i = 0; i < produtoSemNcmList.size(); i++) {
						String content = null;
						String codigoEan = null;
						// A code of 13 or more characters is used as the EAN; otherwise the
						// product's EAN field is used when it has 13 or more characters; otherwise
						// the user is told no EAN exists.
						if (produtoSemNcmList.get(i).getCodigo().length() >= 13) {
							codigoEan = produtoSemNcmList.get(i).getCodigo();
						} else {
							if (produtoSemNcmList.get(i).getCodigoEan() != null && produtoSemNcmList.get(i).getCodigoEan().length() >= 13) {
								codigoEan = produtoSemNcmList.get(i).getCodigoEan();
							}
						}
						if (codigoEan != null) {
							String questao = "me informe o ncm para o codigo ean " + codigoEan + "com a descrição "
									+ produtoSemNcmList.get(i).getNome() + "? Me responda de forma resumida com até 255 caracteres.";
							try {
								// A failed request is printed and leaves content null, so that
								// product is skipped.
								content = client.sendRequest(questao, 80, ParametrosSistema.getFonteIa());
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (content != null) {
								// The first NCM-shaped number in the reply is looked up, and only
								// a code found in the NCM table is saved on the product.
								String codigoNcm = extrairNCM(content);
								Ncm ncm = ncms.porCodUnico(codigoNcm);
								if (ncm != null) {
									// The corrected product is saved but not added to this note,
									// since the item list was already built.
									produtoSemNcmList.get(i).setNcm(ncm);
									produtos.guardarSemConfrimacao(produtoSemNcmList.get(i));
								}
							}
						} else {
							AlertaAtencao alerta = new AlertaAtencao();
							alerta.setTpMensagem("O codigo ean não foi encontrado no cadastro do produto " + produtoSemNcmList.get(i).getNome() + ". Favor informar o código correto!");
							alerta.setModal(true);
							alerta.setLocationRelativeTo(null);
							alerta.setVisible(true);
						}
					}
				}
			}
			if (numeroSemLote > 0) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(produtosSemLote);
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			if (numeroSemQuantidadeInicialLote > 0) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(produtosSemQuantidadeInicialLote);
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			if (numeroSemDataFabricacaoLote > 0) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(produtosSemDataFabricacaoLote);
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
			if (numeroSemDataValidadeLote > 0) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(produtosSemDataValidadeLote);
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
			
		
		// Replaces the header's items with the new list and lets the header recompute its totals.
		nfeCabecalho.setNfeDetalheList(nfeDetalheList);
		nfeCabecalho.recalcularValorTotal();
	}

	/**
	 * Creates the folder and any missing parents. The result of mkdirs is not checked, so a folder
	 * that cannot be created only surfaces when the file is written.
	 */
	private void verificaDiretorio(String dir) {
		File diretorio = new File(dir);
		if (!diretorio.exists()) {
			diretorio.mkdirs();
		}
	}

	public VendaCabecalho getVendaCabecalho() {
		return vendaCabecalho;
	}

	public void setVendaCabecalho(VendaCabecalho vendaCabecalho) {
		this.vendaCabecalho = vendaCabecalho;
	}

	public NfeCabecalho getNfeCabecalho() {
		return nfeCabecalho;
	}

	public void setNfeCabecalho(NfeCabecalho nfeCabecalho) {
		this.nfeCabecalho = nfeCabecalho;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	/**
	 * Sums the discounts of the header's items; an empty list gives 0.0.
	 */
	public Double totalDesconto() {
		Double retorno = 0.00;
		for (int i = 0; i < nfeCabecalho.getNfeDetalheList().size(); i++) {
			retorno = retorno + nfeCabecalho.getNfeDetalheList().get(i).getDesconto();
		}
		return retorno;
	}

	/**
	 * Recomputes product total, discount and note total from the items. Example: items 2 × 10.00
	 * and 1 × 5.00 with 3.00 discount and vOutro 0 give vProd 25.00 and vNF 22.00.
	 */
	public void totalVnf() {
		Double total = 0.0;
		Double valorDesconto = 0.0;
		for (int i = 0; i < getNfeCabecalho().getNfeDetalheList().size(); i++) {
			total = total + (getNfeCabecalho().getNfeDetalheList().get(i).getValorUnitarioComercial()
					* getNfeCabecalho().getNfeDetalheList().get(i).getQuantidadeComercial());
			valorDesconto = valorDesconto + getNfeCabecalho().getNfeDetalheList().get(i).getDesconto();
		}

		nfeCabecalho.setVProd(total);
		nfeCabecalho.setVDesc(valorDesconto);
		nfeCabecalho.setVNF((total - valorDesconto) + nfeCabecalho.getVOutro());
		nfeCabecalho.recalcularValorTotal();
	}

	/**
	 * Opens the product search and appends one item per selected product, priced at the product's
	 * desired sale price. It returns the outcome of the last product processed, so a later
	 * rejection returns false even when earlier products were added.
	 */
	public boolean addItemNfe() {
		boolean retorno = false;
		BuscaProduto buscarProduto = new BuscaProduto(null, null, false, false);
		buscarProduto.setModal(true);
		buscarProduto.setLocationRelativeTo(null);
		buscarProduto.setVisible(true);
		List<Produto> produtosImportsList = buscarProduto.getProdutoSelecionado();
		if (produtosImportsList != null) {

			for (int i = 0; i < produtosImportsList.size(); i++) {
				Double quantidade = 0.00;
				try {
					// Accepts a comma decimal, so "2,5" becomes 2.5. Cancelling or typing text
					// fails the parse and gives 1.
					quantidade = Double.parseDouble(JOptionPane.showInputDialog("Qual a quantidade?").replace(",", "."));
				}catch (Exception e) {
					quantidade = 1.00;
				}
				// A zero quantity becomes 1; negative values pass unchanged.
				if(quantidade == 0.00) {
					quantidade = 1.00;
				}
				if (produtosImportsList.get(i).getNcm() != null) {
					// The product needs fiscal stock at least equal to the quantity; otherwise it
					// is rejected with a warning.
					if (produtosImportsList.get(i).getEstoqueFiscalTotal() >= quantidade) {
						NfeDetalhe nfeDetalhe = new NfeDetalhe();
						nfeDetalhe.setProduto(produtosImportsList.get(i));
						nfeDetalhe.setProdutoLote(produtosImportsList.get(i).primeiroLoteFiscal());
						if (produtosImportsList.get(i).getEstoqueFiscalTotal() >= quantidade) {
							nfeDetalhe.setQuantidadeComercial(quantidade);
							nfeDetalhe.setQuantidadeTributaria(quantidade);
						}
						nfeDetalhe.setTotalFrete(0.00);
						nfeDetalhe.setTotalSeguro(0.00);
						nfeDetalhe.setUnidadeComercial(
								unidades.porId(produtosImportsList.get(i).getUnidade().getId()).getNome().replace(" ", ""));
						nfeDetalhe.setUnidadeTributaria(
								unidades.porId(produtosImportsList.get(i).getUnidade().getId()).getNome().replace(" ", ""));
						nfeDetalhe.setValorUnitarioComercial(produtosImportsList.get(i).getValorDesejavelVenda());
						nfeDetalhe.setValorUnitarioTributario(produtosImportsList.get(i).getValorDesejavelVenda());
						nfeDetalhe.setValTotalBrutCompoemTotalProdutServicos(true);
						// IPI and ICMS bases are price × quantity. Example: 12.50 × 2 gives 25.00.
						nfeDetalhe.setBcIpi(produtosImportsList.get(i).getValorDesejavelVenda() * quantidade);
						if(produtosImportsList.get(i).getAliquotaIpi() != null) {
					    	nfeDetalhe.setAliquotaIpi(produtosImportsList.get(i).getAliquotaIpi());
					    	nfeDetalhe.setValorIpi((nfeDetalhe.getBcIpi() / 100) * produtosImportsList.get(i).getAliquotaIpi());
					    } else {
					    	nfeDetalhe.setAliquotaIpi(nfeConfiguracaoPadrao.getAliquotaIpi());
					    	nfeDetalhe.setValorIpi((nfeDetalhe.getBcIpi() / 100) * nfeConfiguracaoPadrao.getAliquotaIpi());
					    }
						if(produtosImportsList.get(i).getIpi() != null) {
							nfeDetalhe.setIpi(produtosImportsList.get(i).getIpi());
						}else {
							nfeDetalhe.setIpi(nfeConfiguracaoPadrao.getIpi());
						}
						if(produtosImportsList.get(i).getPis() != null) {
							nfeDetalhe.setPis(produtosImportsList.get(i).getPis());
						}else {
							nfeDetalhe.setPis(nfeConfiguracaoPadrao.getPis());
						}
						if(produtosImportsList.get(i).getCofins() != null) {
							nfeDetalhe.setCofins(produtosImportsList.get(i).getCofins());
						}else {
							nfeDetalhe.setCofins(nfeConfiguracaoPadrao.getCofins());
						}
						nfeDetalhe.setBcIcms(produtosImportsList.get(i).getValorDesejavelVenda() * quantidade);
						if (produtosImportsList.get(i).getAliquotaIcms() != null) {
							nfeDetalhe.setAliquotaIcms(produtosImportsList.get(i).getAliquotaIcms());
							nfeDetalhe.setValorIcms((nfeDetalhe.getBcIcms() / 100) * produtosImportsList.get(i).getAliquotaIcms());
						} else {
							nfeDetalhe.setAliquotaIcms(nfeConfiguracaoPadrao.getAliquotaIcms());
							nfeDetalhe.setValorIcms((nfeDetalhe.getBcIcms() / 100) * nfeConfiguracaoPadrao.getAliquotaIcms());
						}
						if (produtosImportsList.get(i).getAliquotaIcmsSt() != null) {
							nfeDetalhe.setAliquotaIcmsSt(produtosImportsList.get(i).getAliquotaIcmsSt());
							// Unlike import, here ST is applied to any ICMS code. This value uses the
							// ICMS base and is recomputed on the MVA base below when an MVA is set.
							nfeDetalhe.setValorIcmsSt((nfeDetalhe.getBcIcms() / 100) * produtosImportsList.get(i).getAliquotaIcmsSt());
						} else if (nfeConfiguracaoPadrao.getAliquotaIcmsSt() != null) {
							nfeDetalhe.setAliquotaIcmsSt(nfeConfiguracaoPadrao.getAliquotaIcmsSt());
							nfeDetalhe.setValorIcmsSt((nfeDetalhe.getBcIcms() / 100) * nfeConfiguracaoPadrao.getAliquotaIcmsSt());
						} else {
							nfeDetalhe.setAliquotaIcmsSt(0.00);
							nfeDetalhe.setValorIcmsSt(0.00);
						}
						
						if(produtosImportsList.get(i).getAliquotaCredSn() != null) {
							nfeDetalhe.setAliquotaCredSn(produtosImportsList.get(i).getAliquotaCredSn());
							nfeDetalhe.setValorCredSn((nfeDetalhe.getBcIcms() / 100) * produtosImportsList.get(i).getAliquotaCredSn());
						}else if(nfeConfiguracaoPadrao.getAliquotaCredSn() != null) {
							nfeDetalhe.setAliquotaCredSn(nfeConfiguracaoPadrao.getAliquotaCredSn());
							nfeDetalhe.setValorCredSn((nfeDetalhe.getBcIcms() / 100) * nfeConfiguracaoPadrao.getAliquotaCredSn());
						}else {
							nfeDetalhe.setAliquotaCredSn(0.00);
							nfeDetalhe.setValorCredSn(0.00);
						}
						// When an MVA is set, the ST base and value are recomputed on the MVA
						// base. Example: 12.50 × 2 × 1.30 gives base 32.50, and at 18% the ST
						// value is 5.85.
						if (produtosImportsList.get(i).getMva() != null && produtosImportsList.get(i).getMva() != 0) {
							nfeDetalhe.setMva(produtosImportsList.get(i).getMva());
							nfeDetalhe.setBcIcmsSt(nfeDetalhe.getValorUnitarioTributario() * nfeDetalhe.getQuantidadeComercial()
									* (1 + (nfeDetalhe.getMva() / 100)));
							nfeDetalhe.setValorIcmsSt((nfeDetalhe.getBcIcmsSt() / 100) * nfeDetalhe.getAliquotaIcmsSt());
						} else if (nfeConfiguracaoPadrao.getMva() != null && nfeConfiguracaoPadrao.getMva() != 0) {
							nfeDetalhe.setMva(nfeConfiguracaoPadrao.getMva());
							nfeDetalhe.setBcIcmsSt(nfeDetalhe.getValorUnitarioTributario() * nfeDetalhe.getQuantidadeComercial()
									* (1 + (nfeDetalhe.getMva() / 100)));
							nfeDetalhe.setValorIcmsSt((nfeDetalhe.getBcIcmsSt() / 100) * nfeDetalhe.getAliquotaIcmsSt());
						}
						if(produtosImportsList.get(i).getIcms() != null) {
							nfeDetalhe.setIcms(produtosImportsList.get(i).getIcms());
						} else {
							nfeDetalhe.setIcms(nfeConfiguracaoPadrao.getIcms());
						}

						if (produtosImportsList.get(i).getCfop() == null) {
							nfeDetalhe.setCfop(nfeConfiguracaoPadrao.getCfop());
						} else {
							nfeDetalhe.setCfop(produtosImportsList.get(i).getCfop());
						}
						
						// Besides choosing the conversion rules, this also sets the header's
						// person type.
						int tipoCliente = 0;
						if (nfeCabecalho.getCliente().getTipoPessoa().equals(TipoPassoa.FISICA)) {
							nfeCabecalho.setTipoPessoa(TipoPassoa.FISICA);  // Enum
							tipoCliente = 1;
						} else {
							nfeCabecalho.setTipoPessoa(TipoPassoa.JURIDICA);
							tipoCliente = 2;
						}
						
						ConversaoCfops conversaoCfops = new ConversaoCfops();
						List<ConversaoCfop> conversaoCfopList = conversaoCfops.buscarConversaoCfopsTipoDanfTipoPessoa(nfeCabecalho.getTipoDanfNfe(), tipoCliente);
						String cfopOriginal = cfops.porId(nfeDetalhe.getCfop().getId_cfop()).getCod_cfop().replace(".", "");
						if(conversaoCfopList != null) {
							for(int j = 0; j < conversaoCfopList.size(); j++) {
								if(cfopOriginal.equals(conversaoCfopList.get(j).getCfopInicial().replace(".", ""))) {
									nfeDetalhe.setCfop(cfops.porCodUnico(conversaoCfopList.get(j).getCfopFinal().replace(".", "")));
									if(conversaoCfopList.get(j).getIcmsDestino() != null) {
										// Here the rule's destination ICMS is used as given by the
										// rule, without loading it again by id as import does.
										nfeDetalhe.setIcms(conversaoCfopList.get(j).getIcmsDestino());
									}
								}
							}
						}else {
							JOptionPane.showMessageDialog(null, "Não tem regra de conversão de CFOP");
						}
						
						// Unlike import, a failure to read the CFOP here is not caught and ends
						// the method with an exception.
						String primeiraPosicao = cfops.porId(nfeDetalhe.getCfop().getId_cfop()).getCod_cfop().substring(0, 1);
						if (!primeiraPosicao.equals("1") && !primeiraPosicao.equals("2")) {
							String digOpCfop;
							try {
								if (nfeCabecalho.getCliente().getEstado().getUf_estado()
										.equals(Logado.getEmpresa().getEstado().getUf_estado())) {
									digOpCfop = "5";
								} else {
									digOpCfop = "6";
								}
							}catch (Exception e) {
								digOpCfop = "5";
							}
							String cfop = cfops.porId(nfeDetalhe.getCfop().getId_cfop()).getCod_cfop().replace(".", "");
							String novaCfop = cfop.replaceFirst(primeiraPosicao, digOpCfop);
							nfeDetalhe.setCfop(cfops.porCodUnico(novaCfop));
							nfeDetalhe.setCfopString(novaCfop.replace(".", ""));
							if(nfeDetalhe.getCfop() == null) {
								JOptionPane.showMessageDialog(null, "O CFOP " + novaCfop + " nao esta cadastrada na base de dados");
							}
						}

						nfeDetalhe.setCodigo(produtosImportsList.get(i).getCodigo());
						nfeDetalhe.setDesconto(0.00);
						nfeDetalhe.setDescricao(produtosImportsList.get(i).getNome());
						// The new item is numbered as the current list size plus one: with 2 items
						// the new one is item 3.
						nfeDetalhe.setItem(nfeCabecalho.getNfeDetalheList().size() + 1);
						if(produtosImportsList.get(i).getNcm() == null) {
							nfeDetalhe.setNcm(nfeConfiguracaoPadrao.getNcm());
						} else {
							nfeDetalhe.setNcm(produtosImportsList.get(i).getNcm());
						}
						nfeDetalhe.setNcmString(ncms.porId(nfeDetalhe.getNcm().getId_ncm()).getCod_ncm());
						
						nfeDetalhe.setNfeCabecalho(nfeCabecalho);
						nfeDetalhe.setValorTotalBruto(
								(nfeDetalhe.getQuantidadeComercial() * nfeDetalhe.getValorUnitarioComercial())
										- nfeDetalhe.getDesconto());
						// Appended to the header's existing list; totals are not recomputed here,
						// which totalVnf does.
						nfeCabecalho.getNfeDetalheList().add(nfeDetalhe);
						retorno = true;
					} else {	
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("O produto " + produtosImportsList.get(i).getNome() + " não tem espositor suficiente. Favor verificar!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);	
						retorno = false;
					}
				}else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("O produto " + produtosImportsList.get(i).getNome() + " não tem NCM. Favor verificar!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					retorno = false;
				}
			}
			return retorno;
		}else {
			return retorno;
		}
	}
	/**
	 * Removes by list position; an invalid index throws IndexOutOfBoundsException, and the
	 * remaining items keep their item numbers.
	 */
	public void excluirItem(int index) {
		nfeCabecalho.getNfeDetalheList().remove(index);
	}

	/**
	 * Writes the header's XML bytes to "<access key>-nfe.xml" in the authorized folder for the
	 * company's CNPJ and returns that file for DANF rendering.
	 */
	private File obterXmlNfe(NfeCabecalho nfeCabecalho) {
		File xmlNfe = null;
		try {
			if (OSValidator.retornarSistema().equals("linux")
					|| OSValidator.retornarSistema().equals("mac os x")) {
				// The CNPJ is reduced to its digits: 11.111.111/0001-11 becomes 11111111000111.
				verificaDiretorio("/opt/SistemaGestao/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/");
				xmlNfe = new File("/opt/SistemaGestao/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/"
						+ nfeCabecalho.getChaveAcessoNfe() + "-nfe.xml");
			} else {
				verificaDiretorio("c:\\SistemaGestao\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\");
				xmlNfe = new File("c:\\SistemaGestao\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\"
						+ nfeCabecalho.getChaveAcessoNfe() + "-nfe.xml");
			}

			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(xmlNfe));
			bos.write(nfeCabecalho.getXml());
			bos.close();
		} catch (Exception e) {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("ERRO AO OBTER ARQUIVO PARA EMISSÃO DO DANF: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
		// The file is returned even when writing failed after it was created, and is null only if
		// the failure came before that.
		return xmlNfe;
	}
	
	/**
	 * Contingency counterpart of obterXmlNfe: writes the contingency XML bytes under the
	 * contingency folder for the company's CNPJ and returns the file.
	 */
	private File obterXmlNfeContingencia(NfeCabecalho nfeCabecalho) {
		File xmlNfe = null;
		try {
			if (OSValidator.retornarSistema().equals("linux")
					|| OSValidator.retornarSistema().equals("mac os x")) {
				verificaDiretorio("/opt/SistemaGestao/nfe/contingencia/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/");
				xmlNfe = new File("/opt/SistemaGestao/nfe/contingencia/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "")
						+ nfeCabecalho.getChaveAcessoNfe() + "-nfe.xml");
			} else {
				verificaDiretorio("c:\\SistemaGestao\\nfe\\contingencia\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\");
				xmlNfe = new File("c:\\SistemaGestao\\nfe\\contingencia\\" +  Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "")
						+ nfeCabecalho.getChaveAcessoNfe() + "-nfe.xml");
			}

			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(xmlNfe));
			bos.write(nfeCabecalho.getXmlContingencia());
			bos.close();
		} catch (Exception e) {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("ERRO AO OBTER ARQUIVO PARA EMISSÃO DO DANF EM CONTINGENCIA: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
		return xmlNfe;
	}
	
	/**
	 * Rounds to cents with Math.round, so halves go up. Example: 41.996 × 100 = 4199.6 rounds to
	 * 4200, giving 42.0.
	 */
	public static Double arredondarValor(double numero) {
		return Math.round(numero * 100.0) / 100.0;
	}

	/**
	 * Returns the first NCM in the text with its dots removed, or null when there is none.
	 * Example: "O NCM é 2202.10.00" gives "22021000".
	 */
	public static String extrairNCM(String input) {
	    Matcher matcher = NCM_PATTERN.matcher(input);
	    if (matcher.find()) {
	        return matcher.group().replaceAll("[^0-9]", ""); // Remove pontos, se houver
	    }
	    return null;
	}
	
	/**
	 * For each item, saves a new lot for its product that adds the item's quantity back as fiscal
	 * stock. Physical and bought quantities are zero, and the lot is marked received, not synced
	 * and not a return.
	 */
	public void retornarItemEspositor(NfeCabecalho nfeCabecalho) {
		for (NfeDetalhe nfeDetalhe : nfeCabecalho.getNfeDetalheList()) {
			ProdutoLote produtoLoteExtorno = new ProdutoLote();
			produtoLoteExtorno.setCadastroLote(new Date());
			produtoLoteExtorno.setEmpresa(Logado.getEmpresa());
			produtoLoteExtorno.setIdSinc(null);
			produtoLoteExtorno.setProduto(nfeDetalhe.getProduto());
			produtoLoteExtorno.setQuantidade(0.00);
			produtoLoteExtorno.setQuantidadeComprada(0.00);
			// The fiscal quantity restored is the quantity printed on the note, so a line capped
			// to available stock restores only the capped amount.
			produtoLoteExtorno.setQuantidadeFiscal(nfeDetalhe.getQuantidadeComercial());
			produtoLoteExtorno.setRecebido(true);
			produtoLoteExtorno.setSinc(false);
			produtoLoteExtorno.setDevolucao(false);
			produtosLote.guardarSemConfirmacao(produtoLoteExtorno);
		}
	}
}
