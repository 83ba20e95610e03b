// STAND-IN da SEFAZ (NF-e/NFC-e) para testes e ensaios: não fala com a SEFAZ real.
package stubs.sefaz;

import org.w3c.dom.Element;

/**
 * STAND-IN (SEFAZ de teste): um serviço web do stand-in. Recebe a mensagem de dados já tirada do
 * envelope SOAP (o filho de xxxDadosMsg, descompactado se veio em gzip/base64) e devolve o XML que
 * vai dentro de xxxResultMsg.
 */
@FunctionalInterface
public interface ServicoSefaz {

	String atender(Element mensagem) throws Exception;
}
