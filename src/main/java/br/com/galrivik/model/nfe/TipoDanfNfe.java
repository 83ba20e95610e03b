/*
 * Entity for tipo_danf_nfe; its columns and equality come from TipoTabelaNfe.
 */
package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** Modelo do documento: 55 NF-e, 65 NFC-e. */
@Entity
@Table(name = "tipo_danf_nfe")
public class TipoDanfNfe extends TipoTabelaNfe {

	private static final long serialVersionUID = 1L;
}
