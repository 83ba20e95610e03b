package br.com.galrivik.nfe;

import br.com.swconsultoria.nfe.Nfe;
import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;
import br.com.swconsultoria.nfe.dom.enuns.PessoaEnum;
import br.com.swconsultoria.nfe.dom.enuns.StatusEnum;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.swconsultoria.nfe.schema.consCad.TRetConsCad;
import br.com.swconsultoria.nfe.util.RetornoUtil;
import br.com.swconsultoria.nfe.util.XmlNfeUtil;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaFiscal;

/**
 * Asks the tax service for the registration data of a company and shows the result.
 */
public class ConsultaCadastroEmpresaNfe {

    public void consultar(Empresa empresa) throws Exception {
    
        try {

            // A null config only prints a console message. The user sees no dialog.
            ConfiguracoesNfe config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(empresa);

            if (config != null) {

                // Metodo Enviar Consulta, ele verifica a situação da empresa conforme UF se
                // pessoa FISICA ou JURIDICA, e o documento.
                TRetConsCad retorno = Nfe.consultaCadastro(
                		config,
                		PessoaEnum.JURIDICA,
                        empresa.getCnpj().replace(".", "").replace("/", "").replace("-", ""),
                        EstadosEnum.getByCodigoIbge(empresa.getEstado().getCodigo_estado()));

                // Valida o Retorno.
                RetornoUtil.validaConsultaCadastro(retorno);

                // Status igual a 111 = Sucesso na consulta.
                if (retorno.getInfCons().getCStat().equals(StatusEnum.CADASTRO_ENCONTRADO.getCodigo())) {

                	// Dados do retorno da consulta
                	AlertaFiscal atencao = new AlertaFiscal();
					// Only status 111 reaches this branch. Only the first record in the reply is
					// shown. The query uses the CNPJ and the state of the company passed in.
					atencao.setTpMensagem("Razão Social: " + retorno.getInfCons().getInfCad().get(0).getXNome()
							+ "\n" + "CNPJ: " + retorno.getInfCons().getInfCad().get(0).getCNPJ() + "\n"
							+ "IE: " + retorno.getInfCons().getInfCad().get(0).getIE());
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
                	
                    // Dados do retorno da Consulta
                    System.out.println("Razão Social: " + retorno.getInfCons().getInfCad().get(0).getXNome());
                    System.out.println("Cnpj: " + retorno.getInfCons().getInfCad().get(0).getCNPJ());
                    System.out.println("Ie: " + retorno.getInfCons().getInfCad().get(0).getIE());

                    System.out.println("CONSULTA REALIZADA COM SUCESSO!!!");

                    // Exibe o retorno em Xml.
                    System.out.println(XmlNfeUtil.objectToXml(retorno));

                    
                } else {

					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem(
							retorno.getInfCons().getCStat() + " - " + retorno.getInfCons().getXMotivo());
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);

                    System.out.println(retorno.getInfCons().getCStat() + " - " + retorno.getInfCons().getXMotivo());
                }

            } else {
                System.out.println("ERRO! não foi possivel realizar a consulta do cadastro da empresa!");
            }

        } catch (NfeException e) {
            // Only NfeException is caught here. Any other exception reaches the caller.
            System.out.println(e.getMessage());
            System.out.println(e.getMessage());
        }

    }

}
