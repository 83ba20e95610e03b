/*
 * Sends a cancellation event to SEFAZ and reports the result in a modal dialog. All three public
 * methods reach the six-argument enviar, which builds the Evento, sends it via Nfe.cancelarNfe and
 * reads the status from the first per-event reply, or from the batch reply when there is none.
 * Only a validated cancellation writes the proc XML and marks the stored header.
 */
package br.com.galrivik.nfe;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.repository.NfesCabecalhos;
import br.com.galrivik.util.StringUtil;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.swconsultoria.nfe.Nfe;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.Evento;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.DocumentoEnum;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.swconsultoria.nfe.schema.envEventoCancNFe.TEnvEvento;
import br.com.swconsultoria.nfe.schema.envEventoCancNFe.TRetEnvEvento;
import br.com.swconsultoria.nfe.util.CancelamentoUtil;
import br.com.swconsultoria.nfe.util.RetornoUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;

/**
 * Cancelamento (evento 110111) de NF-e/NFC-e autorizada. O retorno da SEFAZ é mostrado; cancelada,
 * a nota do banco com essa chave fica marcada como cancelada, com o XML do evento em disco.
 */
public class CancelamentoNfe {

	private final NfesCabecalhos nfesCabecalhos = new NfesCabecalhos();

	public void cancelar(Empresa empresa, NfeCabecalho nfeCabecalho, String motivo) throws Exception {
		// The note's own environment overrides the company setting, so a note issued in
		// homologação is cancelled there; only code "1" selects production, and with no
		// environment on the note the company configuration stands.
		ConfiguracoesNfe config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(empresa);
		if (nfeCabecalho.getTipoAmbienteNfe() != null) {
			config.setAmbiente("1".equals(nfeCabecalho.getTipoAmbienteNfe().getCodigo()) ? AmbienteEnum.PRODUCAO
					: AmbienteEnum.HOMOLOGACAO);
		}
		// Model "65" is sent as NFC-e; a missing model or any other code is sent as NF-e.
		boolean nfce = nfeCabecalho.getTipoDanfNfe() != null && "65".equals(nfeCabecalho.getTipoDanfNfe().getCodigo());
		enviar(config, empresa, nfeCabecalho.getChaveAcessoNfe(), nfeCabecalho.getProtocoloNfe(), motivo,
				nfce ? DocumentoEnum.NFCE : DocumentoEnum.NFE);
	}

	/**
	 * Without a header, the method called fixes the document type, and the environment comes only
	 * from the company configuration.
	 */
	public void cancelarSemNfeCabecalho(Empresa empresa, String chave, String protocolo, String motivo) throws NfeException {
		enviar(empresa, chave, protocolo, motivo, DocumentoEnum.NFE);
	}

	public void cancelarSemNfceCabecalho(Empresa empresa, String chave, String protocolo, String motivo) throws NfeException {
		enviar(empresa, chave, protocolo, motivo, DocumentoEnum.NFCE);
	}

	/**
	 * Wraps any other exception, whether from configuration, sending, file writing or saving, in
	 * an NfeException with the same message; an NfeException passes through unchanged.
	 */
	private void enviar(Empresa empresa, String chave, String protocolo, String motivo, DocumentoEnum documento)
			throws NfeException {
		try {
			enviar(ConfiguracoesNfeEmpresa.iniciaConfiguracoes(empresa), empresa, chave, protocolo, motivo, documento);
		} catch (NfeException e) {
			throw e;
		} catch (Exception e) {
			throw new NfeException(e.getMessage(), e);
		}
	}

	private void enviar(ConfiguracoesNfe config, Empresa empresa, String chave, String protocolo, String motivo,
			DocumentoEnum documento) throws Exception {
		Evento evento = new Evento();
		evento.setChave(chave.trim());
		// A null protocol is sent as an empty string instead of failing.
		evento.setProtocolo(protocolo == null ? "" : protocolo.trim());
		// Strips dots, hyphens and slashes, so 11.222.333/0001-44 becomes 11222333000144; that
		// value also names the folder below.
		evento.setCnpj(empresa.getCnpj().replaceAll("[\\.\\-/]", ""));
		evento.setMotivo(StringUtil.retirarAcentos(motivo));
		evento.setDataEvento(LocalDateTime.now());
		TEnvEvento envEvento = CancelamentoUtil.montaCancelamento(evento, config);
		TRetEnvEvento retorno = Nfe.cancelarNfe(config, envEvento, false, documento);
		String status = retorno.getRetEvento().isEmpty() ? retorno.getCStat() + " - " + retorno.getXMotivo()
				: retorno.getRetEvento().get(0).getInfEvento().getCStat() + " - "
						+ retorno.getRetEvento().get(0).getInfEvento().getXMotivo();
		try {
			// A refused cancellation ends here without an exception, writing no file and leaving
			// the stored note unchanged.
			RetornoUtil.validaCancelamento(retorno);
		} catch (NfeException e) {
			AlertaErro erro = new AlertaErro();
			erro.setTpMensagem("Cancelamento não homologado - Status: " + status);
			erro.setModal(true);
			erro.setLocationRelativeTo(null);
			erro.setVisible(true);
			return;
		}
		// Built before the lookup, but written to disk only when a stored note matches the key.
		String proc = CancelamentoUtil.criaProcEventoCancelamento(config, envEvento, retorno.getRetEvento().get(0));
		// The lookup uses the trimmed key, so a cancellation by key alone still marks a stored
		// note with that key.
		NfeCabecalho nfe = nfesCabecalhos.porChaveAcesso(chave.trim());
		if (nfe != null) {
			// getPastaNfe is joined to "recebido" with no separator, so that path is expected to
			// end with one.
			File pasta = new File(ConfiguracoesNfeEmpresa.getPastaNfe() + "recebido" + File.separator
					+ evento.getCnpj() + File.separator + "autorizado");
			pasta.mkdirs();
			// Written before the note is marked, so an I/O failure propagates and leaves the note
			// unmarked; an existing file of that name is overwritten.
			Files.write(new File(pasta, chave.trim() + "-procEventoCancNFe.xml").toPath(), proc.getBytes(StandardCharsets.UTF_8));
			nfe.setCancelada(true);
			nfe.setStatusRetorno(StringUtil.limitaString("Status: " + status, 100));
			nfesCabecalhos.guardar(nfe);
		}
		// The confirmation shows even when no stored note matched the key.
		AlertaConfirmacao confirmacao = new AlertaConfirmacao();
		confirmacao.setTpMensagem("Nota cancelada - Status: " + status);
		confirmacao.setModal(true);
		confirmacao.setLocationRelativeTo(null);
		confirmacao.setVisible(true);
	}
}
