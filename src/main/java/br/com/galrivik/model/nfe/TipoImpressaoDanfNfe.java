/*
 * Entity for tipo_impressao_danf_nfe; its id, codigo and descricao columns come from
 * TipoTabelaNfe.
 */
package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** tpImp: 1 retrato, 2 paisagem, 4 DANFE NFC-e... */
@Entity
@Table(name = "tipo_impressao_danf_nfe")
public class TipoImpressaoDanfNfe extends TipoTabelaNfe {

	private static final long serialVersionUID = 1L;
}
