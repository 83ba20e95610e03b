package br.com.galrivik.nfe;

import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.nfe.NfeCabecalho;

import java.io.File;

/**
 * Prévia da NF-e sem valor fiscal: monta a nota como no envio, sem assinar nem enviar, e mostra o
 * DANFE (EnviarNfe no modo visualizar).
 */
public class VisualizarNfe {

	private final NfeCabecalho nfeCabecalho;
	private final VendaCabecalho vendaCabecalho;
	private final boolean exibirDuplicatas;

	public VisualizarNfe(NfeCabecalho nfeCabecalho, VendaCabecalho vendaCabecalho, boolean exibirDuplicatas) {
		this.nfeCabecalho = nfeCabecalho;
		this.vendaCabecalho = vendaCabecalho;
		this.exibirDuplicatas = exibirDuplicatas;
	}

	/**
	 * Builds and shows the preview DANFE without signing or sending the note.
	 */
	public void Vizualizar() {
		// Creates the NF-e folder first. If it already exists, mkdirs does nothing.
		new File(ConfiguracoesNfeEmpresa.getPastaNfe()).mkdirs();
		new EnviarNfe(nfeCabecalho, vendaCabecalho, true, false, exibirDuplicatas).enviar();
	}
}
