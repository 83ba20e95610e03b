/*
 * Sends a correction letter (CC-e) for an issued NF-e, saves the authorised event XML on disk and
 * in the note header, then prints the letter. correcao loads the logged-in company's configuration
 * and calls enviarCarta, which builds the event, sends it, validates the reply and stores the
 * result. The fields carry state between these methods: config is set by correcao before
 * enviarCarta reads it, and retorno holds the latest reply. sequencia also lives on the instance.
 * When a send fails with status 573, correcao resends with a higher sequence.
 */
package br.com.galrivik.nfe;

import br.com.swconsultoria.nfe.Nfe;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.Evento;
import br.com.swconsultoria.nfe.schema.envcce.TEnvEvento;
import br.com.swconsultoria.nfe.schema.envcce.TRetEnvEvento;
import br.com.swconsultoria.nfe.util.CartaCorrecaoUtil;
import br.com.swconsultoria.nfe.util.RetornoUtil;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.NfesCabecalhos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.time.LocalDateTime;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

public class CartaCorrecaoNfe {

	private NfesCabecalhos nfesCabecalhos = new NfesCabecalhos();

	/**
	 * Latest reply from Nfe.cce. enviarCarta assigns it before validating, so after a rejected
	 * send correcao can still read the status and reason.
	 */
	private TRetEnvEvento retorno;

	private NfeCabecalho nfeCabecalho;

	private String descricaoMotivo;

	private String chave;

	/**
	 * Sequence number put into the event. It starts at 1 and is never reset, so a later call on
	 * the same instance starts from the last number used.
	 */
	private int sequencia = 1;

	/**
	 * Loaded at the start of each correcao call. enviarCarta needs it set first to build and send
	 * the event.
	 */
	private ConfiguracoesNfe config;

