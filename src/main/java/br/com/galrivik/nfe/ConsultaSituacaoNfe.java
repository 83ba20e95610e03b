/*
 * Asks the tax service, through Nfe.consultaXml, for the state of a note by its access key. There
 * are three variants: one returns the status code and shows it in a dialog, one returns the
 * protocol number silently, and one reports whether a given key is authorised. Each method loads
 * the company configuration and picks NFE for model "55", otherwise NFCE. Each overwrites the
 * shared retorno field. NfeException and errors while reading the reply are printed and swallowed.
 * Other exceptions, such as from loading the configuration or reading the header's model, are
 * thrown to the caller.
 */
package br.com.galrivik.nfe;

import br.com.swconsultoria.nfe.Nfe;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.enuns.DocumentoEnum;
import br.com.swconsultoria.nfe.dom.enuns.StatusEnum;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.swconsultoria.nfe.schema_4.consSitNFe.TRetConsSitNFe;
import br.com.swconsultoria.nfe.util.XmlNfeUtil;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.viewDialog.AlertaFiscal;

public class ConsultaSituacaoNfe {

	/**
	 * Reply from the last query made by any of the three methods on this instance.
	 */
	private TRetConsSitNFe retorno;

	/**
	 * Consultar situação da NFe.
	 * 
	 * @param empresa
	 * @param nfeCabecalho
	 * @throws Exception 
	 */
	public String consultar(Empresa empresa, NfeCabecalho nfeCabecalho) throws Exception {

		// The result stays null when the configuration is null, when the query throws
		// NfeException, or when reading the reply fails before the status is read.
		String retornoStatus = null;
		try {

			ConfiguracoesNfe config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(empresa);

			if (config != null) {

				// Consulta a situação da NF-e pela chave de acesso.
				String chave = nfeCabecalho.getChaveAcessoNfe();
				
				// getTipoDanfNfe must not be null. A NullPointerException here is not an
				// NfeException, so it leaves the method.
				if (nfeCabecalho.getTipoDanfNfe().getCodigo().equals("55")) {
					retorno = Nfe.consultaXml(config, chave, DocumentoEnum.NFE);
				} else {
					retorno = Nfe.consultaXml(config, chave, DocumentoEnum.NFCE);
				}					

				try {
					// Exibe o retorno em Xml.
					System.out.println("XML: " + XmlNfeUtil.objectToXml(retorno));

					String status = retorno.getCStat();
					// The status is recorded before the dialog, so it is still returned if
					// building or showing the dialog fails.
					retornoStatus = status;
					String protocolo = "";

					// If the reply has no protocol, an empty string is used instead.
					if (retorno.getProtNFe() != null && retorno.getProtNFe().getInfProt() != null
							&& retorno.getProtNFe().getInfProt().getNProt() != null) {
						protocolo = retorno.getProtNFe().getInfProt().getNProt();
					}

					String motivo = retorno.getXMotivo();

					System.out.println("Status: " + status);
					System.out.println("Protocolo: " + protocolo);
					System.out.println("Motivo: " + motivo);

					AlertaFiscal alerta = new AlertaFiscal();
					alerta.setTpMensagem("Verificação do estado da NF-e - Status: " + status + "\nProtocolo: "
							+ protocolo + "\nMotivo: " + motivo);
					alerta.setModal(true);
					alerta.setLocationRelativeTo(null);
					alerta.setVisible(true);

				} catch (Exception e) {
					System.out.println("Erro:" + e.getMessage());
				}

			} else {
				System.out.println("ERRO! não foi possivel realizar a consulta da situação da Nf-e!");
			}

		} catch (NfeException e) {
			System.out.println("Erro:" + e.getMessage());
		}
		return retornoStatus;
	}

