/*
 * Turns a company's stored fiscal settings into a java-nfe ConfiguracoesNfe. iniciaConfiguracoes
 * works out the certificate, UF, ambiente and schema folder, and getPastaNfe supplies the default
 * folder, which depends on the operating system. Only when a SEFAZ override address is found does
 * it call arquivoWebServices, which builds INI text from ufs and secao, writes it to disk and
 * points the configuration at that file. The INI file is rewritten on each such call, so the last
 * address read wins.
 */
package br.com.galrivik.nfe;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.swconsultoria.certificado.Certificado;
import br.com.swconsultoria.certificado.CertificadoService;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.lang.StringUtils;

/**
 * Configuração do java-nfe a partir da configuração fiscal da empresa: certificado A1 (arquivo .pfx
 * e senha; sem arquivo, o certificado instalado no Windows na posição configurada), UF, ambiente,
 * pasta dos schemas XSD e, quando a chave nfe.sefaz de servicos.properties aponta um endereço, um
 * arquivo de web services que leva todos os serviços da NF-e/NFC-e a esse endereço.
 */
public class ConfiguracoesNfeEmpresa {

	/**
	 * Service keys written under every INI section. secao builds each URL path by dropping the
	 * "_4.00" suffix, so an entry added here appears in all sections.
	 */
	private static final String[] SERVICOS = { "NfeStatusServico_4.00", "NFeAutorizacao_4.00", "NFeRetAutorizacao_4.00",
			"NfeConsultaProtocolo_4.00", "RecepcaoEvento_4.00", "NfeConsultaCadastro_4.00", "NfeInutilizacao_4.00" };

	public static ConfiguracoesNfe iniciaConfiguracoes(Empresa empresa) throws Exception {
		NfeConfiguracaoPadrao nfe = empresa.getNfeConfiguracaoPadrao();
		if (nfe == null) {
			throw new IllegalStateException("A empresa não tem configuração fiscal de NF-e.");
		}
		String arquivo = StringUtils.isNotBlank(nfe.getCaminhoArquivo()) ? nfe.getCaminhoArquivo()
				: ParametrosSistema.getServico("nfe.certificado", getPastaNfe() + "certificado.pfx");
		// Only an existing regular file is read as a PFX with the stored password. Any other path
		// is ignored, and the Windows certificate list is indexed by getPosicaoCertificado
		// instead.
		Certificado certificado = new File(arquivo).isFile()
				? CertificadoService.certificadoPfx(arquivo, nfe.getSenhaCertificado())
				: CertificadoService.listaCertificadosWindows().get(nfe.getPosicaoCertificado());
		// Only code "1" means production. A null type or any other code gives homologation, which
		// is also the default that DadosIniciaisNfe stores.
		AmbienteEnum ambiente = nfe.getTipoAmbienteNfe() != null && "1".equals(nfe.getTipoAmbienteNfe().getCodigo())
				? AmbienteEnum.PRODUCAO : AmbienteEnum.HOMOLOGACAO;
		ConfiguracoesNfe config = ConfiguracoesNfe.criarConfiguracoes(
				EstadosEnum.getByCodigoIbge(empresa.getEstado().getCodigo_estado()), ambiente, certificado,
				ParametrosSistema.getServico("nfe.schemas", getPastaNfe() + "schemas"));
		String sefaz = ParametrosSistema.getServico("nfe.sefaz", null);
		if (StringUtils.isNotBlank(sefaz)) {
			config.setArquivoWebService(arquivoWebServices(sefaz).getAbsolutePath());
		}
		return config;
	}

	public static String getPastaNfe() {
		String sistema = OSValidator.retornarSistema();
		// Any value other than exactly "linux" or "mac os x" gets the Windows path. Both paths end
		// in a separator, so callers append file names directly.
		return sistema.equals("linux") || sistema.equals("mac os x") ? "/opt/GalriVik/nfe/" : "c:\\GalriVik\\nfe\\";
	}

	/**
	 * Arquivo no formato do WebServicesNfe.ini do java-nfe com cada serviço de cada UF, ambiente e
	 * contingência em endereco/nfe/Servico ou endereco/nfce/Servico.
	 */
	private static File arquivoWebServices(String endereco) throws IOException {
		// Trims the address and drops one trailing slash, so "X/ " gives base "X", and each
		// section NFe_<uf>_P gets the line NfeStatusServico_4.00=X/nfe/NfeStatusServico.
		String base = StringUtils.removeEnd(endereco.trim(), "/");
		StringBuilder ini = new StringBuilder();
		for (String uf : ufs()) {
			// Writes P and H sections for each UF. The NFC-e section differs only by its /nfce/
			// path and its two extra URL keys.
			for (String amb : new String[] { "P", "H" }) {
				secao(ini, "NFe_" + uf + "_" + amb, base + "/nfe/", false);
				secao(ini, "NFCe_" + uf + "_" + amb, base + "/nfce/", true);
			}
		}
		File arquivo = HibernateUtilLocal.getArquivoConfiguracao("WebServicesNfe.ini");
		// Files.write with no options creates the file or truncates an existing one.
		Files.write(arquivo.toPath(), ini.toString().getBytes(StandardCharsets.UTF_8));
		return arquivo;
	}

	private static String[] ufs() {
		EstadosEnum[] estados = EstadosEnum.values();
		String[] extras = { "SVRS", "SVAN", "SVC-AN", "SVC-RS", "AN" };
		String[] ufs = new String[estados.length + extras.length];
		for (int i = 0; i < estados.length; i++) {
			ufs[i] = estados[i].name();
		}
		System.arraycopy(extras, 0, ufs, estados.length, extras.length);
		return ufs;
	}

	private static void secao(StringBuilder ini, String nome, String url, boolean nfce) {
		ini.append('[').append(nome).append("]\n");
		for (String servico : SERVICOS) {
			ini.append(servico).append('=').append(url).append(servico.replace("_4.00", "")).append('\n');
		}
		if (nfce) {
			ini.append("URL-QRCode=").append(url).append("qrcode\n");
			ini.append("URL-ConsultaNFCe=").append(url).append("consulta\n");
		}
		ini.append('\n');
	}
}