	/**
	 * Entry point. It stores its arguments so that retries resend exactly the same data. Any
	 * exception from loading the configuration or from sending ends up in the single catch below.
	 */
	public void correcao(NfeCabecalho nfeCabecalho, String descricaoMotivo, String chave) {
		this.nfeCabecalho = nfeCabecalho;
		this.descricaoMotivo = descricaoMotivo;
		this.chave = chave;
		try {
			config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(Logado.getEmpresa());
			enviarCarta(this.nfeCabecalho, this.descricaoMotivo, this.chave);
		} catch (Exception e) {
			System.err.println();
			System.err.println(e.getMessage());
			// Only a failure that left a reply with at least one event takes the status path.
			// Other failures, such as a configuration error or a failure before any reply, only
			// get the generic message.
			if (retorno != null && retorno.getRetEvento() != null && !retorno.getRetEvento().isEmpty()) {
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("Sequencia: " + sequencia + " - Status:"
						+ retorno.getRetEvento().get(0).getInfEvento().getCStat() + " - Motivo:"
						+ retorno.getRetEvento().get(0).getInfEvento().getXMotivo());
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
				// Status 573: reenvia com a próxima sequência
				Exception falha = null;
				// Starting from sequence 1, this allows at most 19 resends, with numbers 2 through
				// 20. If the first status is not 573, the loop is skipped and only the first alert
				// is shown.
				while (retorno.getRetEvento().get(0).getInfEvento().getCStat().equals("573") && sequencia < 20) {
				// Each retry raises the sequence by one and sends again. The loop ends at sequence
				// 20 or on the first send that does not throw. A failed retry's exception is
				// kept, and the loop rechecks the status of the latest reply.
				sequencia++;
				try {
					enviarCarta(this.nfeCabecalho, this.descricaoMotivo, this.chave);
					// On success nothing more is shown. If every retry fails, the last error is
					// shown.
					return;
				} catch (Exception e1) {
					falha = e1;
				}
				}
				// falha stays null only when the loop never ran, because a successful resend has
				// already returned.
				if (falha != null) {
					AlertaErro erroReenvio = new AlertaErro();
					erroReenvio.setTpMensagem("Sequencia: " + sequencia + " - Erro ao processar Carta de Correção: " + falha.getMessage());
					erroReenvio.setModal(true);
					erroReenvio.setLocationRelativeTo(null);
					erroReenvio.setVisible(true);
				}
			} else {
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("Erro ao processar Carta de Correção: " + e.getMessage());
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
	}

	/**
	 * Steps run in a fixed order: build the event, send it, validate it, write the XML file, save
	 * the header, then print. A throw at any step skips every later step.
	 */
	private void enviarCarta(NfeCabecalho nfeCabecalho, String descricaoMotivo, String chave) throws Exception {

		Evento cce = new Evento();

		// Informe a Chave da Nota que deseja enviar a Carta de correção.
		if (chave != null) {
			cce.setChave(chave);
		} else {
			// chave only chooses the key sent in the event. The saved file name and the printed
			// note always use the header's key.
			cce.setChave(nfeCabecalho.getChaveAcessoNfe());
		}

		// Completa apenas com os numeros do CNPJ.
		cce.setCnpj(Logado.getEmpresa().getCnpj().replace(".", "").replace("/", "").replace("-", ""));

		// Informe o Motivo.
		cce.setMotivo(retirarEspacosInicioFinalDuplos(retirarAcentos(descricaoMotivo)));

		// Informe a Data de quando ocorreu a Carta de Correção.
		cce.setDataEvento(LocalDateTime.now());

		// Informe a sequencia da CCe.
		cce.setSequencia(sequencia);

		// Metodo de Montar o Xml da CC-e
		TEnvEvento envEvento = CartaCorrecaoUtil.montaCCe(cce, config);

		// Envia a CCE
		retorno = Nfe.cce(config, envEvento, true);

		// Valida o Retorno
		RetornoUtil.validaCartaCorrecao(retorno);

		// Reaching here means validaCartaCorrecao did not throw. Each event in the reply is logged
		// to the console.
		System.out.println();
		retorno.getRetEvento().forEach(resultado -> {
			System.out.println("# Chave: " + resultado.getInfEvento().getChNFe());
			System.out.println(
					"# Status: " + resultado.getInfEvento().getCStat() + " - " + resultado.getInfEvento().getXMotivo());
			System.out.println("# Protocolo: " + resultado.getInfEvento().getNProt());
		});

		// Proc da CCe.
		String proc = CartaCorrecaoUtil.criaProcEventoCCe(config, envEvento, retorno);

		System.out.println();
		System.out.println("# ProcEvento : " + proc);
		
		// Any system name other than "linux" or "mac os x" takes the Windows path. imprimir
		// repeats this same test, so it reads the file written here.
		if (!OSValidator.retornarSistema().equals("linux") && !OSValidator.retornarSistema().equals("mac os x")) {
			// This dialog is modal, so the file is not written until the user closes it.
			JOptionPane.showMessageDialog(null, "ESTOU CRIANDO O ARQUIVO");
			verificaDiretorio("c:\\VelejarSoftware\\nfe\\recebido\\"
					+ Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\");
			// If the file cannot be written, criarArquivoXml returns null. salvarXmlMysql then
			// returns false, and the header keeps the XML of the reply instead.
			if (!salvarXmlMysql(criarArquivoXml(proc, "c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "")
					.replace("-", "").replace("/", "") + "\\autorizado\\" + nfeCabecalho.getChaveAcessoNfe() + "-procEventoCCeNFe.xml"), nfeCabecalho)) nfeCabecalho.setXmlCartaCorrecao(proc.getBytes());
		} else {
			verificaDiretorio("/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "")
					.replace("-", "").replace("/", "") + "/autorizado/");
			if (!salvarXmlMysql(criarArquivoXml(proc, "/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "")
					.replace("-", "").replace("/", "") + "/autorizado/" + nfeCabecalho.getChaveAcessoNfe() + "-procEventoCCeNFe.xml"), nfeCabecalho)) nfeCabecalho.setXmlCartaCorrecao(proc.getBytes());
		}
		
		// The header is marked corrected and saved whether its XML came from the file or straight
		// from proc. The saved instance that guardar returns supplies the key used for printing.
		nfeCabecalho.setCorrigida(true);
		nfeCabecalho = nfesCabecalhos.guardar(nfeCabecalho);

		// imprime a CCe.
		imprimir(nfeCabecalho.getChaveAcessoNfe());

	}

	/**
	 * Rebuilds the path used by enviarCarta from the key. Any failure to find or print the file is
	 * shown as an alert and is not thrown to the caller.
	 */
	private void imprimir(String chave) {
		File xmlCce = null;
		try {

			if (!OSValidator.retornarSistema().equals("linux") && !OSValidator.retornarSistema().equals("mac os x")) {
				xmlCce = new File("c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "")
						.replace("-", "").replace("/", "") + "\\autorizado\\" + chave + "-procEventoCCeNFe.xml");
			} else {
				xmlCce = new File("/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "")
						.replace("-", "").replace("/", "") + "/autorizado/" + chave + "-procEventoCCeNFe.xml");				
			}
			Imprimir imprimir = new Imprimir();
			imprimir.imprimirDanfeCCe(xmlCce);
		} catch (Exception e) {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("ERRO AO OBTER ARQUIVO PARA EMISSÃO DO DANF: \n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	private void verificaDiretorio(String dir) {
		File diretorio = new File(dir);
		if (!diretorio.exists()) {
			diretorio.mkdirs();
		}
	}

	/**
	 * Writes the XML as a whole file, replacing any file already there. On failure it shows the
	 * stack trace and returns null instead of the file.
	 */
	private File criarArquivoXml(String xml, String endereco) {
		BufferedWriter writer;
		File arquivo = new File(endereco);
		try {
			writer = new BufferedWriter(new FileWriter(arquivo));
			writer.write(xml);
			writer.flush();
			writer.close();
			System.out.println("Xml criado com sucesso!!!");
		} catch (Exception e) {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao criar xml: \n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return null;
		}

		return arquivo;
	}

	// converte o arquivo recebido em um array de byte para auxiliar na gravação do
	// Longblob no mysql
	public boolean salvarXmlMysql(File f, NfeCabecalho nfeCabecalho) {
		try (InputStream is = new FileInputStream(f);) {
			// The array size comes from the file length. A null File makes FileInputStream throw,
			// and the catch then returns false.
			byte[] bytes = new byte[(int) f.length()];
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than requested, so the loop keeps reading until the
			// array is full or read returns -1 at end of file.
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
			nfeCabecalho.setXmlCartaCorrecao(bytes);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Maps each accented letter to its plain form by its position in the two tables. Example:
	 * "Correção" becomes "Correcao". Any other character above 127 becomes a space, and null gives
	 * "".
	 */
	private static String retirarAcentos(String texto) {
		if (texto != null) {
			StringBuilder sb = new StringBuilder(texto);

			String patternComAcento = "àáãäâÀÁÃÄÂèéëêÈÉËÊìíïîÌÍÏÎòóõöôÒÓÕÖÔùúüûÙÚÜÛçÇñÑ";
			String patternSemAcento = "aaaaaAAAAAeeeeEEEEiiiiIIIIoooooOOOOOuuuuUUUUcCnN";

			for (int i = 0; i < sb.length(); i++) {
				char c = sb.charAt(i);
				if (c > 127) {
					int ix = patternComAcento.indexOf(c);
					if (ix > -1) {
						sb.setCharAt(i, patternSemAcento.charAt(ix));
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
	 * Input always comes from retirarAcentos, which never returns null.
	 */
	private static String retirarEspacosInicioFinalDuplos(String texto) {

		texto = StringUtils.stripEnd(texto, " \t");

		texto = StringUtils.stripStart(texto, " \t");

		// Each replace makes a single pass. Example: "  a  b " is trimmed to "a  b" and then
		// becomes "a b".
		texto = texto.replace("  ", " ");

		texto = texto.replace("   ", " ");

		// Line breaks and tabs are removed only after the space collapsing, so removing them can
		// leave words joined together or spaces doubled.
		texto = texto.replace("\r", "");

		texto = texto.replace("\t", "");

		texto = texto.replace("\n", "");

		return texto;
	}

}
