/*
 * Entity for tipo_ambiente_nfe; its columns and equality come from TipoTabelaNfe.
 */
package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** tpAmb: 1 produção, 2 homologação. */
@Entity
@Table(name = "tipo_ambiente_nfe")
public class TipoAmbienteNfe extends TipoTabelaNfe {

	private static final long serialVersionUID = 1L;
}
