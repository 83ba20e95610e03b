/*
 * Queries the status of a CT-e by access key and shows the status, protocol and reason in a modal
 * dialog. consultar takes the key from a CteCabecalho and returns the raw status code.
 * consultarChave takes a key directly and returns true only when the code matches AUTORIZADO. Both
 * print a message and skip the query when no configuration is built for the company.
 */
package br.com.galrivik.cte;

import br.com.swconsultoria.cte.Cte;
import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.cte.dom.enuns.StatusCteEnum;
import br.com.swconsultoria.cte.schema_400.TRetConsSitCTe;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaFiscal;

public class ConsultaSituacaoCte {

	public String consultar(Empresa empresa, CteCabecalho cteCabecalho) throws Exception {

		// Remains null when the configuration is null, when the query throws NfeException, or when
		// the error happens before the status is read.
		String retornoStatus = null;

		try {

			// Pega Configurações
			ConfiguracoesCte config = ConfiguracoesCteEmpresa.iniciaConfiguracoes(empresa);

			if (config != null) {

				// A null cteCabecalho throws NullPointerException here, which is not caught and
				// leaves through the declared throws.
				String chave = cteCabecalho.getChave();
				TRetConsSitCTe retorno = Cte.consultaXml(config, chave);

				try {

					String status = retorno.getCStat();
					// The status is captured before the dialog is built, so a later failure inside
					// this try still returns it.
					retornoStatus = status;

					String protocolo = "";
					if (retorno.getProtCTe() != null) {
						// The protocol shown is the toString of the protocol object, and it is
						// empty when the response has none.
						protocolo = retorno.getProtCTe().toString();
					}

					String motivo = retorno.getXMotivo();

					System.out.println("Status: " + status);
					System.out.println("Protocolo: " + protocolo);
					System.out.println("Motivo: " + motivo);

					AlertaFiscal alerta = new AlertaFiscal();
					alerta.setTpMensagem(
							"Verificação do estado da CT-e - Status: " + status + "\nProtocolo: " + protocolo
									+ "\nMotivo: " + motivo);
					alerta.setModal(true);
					alerta.setLocationRelativeTo(null);
					alerta.setVisible(true);

				} catch (Exception e) {
					System.out.println("Erro:" + e.getMessage());
				}

			} else {
				System.out.println("ERRO! não foi possivel realizar a consulta da situação da CT-e!");
			}
		} catch (NfeException e) {
			System.out.println("Erro:" + e.getMessage());
		}

		return retornoStatus;
	}

	public boolean consultarChave(Empresa empresa, String chave) throws Exception {

		boolean resultado = false;

		try {

			// Pega Configurações
			ConfiguracoesCte config = ConfiguracoesCteEmpresa.iniciaConfiguracoes(empresa);

			if (config != null) {

				TRetConsSitCTe retorno = Cte.consultaXml(config, chave);

				try {

					String status = retorno.getCStat();

					String protocolo = "";
					if (retorno.getProtCTe() != null) {
						protocolo = retorno.getProtCTe().toString();
					}

					String motivo = retorno.getXMotivo();

					System.out.println("Status: " + status);
					System.out.println("Protocolo: " + protocolo);
					System.out.println("Motivo: " + motivo);

					AlertaFiscal alerta = new AlertaFiscal();
					alerta.setTpMensagem(
							"Verificação do estado da CT-e - Status: " + status + "\nProtocolo: " + protocolo
									+ "\nMotivo: " + motivo);
					alerta.setModal(true);
					alerta.setLocationRelativeTo(null);
					alerta.setVisible(true);

					// If getCStat is null, equals throws, the inner catch swallows it, and
					// resultado stays false.
					if (retorno.getCStat().equals(StatusCteEnum.AUTORIZADO.getCodigo())) {
						resultado = true;
					} else {
						resultado = false;

					}

				} catch (Exception e) {
					System.out.println("Erro:" + e.getMessage());
				}

			} else {
				System.out.println("ERRO! não foi possivel realizar a consulta da situação da CT-e!");
			}
		} catch (NfeException e) {
			System.out.println("Erro:" + e.getMessage());
		}

		// Returns false whenever the configuration is null, an error occurs, or the status is
		// anything but AUTORIZADO.
		return resultado;
	}

}
