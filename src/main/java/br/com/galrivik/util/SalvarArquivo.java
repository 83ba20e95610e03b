package br.com.galrivik.util;

import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;

/**
 * Copia um arquivo gerado pelo sistema para onde o usuário escolher.
 */
public class SalvarArquivo {

	/**
	 * Abre a janela "Salvar" com o nome do arquivo; a extensão é acrescentada quando o nome escolhido
	 * não a tem. Com avisar, mostra a confirmação depois de salvar.
	 */
	public void salvar(File arquivo, String extensao, boolean avisar) {
		JFileChooser escolha = new JFileChooser();
		// Only the name is suggested; the dialog decides the folder.
		escolha.setSelectedFile(new File(arquivo.getName()));
		if (escolha.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File destino = escolha.getSelectedFile();
		// The check ignores case, so "NOTA.PDF" is kept as it is; with ".pdf", "nota" becomes
		// "nota.pdf".
		if (!destino.getName().toLowerCase().endsWith(extensao.toLowerCase())) {
			destino = new File(destino.getParentFile(), destino.getName() + extensao);
		}
		try {
			// An existing file at the destination is overwritten.
			Files.copy(arquivo.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			AlertaErro erro = new AlertaErro();
			erro.setTpMensagem("Erro ao salvar o arquivo: " + e.getMessage());
			erro.setModal(true);
			erro.setLocationRelativeTo(null);
			erro.setVisible(true);
			return;
		}
		if (avisar) {
			AlertaConfirmacao confirmacao = new AlertaConfirmacao();
			confirmacao.setTpMensagem("Arquivo salvo em " + destino.getAbsolutePath());
			confirmacao.setModal(true);
			confirmacao.setLocationRelativeTo(null);
			confirmacao.setVisible(true);
		}
	}
}
