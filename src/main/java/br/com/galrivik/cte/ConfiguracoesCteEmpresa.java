package br.com.galrivik.cte;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.nfe.ConfiguracoesNfeEmpresa;
import br.com.swconsultoria.certificado.Certificado;
import br.com.swconsultoria.certificado.CertificadoService;
import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;
import br.com.swconsultoria.nfe.exception.NfeException;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang.StringUtils;

/**
 * Configuração do CT-e a partir da configuração fiscal da empresa, a mesma da NF-e: certificado A1,
 * UF e ambiente; o endereço dos serviços vem da chave cte.sefaz (ou nfe.sefaz) de servicos.properties.
 */
public class ConfiguracoesCteEmpresa {

	/**
	 * Certificate load failures come back as NfeException, so callers catch one type. A missing
	 * fiscal configuration still escapes as IllegalStateException.
	 */
	public static ConfiguracoesCte iniciaConfiguracoes(Empresa empresa) throws NfeException {
		try {
			// Arguments run left to right, so estado(empresa) runs first. A null empresa therefore
			// fails there with NullPointerException, before configuracaoFiscal can raise its
			// IllegalStateException.
			return ConfiguracoesCte.criarConfiguracoes(estado(empresa), ambiente(empresa), certificado(empresa),
					endereco("cte.sefaz", "https://cte.svrs.rs.gov.br/ws"));
		} catch (CertificadoException | FileNotFoundException e) {
			throw new NfeException("Erro ao carregar o certificado digital: " + e.getMessage(), e);
		}
	}

	/** Endereço dos serviços: a chave dada, senão o da NF-e (nfe.sefaz), senão o padrão. */
	public static String endereco(String chave, String padrao) {
		// The inner lookup always runs, even when the key is present. With neither the given key
		// nor nfe.sefaz set, the result is the padrão.
		return ParametrosSistema.getServico(chave, ParametrosSistema.getServico("nfe.sefaz", padrao));
	}

	/** Certificado A1 (.pfx e senha) da configuração fiscal, ou o instalado na posição configurada. */
	public static Certificado certificado(Empresa empresa) throws CertificadoException, FileNotFoundException {
		NfeConfiguracaoPadrao nfe = configuracaoFiscal(empresa);
		// A blank path (null, empty or spaces) falls back to nfe.certificado, then to the NF-e
		// folder plus certificado.pfx.
		String arquivo = StringUtils.isNotBlank(nfe.getCaminhoArquivo()) ? nfe.getCaminhoArquivo()
				: ParametrosSistema.getServico("nfe.certificado", ConfiguracoesNfeEmpresa.getPastaNfe() + "certificado.pfx");
		// A path that is not an existing regular file switches to the certificates installed in
		// Windows. The position then picks one from that list, and the password is not used.
		return new File(arquivo).isFile() ? CertificadoService.certificadoPfx(arquivo, nfe.getSenhaCertificado())
				: CertificadoService.listaCertificadosWindows().get(nfe.getPosicaoCertificado());
	}

	public static EstadosEnum estado(Empresa empresa) {
		// Reads the state from the empresa alone, without the fiscal-configuration check. A null
		// estado fails here.
		return EstadosEnum.getByCodigoIbge(empresa.getEstado().getCodigo_estado());
	}

	public static AmbienteEnum ambiente(Empresa empresa) {
		NfeConfiguracaoPadrao nfe = configuracaoFiscal(empresa);
		// Only code "1" selects production. A null tipo or any other code falls to homologation.
		return nfe.getTipoAmbienteNfe() != null && "1".equals(nfe.getTipoAmbienteNfe().getCodigo())
				? AmbienteEnum.PRODUCAO : AmbienteEnum.HOMOLOGACAO;
	}

	private static NfeConfiguracaoPadrao configuracaoFiscal(Empresa empresa) {
		// A null empresa and an empresa without fiscal configuration both stop here with the same
		// message.
		if (empresa == null || empresa.getNfeConfiguracaoPadrao() == null) {
			throw new IllegalStateException("A empresa não tem configuração fiscal.");
		}
		return empresa.getNfeConfiguracaoPadrao();
	}
}
