// Stand-in for the java-mdfe library, written from the calls of this project.
package br.com.swconsultoria.mdfe.dom;

import br.com.swconsultoria.certificado.Certificado;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;

/**
 * urlBase: address of the authority (e.g. http://localhost:8089); each service appends its path
 * (/mdfe/evento, /mdfe/consulta).
 */
public class ConfiguracoesMDFe {

	private EstadosEnum estado;
	private AmbienteEnum ambiente;
	private Certificado certificado;
	private String urlBase;

	public static ConfiguracoesMDFe criarConfiguracoes(EstadosEnum estado, AmbienteEnum ambiente,
			Certificado certificado, String urlBase) {
		ConfiguracoesMDFe config = new ConfiguracoesMDFe();
		config.estado = estado;
		config.ambiente = ambiente;
		config.certificado = certificado;
		config.urlBase = urlBase.replaceAll("/+$", "");
		return config;
	}

	public EstadosEnum getEstado() {
		return estado;
	}

	public AmbienteEnum getAmbiente() {
		return ambiente;
	}

	public Certificado getCertificado() {
		return certificado;
	}

	public String getUrlBase() {
		return urlBase;
	}
}
