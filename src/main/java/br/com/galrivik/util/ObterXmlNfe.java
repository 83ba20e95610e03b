package br.com.galrivik.util;

import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.nfe.ConfiguracoesNfeEmpresa;
import br.com.galrivik.security.Logado;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Grava em disco o XML guardado no banco de uma nota (pasta autorizado da empresa, nome pela chave)
 * e devolve o arquivo; null quando a nota não tem XML.
 */
public class ObterXmlNfe {

	public File obterXmlNfe(NfeCabecalho nfeCabecalho) {
		return gravar(nfeCabecalho.getXml(), nfeCabecalho.getChaveAcessoNfe() + "-nfe.xml");
	}

	public File obterXmlCte(CteCabecalho cte) {
		return gravar(cte.getXml(), cte.getChave() + "-cte.xml");
	}

	private File gravar(byte[] xml, String nome) {
		if (xml == null) {
			return null;
		}
		File pasta = new File(ConfiguracoesNfeEmpresa.getPastaNfe() + "recebido" + File.separator
				+ Logado.getEmpresa().getCnpj().replaceAll("[\\.\\-/]", "") + File.separator + "autorizado");
		pasta.mkdirs();
		File arquivo = new File(pasta, nome);
		try {
			// Overwrites any file already saved under the same key.
			Files.write(arquivo.toPath(), xml);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return arquivo;
	}
}
