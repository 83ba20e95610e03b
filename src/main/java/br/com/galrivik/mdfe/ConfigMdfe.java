package br.com.galrivik.mdfe;

import br.com.galrivik.cte.ConfiguracoesCteEmpresa;
import br.com.galrivik.model.Empresa;
import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.swconsultoria.mdfe.dom.ConfiguracoesMDFe;

import java.io.FileNotFoundException;

/**
 * Configuração do MDF-e a partir da configuração fiscal da empresa (a mesma do CT-e e da NF-e); o
 * endereço dos serviços vem da chave mdfe.sefaz (ou nfe.sefaz) de servicos.properties.
 */
public class ConfigMdfe {

	/**
	 * Unlike the CT-e, certificate errors reach the caller unwrapped. State, environment and
	 * certificate follow the same rules as the CT-e.
	 */
	public static ConfiguracoesMDFe iniciaConfiguracoes(Empresa empresa) throws CertificadoException, FileNotFoundException {
		return ConfiguracoesMDFe.criarConfiguracoes(ConfiguracoesCteEmpresa.estado(empresa),
				ConfiguracoesCteEmpresa.ambiente(empresa), ConfiguracoesCteEmpresa.certificado(empresa),
				ConfiguracoesCteEmpresa.endereco("mdfe.sefaz", "https://mdfe.svrs.rs.gov.br/ws"));
	}
}
