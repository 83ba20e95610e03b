// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.dom;

import br.com.swconsultoria.certificado.Certificado;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;

/**
 * urlBase: address of the authority (e.g. http://localhost:8089); each service appends its path
 * (/cte/recepcaoSinc, /cte/evento, /cte/consulta, /cte/qrCode).
 */
public class ConfiguracoesCte {

	private EstadosEnum estado;
	private AmbienteEnum ambiente;
	private Certificado certificado;
	private String urlBase;

	public static ConfiguracoesCte criarConfiguracoes(EstadosEnum estado, AmbienteEnum ambiente,
			Certificado certificado, String urlBase) {
		ConfiguracoesCte config = new ConfiguracoesCte();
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
