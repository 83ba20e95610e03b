/*
 * Entity for tipo_modalidade_frete_nfe; it inherits the id, codigo and descricao columns and the
 * id-based equality of TipoTabelaNfe.
 */
package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** modFrete: 0 emitente, 1 destinatário, 2 terceiros, 9 sem frete... */
@Entity
@Table(name = "tipo_modalidade_frete_nfe")
public class TipoModalidadeFreteNfe extends TipoTabelaNfe {

	private static final long serialVersionUID = 1L;
}