	/**
	 * Consultar o protocolo da NFe.
	 * 
	 * @param empresa
	 * @param nfeCabecalho
	 * @throws Exception 
	 */
	public String consultarProtocolo(Empresa empresa, NfeCabecalho nfeCabecalho) throws Exception {
	
		// Returns "" when the reply has no protocol, and null when the query did not run or
		// failed.
		String protocoloRetorno = null;
		
		try {

			ConfiguracoesNfe config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(empresa);

			if (config != null) {

				// Consulta a situação da NF-e pela chave de acesso.
				String chave = nfeCabecalho.getChaveAcessoNfe();

				if (nfeCabecalho.getTipoDanfNfe().getCodigo().equals("55")) {
					retorno = Nfe.consultaXml(config, chave, DocumentoEnum.NFE);
				} else {
					retorno = Nfe.consultaXml(config, chave, DocumentoEnum.NFCE);
				}					

				try {
					// Exibe o retorno em Xml.
					System.out.println("XML: " + XmlNfeUtil.objectToXml(retorno));

					String status = retorno.getCStat();
					String protocolo = "";

					if (retorno.getProtNFe() != null && retorno.getProtNFe().getInfProt() != null
							&& retorno.getProtNFe().getInfProt().getNProt() != null) {
						protocolo = retorno.getProtNFe().getInfProt().getNProt();
					}

					String motivo = retorno.getXMotivo();
					protocoloRetorno = protocolo;
					System.out.println("Status: " + status);
					System.out.println("Protocolo: " + protocolo);
					System.out.println("Motivo: " + motivo);

				} catch (Exception e) {
					System.out.println("Erro:" + e.getMessage());
				}

			} else {
				System.out.println("ERRO! não foi possivel realizar a consulta da situação da Nf-e!");
			}

		} catch (NfeException e) {
			System.out.println("Erro:" + e.getMessage());
		}

		return protocoloRetorno;		
	}	
	
	/**
	 * Consultar situação da NFe.
	 * 
	 * @param empresa
	 * @param chave
	 * @param modelo
	 * @throws Exception 
	 */
	public boolean consultarChave(Empresa empresa, String chave, String modelo) throws Exception {
	
		boolean resultado = false;
		
		try {

			ConfiguracoesNfe config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(empresa);

			if (config != null) {
				
				// A null or any other model sends the query as NFCE.
				if (modelo != null && modelo.equals("55")) {
					retorno = Nfe.consultaXml(config, chave, DocumentoEnum.NFE);
				} else {
					retorno = Nfe.consultaXml(config, chave, DocumentoEnum.NFCE);
				}

				try {

					// Exibe o retorno em Xml.
					System.out.println("XML: " + XmlNfeUtil.objectToXml(retorno));
					
					System.out.println("Status: " + retorno.getCStat());

					System.out.println("Motivo: " + retorno.getXMotivo());

					String dataRecbto = "";
					
					if (retorno.getProtNFe() != null && retorno.getProtNFe().getInfProt() != null) {
						
						// String.valueOf turns a null receipt time into the text "null".
						dataRecbto = String.valueOf(retorno.getProtNFe().getInfProt().getDhRecbto());
					}
					
					System.out.println("Data: " + dataRecbto);
					
					AlertaFiscal alerta = new AlertaFiscal();
					alerta.setTpMensagem("Status: " + retorno.getCStat() + "\nMotivo: " + retorno.getXMotivo() + "\n" + "Data: " + dataRecbto);
					alerta.setModal(true);
					alerta.setLocationRelativeTo(null);
					alerta.setVisible(true);					

					// The dialog is modal, so the result is decided only after it closes. Any
					// failure before this line, including a null status, leaves the result false.
					if (retorno.getCStat().equals(StatusEnum.AUTORIZADO.getCodigo())) {
						resultado = true;
					} else {
						resultado = false;
					}					
					
				} catch (Exception e) {
					System.out.println("Erro:" + e.getMessage());
				}

			} else {
				System.out.println("ERRO! não foi possivel realizar a consulta da situação da Nf-e!");
			}

		} catch (NfeException e) {
			System.out.println("Erro:" + e.getMessage());
		}

		return resultado;		
	}
	
}
