/*
 * Entity for tipo_finalidade_nfe; its id, codigo and descricao columns come from TipoTabelaNfe.
 */
package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** finNFe: 1 normal, 2 complementar, 3 ajuste, 4 devolução. */
@Entity
@Table(name = "tipo_finalidade_nfe")
public class TipoFinalidadeNfe extends TipoTabelaNfe {

	private static final long serialVersionUID = 1L;
}
