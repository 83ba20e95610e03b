/*
 * Entity for tipo_documento_nfe; its columns and equality come from TipoTabelaNfe.
 */
package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** tpNF: 0 entrada, 1 saída. */
@Entity
@Table(name = "tipo_documento_nfe")
public class TipoDocumentoNfe extends TipoTabelaNfe {

	private static final long serialVersionUID = 1L;
}
