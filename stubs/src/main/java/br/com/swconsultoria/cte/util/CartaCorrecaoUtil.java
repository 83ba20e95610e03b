// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.util;

import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.cte.dom.Evento;
import br.com.swconsultoria.cte.exception.CteException;
import br.com.swconsultoria.cte.schema_400_eventos.EvCCeCTe;
import br.com.swconsultoria.cte.schema_400_eventos.TEvento;
import br.com.swconsultoria.cte.schema_400_eventos.TProcEvento;
import br.com.swconsultoria.cte.schema_400_eventos.TRetEvento;
import java.time.ZoneId;
import javax.xml.bind.JAXBException;

public class CartaCorrecaoUtil {

	private static final String CONDICAO_USO = "A Carta de Correcao e disciplinada pelo Art. 58-B do CONVENIO/SINIEF 06/89: "
			+ "Fica permitida a utilizacao de carta de correcao, para regularizacao de erro ocorrido na emissao de "
			+ "documentos fiscais relativos a prestacao de servico de transporte, desde que o erro nao esteja "
			+ "relacionado com: I - as variaveis que determinam o valor do imposto tais como: base de calculo, "
			+ "aliquota, diferenca de preco, quantidade, valor da prestacao;II - a correcao de dados cadastrais que "
			+ "implique mudanca do emitente, tomador, remetente ou do destinatario;III - a data de emissao ou de saida.";

	/** Event 110110: Id "ID110110" + key + sequence in 3 digits. */
	public static TEvento montaCCe(Evento evento, ConfiguracoesCte config, ZoneId zona) throws CteException {
		if (evento.getListaCorrecoesCCe() == null || evento.getListaCorrecoesCCe().isEmpty()) {
			throw new CteException("Informe ao menos uma correção");
		}
		EvCCeCTe cce = new EvCCeCTe();
		cce.setDescEvento("Carta de Correcao");
		cce.getInfCorrecao().addAll(evento.getListaCorrecoesCCe());
		cce.setXCondUso(CONDICAO_USO);
		TEvento.InfEvento.DetEvento detalhe = new TEvento.InfEvento.DetEvento();
		detalhe.setVersaoEvento("4.00");
		detalhe.setAny(ObjetoCTeUtil.objectToElement(cce, EvCCeCTe.class, "evCCeCTe"));
		TEvento.InfEvento info = new TEvento.InfEvento();
		info.setId("ID110110" + evento.getChave() + String.format("%03d", evento.getSequencia()));
		info.setCOrgao(config.getEstado().getCodigoUF());
		info.setTpAmb(config.getAmbiente().getCodigo());
		info.setCNPJ(evento.getCnpj());
		info.setChCTe(evento.getChave());
		info.setDhEvento(XmlCteUtil.dataCte(evento.getDataEvento(), zona));
		info.setTpEvento("110110");
		info.setNSeqEvento(String.valueOf(evento.getSequencia()));
		info.setDetEvento(detalhe);
		TEvento enviEvento = new TEvento();
		enviEvento.setVersao("4.00");
		enviEvento.setInfEvento(info);
		return enviEvento;
	}

	public static String criaProcEventoCCe(ConfiguracoesCte config, TEvento enviEvento, TRetEvento retorno)
			throws JAXBException, CteException {
		TProcEvento proc = new TProcEvento();
		proc.setVersao("4.00");
		proc.setEventoCTe(enviEvento);
		proc.setRetEventoCTe(retorno);
		return XmlCteUtil.objectToXml(proc);
	}
}
